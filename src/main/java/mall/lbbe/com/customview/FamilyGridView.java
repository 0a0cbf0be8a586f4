/*
 * Grid view that lays out all of its rows at full height instead of scrolling within a fixed
 * height.
 */
package mall.lbbe.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可以自适应长度的gridview
 */
public class FamilyGridView extends GridView {
    public FamilyGridView(Context context) {
        super(context);
    }

    public FamilyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits;
        // AT_MOST with this very large limit makes GridView measure enough height for every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
