/*
 * Shows a bitmap in a CropImageView, rotates it and copies out the area under the first highlight.
 * setBitmap and rotate each start a new thread through BackgroundTask, which sends message 0 to
 * the handler, runs the work, then sends message 1. Each task posts its view changes to the
 * handler and blocks on a CountDownLatch until they have run. After setBitmap, FaceDetectTask then
 * runs on that same thread and posts back the default crop highlight, which becomes cropArea.
 * getCroppedBitmap can be called once a highlight exists.
 */
package mall.lbbe.com.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import java.util.concurrent.CountDownLatch;

public class CropImageHelper {

    private Context context;
    Handler handler;
    Bitmap bitmap;
    /**
     * First highlight of cropView, assigned after face detection and after each rotate; while it
     * is null applyCrop returns its input unchanged.
     */
    public HighlightView cropArea;
    public boolean faceFound;
    /**
     * Set true by the first real crop; while true, applyCrop returns the input bitmap as is.
     */
    public boolean cropping;
    CropImageView cropView;
    /**
     * Runs on the background thread after the view update in cropAsync; it reads bitmap and
     * cropView through this helper.
     */
    Runnable afterCrop = new FaceDetectTask(this);

    /**
     * The view gets a back reference here; runnables posted to handler touch views, which Android
     * allows only on the thread that created them.
     */
    public CropImageHelper(Context context, CropImageView cropView, Handler handler) {
        this.context = context;
        this.cropView = cropView;
        cropView.setCropImage(this);
        this.handler = handler;
    }

    /**
     * Draws only srcRect of the source into a new ARGB_8888 bitmap of the same size: a crop rect
     * of 100,50 to 500,317 gives a 400x267 result.
     */
    private Bitmap applyCrop(Bitmap bitmap) {
        if (cropping) {
            return bitmap;
        }
        HighlightView cropper = cropArea;
        if (cropper == null) {
            return bitmap;
        }
        cropping = true;
        Rect srcRect = cropper.getCropRect();
        int w = srcRect.width();
        int h = srcRect.height();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(bitmap, srcRect, new Rect(0, 0, w, h), null);
        return b;
    }

    /**
     * Each call starts its own thread, so two quick calls can run in parallel.
     */
    private void runInBackground(String message, Runnable runnable,
                                 Handler handler) {
        new Thread(new BackgroundTask(message, runnable, handler)).start();
    }

    private void cropAsync() {
        // The cast assumes context is an Activity; nothing runs once it is finishing.
        if (((Activity) context).isFinishing()) {
            return;
        }
        runInBackground("请稍等...", new Runnable() {
            @Override
            public void run() {
                // Face detection must not start before the posted view update has finished, so
                // this thread waits on the latch.
                final CountDownLatch latch = new CountDownLatch(1);
                final Bitmap b = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Swaps only when the field now holds a different, non-null bitmap than
                        // the captured one; the old one is recycled after the view has the new
                        // one.
                        if (b != bitmap && b != null) {
                            cropView.resetImageBitmap(b, true);
                            bitmap.recycle();
                            bitmap = b;
                        }
                        // An unzoomed image is centered in the view.
                        if (cropView.getScale() == 1.0f) {
                            cropView.center(true, true);
                        }
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // The interrupt becomes an unchecked exception that ends this thread;
                    // BackgroundTask's finally still sends message 1.
                    throw new RuntimeException(e);
                }
                afterCrop.run();
            }
        }, handler);
    }

    /**
     * The field is set before cropAsync so the posted update and FaceDetectTask both read this
     * bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropAsync();
    }

    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = applyCrop(this.bitmap);
        // Removing the highlights hides the crop frame after the copy is made.
        cropView.highlights.clear();
        return bitmap;
    }

    /**
     * angle is in degrees for Matrix.setRotate; 90 on an 800x600 bitmap gives 600x800. Any
     * exception in the rotation is swallowed, but the latch is still counted down so the
     * background thread does not hang.
     */
    public void rotate(final float angle) {

        if (((Activity) context).isFinishing()) {
            return;
        }
        runInBackground("请稍等...", new Runnable() {

            @Override
            public void run() {
                final CountDownLatch latch = new CountDownLatch(1);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Matrix matrix = new Matrix();
                            matrix.setRotate(angle);
                            bitmap = Bitmap.createBitmap(bitmap, 0,
                                    0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, false);
                            cropView.replaceBitmap(bitmap);
                            // replaceBitmap may rebuild the highlights, so cropArea is re-read
                            // from the view and refocused.
                            if (cropView.highlights.size() > 0) {
                                cropArea = cropView.highlights.get(0);
                                cropArea.setFocus(true);
                            }
                        } catch (Exception e) {
                        }
                        latch.countDown();
                    }

                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }, handler);
    }

    /**
     * Wraps work so the handler gets message 0 before it and message 1 after it, even if the work
     * throws.
     */
    class BackgroundTask implements Runnable {
        private Runnable task;
        private Handler handler;

        public BackgroundTask(String message, Runnable task, Handler handler) {
            this.task = task;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Message 0 is sent from the handler's own thread, and the latch delays the work until
            // that send is done.
            final CountDownLatch latch = new CountDownLatch(1);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.sendMessage(handler.obtainMessage(0));
                    } catch (Exception e) {
                    }
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            try {
                task.run();
            } finally {
                // In finally, so message 1 also follows a failed or interrupted task.
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
    }
}
