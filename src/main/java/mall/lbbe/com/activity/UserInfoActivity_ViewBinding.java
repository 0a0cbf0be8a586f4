/*
 * Binds UserInfoActivity's annotated view fields to views in the inflated layout. The constructor
 * looks up each id in source, casts the view to the declared type and assigns it directly. This
 * works because the fields are package-private and this class is in the same package.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mall.lbbe.com.R;
import mall.lbbe.com.customview.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * findRequiredViewAsType throws when an id is missing or has another type, and the quoted field
   * name goes into that error message.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.layout_head = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layout_head'", LinearLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", EditText.class);
    target.tv_sr = Utils.findRequiredViewAsType(source, R.id.tv_sr, "field 'tv_sr'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_quite = Utils.findRequiredViewAsType(source, R.id.tv_quite, "field 'tv_quite'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.layout_sr = Utils.findRequiredViewAsType(source, R.id.layout_sr, "field 'layout_sr'", LinearLayout.class);
    target.layout_sex = Utils.findRequiredViewAsType(source, R.id.layout_sex, "field 'layout_sex'", LinearLayout.class);
    target.layout_phone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layout_phone'", LinearLayout.class);
  }

  /**
   * Nothing is released here, so the bound fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
