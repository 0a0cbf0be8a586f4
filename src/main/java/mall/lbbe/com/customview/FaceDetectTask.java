/*
 * Runs face detection on the helper's bitmap off the UI thread, then sets up the default crop
 * area. It shrinks the bitmap to at most 256 pixels wide and asks the platform FaceDetector for up
 * to three faces. It then posts to the helper's handler to set faceFound, add a centered highlight
 * and make the first highlight the helper's cropArea. It is created once per helper and reruns
 * after each setBitmap, so its fields keep the values from the latest run.
 */
package mall.lbbe.com.customview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

class FaceDetectTask implements Runnable {

    final CropImageHelper helper;

    /**
     * The array length caps how many faces findFaces reports.
     */
    FaceDetector.Face[] faces;
    int faceCount;
    Matrix imageMatrix;
    /**
     * Set by scaledBitmap to the shrink factor, then inverted in run.
     */
    float scale;

    FaceDetectTask(CropImageHelper helper) {
        this.helper = helper;
        scale = 1.0f;
        faces = new FaceDetector.Face[3];
    }

    /**
     * For a 1000x800 image: width 4*800/5 = 640, height 2*640/3 = 426, x 180, y 187, so the rect
     * is 180,187 to 820,613, centered in the image.
     */
    final void initCropArea() {
        HighlightView cropper = new HighlightView(helper.cropView);
        int w = helper.bitmap.getWidth();
        int h = helper.bitmap.getHeight();
        Rect imageRect = new Rect(0, 0, w, h);
        int width = 4 * Math.min(w, h) / 5;
        int height = 2 * width / 3;
        int x = (w - width) / 2;
        int y = (h - height) / 2;
        RectF cropRect = new RectF(x, y, x + width, y + height);
        cropper.setup(imageMatrix, imageRect, cropRect, false, true);
        helper.cropView.addHighlight(cropper);
    }

    /**
     * Returns null without a bitmap; a 1024-pixel-wide image gets scale 0.25, and any width of 256
     * or less keeps 1.0.
     */
    private Bitmap scaledBitmap() {
        if (helper.bitmap == null) {
            return null;
        }
        scale = 1.0f;
        if (helper.bitmap.getWidth() > 256) {
            scale = 256f / helper.bitmap.getWidth();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // With scale 1.0 this call can return the source object itself, which is why run checks
        // identity before recycling.
        return Bitmap.createBitmap(helper.bitmap, 0, 0,
                helper.bitmap.getWidth(), helper.bitmap.getHeight(), matrix, true);
    }

    @Override
    public void run() {
        // Read here, on the background thread, after cropAsync's view update; initCropArea later
        // uses it.
        imageMatrix = helper.cropView.getImageMatrix();
        Bitmap faceBitmap = scaledBitmap();
        // Turns the shrink factor into the factor back to full size: 0.25 becomes 4.
        scale = 1.0f / scale;
        if (faceBitmap != null) {
            FaceDetector detector = new FaceDetector(faceBitmap.getWidth(),
                    faceBitmap.getHeight(), faces.length);
            faceCount = detector.findFaces(faceBitmap, faces);
        }
        // The helper's own bitmap is kept; only a scaled copy is freed.
        if (faceBitmap != null && faceBitmap != helper.bitmap) {
            faceBitmap.recycle();
        }
        // Highlights and focus are view state, so they are changed on the handler's thread.
        helper.handler.post(new Runnable() {

            @Override
            public void run() {
                helper.faceFound = faceCount > 0;
                initCropArea();
                helper.cropView.invalidate();
                if (helper.cropView.highlights.size() > 0) {
                    helper.cropArea = helper.cropView.highlights.get(0);
                    helper.cropArea.setFocus(true);
                }
            }

        });
    }
}
