/*
 * Sets the back icon, text field, flash icon and OK button of an InputNumActivity by id from a
 * view tree; Utils.findRequiredViewAsType throws if any id is missing or of another type.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mall.lbbe.com.R;

public class InputNumActivity_ViewBinding implements Unbinder {
  public InputNumActivity_ViewBinding(InputNumActivity target, View source) {
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editText'", EditText.class);
    target.iv_flash = Utils.findRequiredViewAsType(source, R.id.iv_flashlight, "field 'iv_flash'", ImageView.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'btn_ok'", Button.class);
  }

  /**
   * The bound fields are left set.
   */
  public void unbind() {
  }
}
