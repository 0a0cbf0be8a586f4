/*
 * Fills BindPhoneActivity's view fields: the constructor looks up each id under source, casts the
 * view to the field's type and assigns it to the target. ButterKnife.bind in the activity reaches
 * this class by its name. findRequiredViewAsType throws an error naming the field when an id is
 * missing or the view has a different type.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mall.lbbe.com.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * All nine fields are set in one pass, so the activity must not use them before ButterKnife.bind
   * runs in onCreate.
   */
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    target.mPhoneNum = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mPhoneNum'", EditText.class);
    target.mYzm = Utils.findRequiredViewAsType(source, R.id.edit_yzm, "field 'mYzm'", EditText.class);
    target.tv_get_yzm = Utils.findRequiredViewAsType(source, R.id.tv_get_yzm, "field 'tv_get_yzm'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_regist = Utils.findRequiredViewAsType(source, R.id.btn_regist, "field 'btn_regist'", Button.class);
    target.layout_check = Utils.findRequiredViewAsType(source, R.id.layout_check, "field 'layout_check'", LinearLayout.class);
    target.tv_service_agreement = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_service_agreement'", TextView.class);
    target.tv_privacy_terms = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_privacy_terms'", TextView.class);
    target.tv_title_hint = Utils.findRequiredViewAsType(source, R.id.tv_title_hint, "field 'tv_title_hint'", TextView.class);
  }

  /**
   * The body is empty, so the target keeps its view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
