/*
 * Crop component that puts a fresh CropImageView into the given container for each image loaded.
 * load decodes the image, fits it and creates the CropImageHelper. rotate and getCroppedBitmap are
 * passed on to that helper, so they need a successful load first.
 */
package mall.lbbe.com.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import app.util.PhotoUtils;

/**
 * 图片裁剪组件：在 container 中显示可裁剪的图片
 */
public class ImageCropper {
    private Activity activity;
    private ViewGroup container;
    private CropImageHelper helper;

    public ImageCropper(Activity activity, View container) {
        this.activity = activity;
        this.container = (ViewGroup) container;
    }

    /**
     * 按 width x height 以内的尺寸解码图片，换上新的裁剪View
     */
    public void load(String path, int width, int height) {
        Bitmap bitmap = PhotoUtils.decodeScaled(path, width, height);
        CropImageView cropView = new CropImageView(activity);
        // A new view on each load drops any previous image and its boxes.
        container.removeAllViews();
        container.addView(cropView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The new view has no size yet, so fit waits for its onSizeChanged.
        cropView.resetImageBitmap(bitmap, true);
        // new Handler() binds to the calling thread's looper, so load must run on a thread that
        // has one, such as the main thread.
        helper = new CropImageHelper(activity, cropView, new Handler());
        helper.setBitmap(bitmap);
    }

    public void rotate() {
        // helper is set only by load; until load has run it is null and this call fails.
        helper.rotate(90);
    }

    public Bitmap getCroppedBitmap() {
        return helper.getCroppedBitmap();
    }
}
