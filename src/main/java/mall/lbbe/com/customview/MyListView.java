/*
 * Lets a ListView inside an XRefreshView give up vertical drags at its ends. A downward move at
 * the top of the list, or an upward move when the last row is fully shown, lets the parent and
 * refresh view intercept. Down, up and all other moves keep the gesture in the list. Without a
 * refresh view, or with an empty or missing adapter, touches pass through unchanged.
 */
package mall.lbbe.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;

/**
 * 解决XRefreshView和Listvie滑动的冲突
 */

public class MyListView extends ListView {
    private float lastY;

    private XRefreshView refreshView;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected boolean isAtBottom() {
        // true when the last visible child ends within the list's bottom edge
        Adapter adapter = getAdapter();
        // No adapter or no rows counts as at the bottom.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        int lastItemIndex = adapter.getCount() - 1;
        int lastVisiblePosition = getLastVisiblePosition();

        // With 10 rows, a last visible position of 8 or 9 qualifies; the child index is capped at
        // the last child so it stays in range.
        if (lastVisiblePosition >= lastItemIndex - 1) {
            View lastChild =
                    getChildAt(Math.min(lastVisiblePosition - getFirstVisiblePosition(), getChildCount() - 1));
            if (lastChild != null) {
                return lastChild.getBottom() <= getBottom();
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no refresh view or a missing or empty adapter, touches pass straight through.
        if (refreshView == null) return super.dispatchTouchEvent(ev);
        if (getAdapter() == null || getAdapter().getCount() == 0) return super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // First clause: top row shown and finger moving down with the first child at the
                // padding; second: last row shown, finger moving up and isAtBottom true.
                if (getFirstVisiblePosition() == 0 && ev.getY() - lastY > 0 && getChildAt(0).getTop() >= getPaddingTop()
                        || getLastVisiblePosition() == getCount() - 1 && ev.getY() - lastY < 0 && isAtBottom()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    refreshView.disallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    refreshView.disallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                refreshView.disallowInterceptTouchEvent(true);
                break;
        }
        // Saved after every event so the next move compares with this one.
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    public XRefreshView getxRefreshView() {
        return refreshView;
    }

    public void setxRefreshView(XRefreshView refreshView) {
        this.refreshView = refreshView;
    }
}
