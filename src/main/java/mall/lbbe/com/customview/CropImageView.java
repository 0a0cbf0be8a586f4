/*
 * Shows one bitmap scaled to fit and centred through a single Matrix, and draws HighlightView crop
 * boxes over it. fit sets the scale, center adds the translation, and each change is handed back
 * with setImageMatrix. A touch-down goes to the first box whose hit test succeeds; move deltas in
 * view pixels are passed to that box, and up or cancel releases it. replaceBitmap refits a rotated
 * image and has the FaceDetectTask reached through CropImageHelper build its box again.
 */
package mall.lbbe.com.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 裁剪用的图片View：图片按比例缩放居中，上面画出裁剪框，拖动交给获得焦点的裁剪框
 */
public class CropImageView extends ImageView {
    /**
     * Boxes in drawing order; on a touch-down the earliest box that reports a hit takes the
     * gesture.
     */
    final ArrayList<HighlightView> highlights = new ArrayList<>();
    // 图片坐标到 View 坐标，裁剪框共用这一个对象，所以始终与显示一致
    private final Matrix matrix = new Matrix();
    private CropImageHelper cropImage;
    private HighlightView motionHighlight;
    /**
     * Edge flags that HighlightView.hit returned for the box being dragged, kept from the down
     * event through the moves.
     */
    private int motionEdges;
    /**
     * Previous pointer position in view pixels; each event is turned into a delta against it.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    void setCropImage(CropImageHelper cropImage) {
        this.cropImage = cropImage;
    }

    /**
     * Returning the field lets callers get and share the very matrix this view edits, rather than
     * ImageView's own copy.
     */
    @Override
    public Matrix getImageMatrix() {
        return matrix;
    }

    void resetImageBitmap(Bitmap bitmap, boolean fit) {
        // 按像素1:1作为图片尺寸，图片坐标即位图坐标
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        setImageBitmap(bitmap);
        // Before layout, fit returns early; onSizeChanged fits the image again once the view has a
        // size.
        if (fit) {
            fit();
        }
    }

    /**
     * 换成旋转后的图片，并为它重建居中的裁剪框（识别尚未完成时由 FaceDetectTask 随后添加）
     */
    void replaceBitmap(Bitmap bitmap) {
        resetImageBitmap(bitmap, true);
        // With no boxes yet, there is none to rebuild here.
        if (highlights.isEmpty()) {
            return;
        }
        // The old boxes are in the old image's coordinates, so they are dropped before
        // initCropArea builds one for the rotated image.
        highlights.clear();
        ((FaceDetectTask) cropImage.afterCrop).initCropArea();
    }

    void addHighlight(HighlightView highlight) {
        highlights.add(highlight);
        invalidate();
    }

    float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // fit and center only scale uniformly and translate, so for these matrices the X scale is
        // the zoom factor.
        return values[Matrix.MSCALE_X];
    }

    void center(boolean horizontal, boolean vertical) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the image bounds through the current matrix to find where the image sits, then
        // shifts it by the remaining gap: a 540-pixel-tall image at top 0 in a 1500-pixel-tall
        // view moves down (1500 - 540) / 2 = 480.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(horizontal ? (getWidth() - r.width()) / 2 - r.left : 0,
                vertical ? (getHeight() - r.height()) / 2 - r.top : 0);
        // ImageView draws with its own copy of the matrix, so the edited one has to be handed back
        // each time.
        setImageMatrix(matrix);
    }

    private void fit() {
        Drawable d = getDrawable();
        // Without a drawable, or before layout has given the view a size, there is nothing to fit
        // to.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio fits the whole image: a 2000x1000 bitmap in a 1080x1500 view gets
        // min(0.54, 1.5) = 0.54 and is drawn at 1080x540.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight());
        // setScale drops any earlier translation, so center has to follow.
        matrix.setScale(scale, scale);
        center(true, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Boxes are drawn after the image so that they sit on top of it.
        for (HighlightView highlight : highlights) {
            highlight.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first box that is hit claims the gesture; the boxes after it are not
                // tested.
                for (HighlightView highlight : highlights) {
                    motionEdges = highlight.hit(event.getX(), event.getY());
                    if (motionEdges != 0) {
                        motionHighlight = highlight;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlight != null) {
                    // The delta is measured from the previous event, so each move applies only its
                    // own step.
                    motionHighlight.handleMotion(motionEdges, event.getX() - lastX, event.getY() - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionHighlight = null;
                break;
        }
        // Updated on every event, including the down, so the first move is measured from the touch
        // point.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view even when no box was
        // hit.
        return true;
    }
}
