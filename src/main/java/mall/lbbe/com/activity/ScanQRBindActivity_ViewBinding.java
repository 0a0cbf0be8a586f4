/*
 * Binds the scan-and-bind screen's views into its fields. The constructor looks up ten views by id
 * in the given root and stores each in a field of the target activity, so those fields can be used
 * only after this constructor has run.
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

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import mall.lbbe.com.R;

public class ScanQRBindActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup uses ButterKnife's findRequiredViewAsType. It throws if the id is missing from
     * source or if the view has another type, and the quoted field name goes into that error
     * message.
     */
    public ScanQRBindActivity_ViewBinding(ScanQRBindActivity target, View source) {
        target.mZXingView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mZXingView'", ZXingView.class);
        target.layout_input = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'layout_input'", LinearLayout.class);
        target.layout_flashlight = Utils.findRequiredViewAsType(source, R.id.layout_flashlight, "field 'layout_flashlight'", LinearLayout.class);
        target.iv_cancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
        target.tv_open_flashlight = Utils.findRequiredViewAsType(source, R.id.tv_open_flashlight, "field 'tv_open_flashlight'", TextView.class);
        target.layout_input_num = Utils.findRequiredViewAsType(source, R.id.layout_input_num, "field 'layout_input_num'", LinearLayout.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editText'", EditText.class);
        target.iv_flash = Utils.findRequiredViewAsType(source, R.id.iv_flashlight, "field 'iv_flash'", ImageView.class);
        target.btn_ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'btn_ok'", Button.class);
    }

    /**
     * Does nothing, so the target's fields keep their view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
