/*
 * Shares vertical drags between this CoordinatorLayout, its parent and an XRefreshView. On each
 * move it compares the pointer's y with the previous event. A downward move while the first child
 * is at or below the top padding lets the parent and the refresh view intercept. Down, up and
 * every other move keep the gesture here. setxRefreshView must be called before the first touch,
 * since refreshView is used without a null check.
 */
package mall.lbbe.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.andview.refreshview.XRefreshView;

/**
 * 解决XRefreshView和AppBarLayout滑动的冲突
 */

public class MyAppBarLayout extends CoordinatorLayout {
    /**
     * Y of the previous event, updated after every event so each move is compared with the one
     * before it.
     */
    private float lastY;

    private XRefreshView refreshView;

    public MyAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A downward move while the first child sits at or below the top padding lets the
                // parent intercept and passes false to refreshView.disallowInterceptTouchEvent. Any
                // other move keeps the gesture here.
                if (ev.getY() - lastY > 0 && getChildAt(0).getTop() >= getPaddingTop()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    refreshView.disallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    refreshView.disallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // A new or finished gesture starts out kept in this layout.
                getParent().requestDisallowInterceptTouchEvent(true);
                refreshView.disallowInterceptTouchEvent(true);
                break;
        }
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
