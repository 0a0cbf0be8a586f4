/*
 * Assigns each of RegisterActivity's views, looked up by id in the given root view, to the
 * matching field; ButterKnife.bind in that activity selects this class by its name.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mall.lbbe.com.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup is a required one that also checks the type, so a missing id or a view of the
     * wrong class fails with the quoted field description. The activity's fields are assigned
     * directly, which is why they cannot be private.
     */
    public RegisterActivity_ViewBinding(RegisterActivity activity, View view) {
        activity.mPhoneNum = Utils.findRequiredViewAsType(view, R.id.edit_phone, "field 'mPhoneNum'", EditText.class);
        activity.mYzm = Utils.findRequiredViewAsType(view, R.id.edit_yzm, "field 'mYzm'", EditText.class);
        activity.tv_get_yzm = Utils.findRequiredViewAsType(view, R.id.tv_get_yzm, "field 'tv_get_yzm'", TextView.class);
        activity.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'", TextView.class);
        activity.btn_regist = Utils.findRequiredViewAsType(view, R.id.btn_regist, "field 'btn_regist'", Button.class);
        activity.layout_check = Utils.findRequiredViewAsType(view, R.id.layout_check, "field 'layout_check'", LinearLayout.class);
        activity.iv_wx = Utils.findRequiredViewAsType(view, R.id.iv_wx, "field 'iv_wx'", ImageView.class);
        activity.tv_service_agreement = Utils.findRequiredViewAsType(view, R.id.tv_1, "field 'tv_service_agreement'", TextView.class);
        activity.tv_privacy_terms = Utils.findRequiredViewAsType(view, R.id.tv_2, "field 'tv_privacy_terms'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
