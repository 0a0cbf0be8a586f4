/*
 * Loads images into an ImageView through Glide. Local loads are skipped for an empty path or a
 * missing file, leaving the view unchanged. Remote loads ask Glide to size the image to the view's
 * current width and height.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImageLoader {

  public static void loadLocalImage(Context context, String path, ImageView imageView) {
    if (AppUtils.isEmpty(path)) return;
    File f = new File(path);
    if (!f.exists()) return;
    Glide.with(context).load(f).into(imageView);
  }

  public static void loadImageResized(Context context, String url, int resId, ImageView imageView) {
    Glide.with(context).load(url)
        .placeholder(resId)
        .override(imageView.getWidth(), imageView.getHeight())
        .into(imageView);
  }

  public static void loadImage(Context context, String url, ImageView imageView) {
    Glide.with(context).load(url).override(imageView.getWidth(), imageView.getHeight()).into(imageView);
  }
}
