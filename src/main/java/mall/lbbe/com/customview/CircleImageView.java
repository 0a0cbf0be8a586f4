/*
 * Image view that cuts its picture to the largest circle that fits in the view. The circular path
 * is rebuilt whenever the size changes and is used as a clip on every draw.
 */
package mall.lbbe.com.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成内切圆显示
 */
public class CircleImageView extends ImageView {
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circle.reset();
        // Centre and radius follow the view: a 200x120 view gets a circle at (100, 60) with radius
        // 60.
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the image drawn in onDraw is clipped; the background is drawn before onDraw and
        // stays rectangular.
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
