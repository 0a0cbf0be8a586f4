/*
 * Image view that shows each new picture fitted and centred, then lets the user zoom with two
 * fingers and pan with any number of fingers. On the first touch it takes over the fitted matrix.
 * After that, every touch event applies the scale from ScaleGestureDetector and a pan that follows
 * the centre point of the fingers.
 */
package mall.lbbe.com.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 双指缩放、单指拖动的ImageView
 */
public class TouchImageView extends ImageView {
    /**
     * The view's own matrix, which the pinch listener and the pan both edit.
     */
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // 每张新图先按比例居中显示
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On the first touch after a new image, the matrix that FIT_CENTER produced is copied
        // before switching to MATRIX, so the image does not jump.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // The detector runs first and scales the matrix through its listener; the pan below adds
        // to that.
        scaleDetector.onTouchEvent(event);
        // 拖动跟随各手指的中点，抬起的那根不算
        int action = event.getActionMasked();
        // On a pointer-up the lifting finger is still in the event, so it is left out: with
        // fingers at (100,100) and (300,100), lifting the second stores (100,100) rather than
        // (200,100), and a move to (110,100) then pans by 10.
        int up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != up) {
                x += event.getX(i);
                y += event.getY(i);
                n++;
            }
        }
        // n is never zero: a pointer-up still holds two or more pointers, and every other action
        // leaves none out.
        x /= n;
        y /= n;
        // Down events only reset the last point, so a finger that joins does not make the image
        // jump.
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
        }
        lastX = x;
        lastY = y;
        // Hands the matrix back on every event so that scale and pan changes both show.
        setImageMatrix(matrix);
        return true;
    }
}
