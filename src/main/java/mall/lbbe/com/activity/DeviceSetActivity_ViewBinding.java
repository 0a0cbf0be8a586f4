/*
 * Binds each of the eight annotated views of DeviceSetActivity by looking it up in the given
 * source view and assigning it to the matching field.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

import mall.lbbe.com.R;

public class DeviceSetActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
   * throw with the field name in the message, so the layout and the fields must agree before the
   * init methods run.
   */
  public DeviceSetActivity_ViewBinding(DeviceSetActivity target, View source) {
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_device_num, "field 'tv_num'", TextView.class);
    target.btn_bind = Utils.findRequiredViewAsType(source, R.id.bind, "field 'btn_bind'", Button.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.edit_relation = Utils.findRequiredViewAsType(source, R.id.edit_relation, "field 'edit_relation'", EditText.class);
    target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", EditText.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
  }

  /**
   * Leaves the activity's view fields assigned.
   */
  @Override
  public void unbind() {
  }
}
