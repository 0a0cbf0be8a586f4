/*
 * Sets the zoomable image view and back icon of an ImageActivity by id; findRequiredViewAsType
 * throws if either is missing or of another type.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mall.lbbe.com.R;
import mall.lbbe.com.customview.TouchImageView;

public class ImageActivity_ViewBinding implements Unbinder {
  public ImageActivity_ViewBinding(ImageActivity target, View source) {
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", TouchImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  public void unbind() {
  }
}
