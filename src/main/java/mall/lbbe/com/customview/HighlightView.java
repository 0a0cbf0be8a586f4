/*
 * A crop box kept in image coordinates and drawn through the view's shared matrix. The box is
 * outlined in one of two colours depending on focus, and the area outside it is darkened only
 * while it has focus. hit maps a touch point in view pixels to edge flags, and handleMotion turns
 * a view-pixel drag into an image-space move or resize. A move is clamped to the image. A resize
 * that would go outside the image or shrink the box below twice the slop is refused.
 */
package mall.lbbe.com.customview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * 裁剪框：cropRect 为图片坐标，matrix 把图片坐标映射到 View 上；由 CropImageView 绘制，
 * 获得焦点时可拖动移动或拖边/角缩放，始终在图片范围内
 */
public class HighlightView {
    /**
     * Bit flags: LEFT or RIGHT combine with TOP or BOTTOM for the corners, e.g. LEFT | BOTTOM = 9,
     * while MOVE stands alone for the inside of the box.
     */
    private static final int LEFT = 1, RIGHT = 2, TOP = 4, BOTTOM = 8, MOVE = 16;

    private final View view;
    private final Paint paint = new Paint();
    /**
     * The touch tolerance around the edges, 24 dp in pixels (72 at density 3); twice this is also
     * the smallest box size on screen.
     */
    private final float slop;
    private Matrix matrix;
    private RectF imageRect;
    private RectF cropRect;
    private boolean keepAspect;
    private boolean focused;

    public HighlightView(View view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        slop = 24 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setAntiAlias(true);
    }

    public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean keepAspect) {
        this.matrix = matrix;
        // imageRect is copied, but cropRect is kept by reference, so the caller's rect changes
        // with every move or resize.
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.keepAspect = keepAspect;
    }

    public Rect getCropRect() {
        // Rounded to whole image pixels so it can be used to cut the bitmap.
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
                Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
        view.invalidate();
    }

    private RectF drawRect(RectF r) {
        RectF d = new RectF();
        // Converts image coordinates to view coordinates through the shared matrix, so the result
        // follows any zoom or pan.
        matrix.mapRect(d, r);
        return d;
    }

    void draw(Canvas canvas) {
        RectF r = drawRect(cropRect);
        if (focused) {
            canvas.save();
            // Clipping the box out means only the area outside it is darkened.
            canvas.clipRect(r, Region.Op.DIFFERENCE);
            canvas.drawColor(0x99000000);
            canvas.restore();
        }
        paint.setColor(focused ? 0xFFFF9900 : 0xFFFFFFFF);
        canvas.drawRect(r, paint);
    }

    /**
     * 按下点 (View 坐标) 落在哪：边/角的组合、MOVE 表示框内，0 表示未命中或未获焦点
     */
    int hit(float x, float y) {
        RectF r = drawRect(cropRect);
        // A touch counts only while the box has focus and falls inside the box widened by slop on
        // every side.
        if (!focused || x < r.left - slop || x > r.right + slop || y < r.top - slop || y > r.bottom + slop) {
            return 0;
        }
        int edges = 0;
        // Left is tested before right and top before bottom, so on a box narrower than two slops
        // the left or top edge wins.
        if (Math.abs(x - r.left) < slop) {
            edges |= LEFT;
        } else if (Math.abs(x - r.right) < slop) {
            edges |= RIGHT;
        }
        if (Math.abs(y - r.top) < slop) {
            edges |= TOP;
        } else if (Math.abs(y - r.bottom) < slop) {
            edges |= BOTTOM;
        }
        // With slop 72 and the box at 100..600 by 200..700 in view pixels: (110, 690) gives LEFT |
        // BOTTOM = 9, (350, 450) gives MOVE, and (20, 450) lies beyond 100 - 72 = 28 and gives 0.
        return edges == 0 ? MOVE : edges;
    }

    /**
     * dx、dy 为 View 上的拖动距离，换算成图片坐标后移动或缩放
     */
    void handleMotion(int edges, float dx, float dy) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] d = {dx, dy};
        // mapVectors ignores translation, so only the scale converts the drag: at scale 0.5, a
        // drag of 30 view pixels moves 60 image pixels.
        inverse.mapVectors(d);
        RectF r = new RectF(cropRect);
        if (edges == MOVE) {
            // Each offset is clamped so the box stays inside the image: with the image at 0..1000
            // and the box at 100..400, a dx of -150 becomes -100.
            r.offset(Math.max(imageRect.left - r.left, Math.min(imageRect.right - r.right, d[0])),
                    Math.max(imageRect.top - r.top, Math.min(imageRect.bottom - r.bottom, d[1])));
        } else {
            if ((edges & LEFT) != 0) r.left += d[0];
            if ((edges & RIGHT) != 0) r.right += d[0];
            if ((edges & TOP) != 0) r.top += d[1];
            if ((edges & BOTTOM) != 0) r.bottom += d[1];
            if (keepAspect) {
                // The ratio is taken from the box before this step, so it stays fixed for the
                // whole drag.
                float ratio = cropRect.width() / cropRect.height();
                if ((edges & (LEFT | RIGHT)) == 0) {
                    // Only the top or bottom edge was dragged, so the width is re-centred to
                    // match: in a 300x300 square, dragging the bottom down by 60 gives a height of
                    // 360, and an inset of -30 widens the box from 100..400 to 70..430.
                    r.inset((r.width() - r.height() * ratio) / 2, 0);
                } else if ((edges & TOP) != 0) {
                    // A top corner lets the width lead; the top moves to match while the bottom
                    // stays put.
                    r.top = r.bottom - r.width() / ratio;
                } else if ((edges & BOTTOM) != 0) {
                    r.bottom = r.top + r.width() / ratio;
                } else {
                    // Only a side edge was dragged, so the height is re-centred around the box's
                    // middle.
                    r.inset(0, (r.height() - r.width() / ratio) / 2);
                }
            }
            // 太小（不便再拖）或超出图片则不动
            RectF v = drawRect(r);
            // A refused step is dropped whole rather than clamped, so a resize that would cross
            // the image edge leaves the box as it was.
            if (v.width() < 2 * slop || v.height() < 2 * slop || !imageRect.contains(r)) {
                return;
            }
        }
        // MOVE skips the size check because moving keeps the size and the offset is already
        // clamped inside the image.
        cropRect.set(r);
        view.invalidate();
    }
}
