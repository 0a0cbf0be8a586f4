// Stand-in for XRefreshView (com.andview:xrefreshview): holds one content child; refresh on layout (auto), on a pull at the top; load-more at the content's bottom.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {
    private SimpleXRefreshListener listener;
    private boolean autoRefresh, pullLoad, autoLoad, disallow;
    // no load-more until the app says more exists (setLoadComplete(false)); one request until re-armed
    private boolean loadComplete = true, loading, refreshing;
    private float downY;
    private int pull;
    private final int slop;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener l) {
        listener = l;
    }

    public void setAutoRefresh(boolean b) {
        autoRefresh = b;
    }

    public void setPullLoadEnable(boolean b) {
        pullLoad = b;
    }

    public void setAutoLoadMore(boolean b) {
        autoLoad = b;
    }

    /**
     * These three are empty here, unlike XRefreshView, where they limit how far the header can be
     * pulled, let horizontal moves pass and make load-more wait for a release.
     */
    public void setHeadMoveLargestDistence(int d) {
    }

    public void setMoveForHorizontal(boolean b) {
    }

    public void enableReleaseToLoadMore(boolean b) {
    }

    public void disallowInterceptTouchEvent(boolean b) {
        disallow = b;
    }

    public void stopRefresh() {
        refreshing = false;
        loading = false;
    }

    public void setLoadComplete(boolean b) {
        loadComplete = b;
        if (!b) loading = false;
    }

    private void refresh() {
        if (refreshing || listener == null) return;
        refreshing = true;
        listener.onRefresh(true);
    }

    private void loadMoreAtBottom() {
        View c = getChildAt(0);
        if ((pullLoad || autoLoad) && !loadComplete && !loading && !refreshing && isEnabled() && isShown()
                && listener != null && c != null && !c.canScrollVertically(1)) {
            loading = true;
            listener.onLoadMore(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (autoRefresh) {
            autoRefresh = false;
            post(this::refresh);
        } else {
            post(this::loadMoreAtBottom);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnScrollChangeListener((v, x, y, ox, oy) -> post(this::loadMoreAtBottom));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        View c = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dy) > slop)
                    pull = !disallow && c != null && !c.canScrollVertically(dy > 0 ? -1 : 1) ? (dy > 0 ? 1 : -1) : 0;
                break;
            case MotionEvent.ACTION_UP:
                if (pull > 0 && isEnabled()) refresh();
                else if (pull < 0) loadMoreAtBottom();
                break;
        }
        return handled;
    }
}
