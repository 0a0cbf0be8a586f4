/*
 * Shows a centered dialog with a two-option radio group, preselected from the value passed to the
 * constructor. Changing the radio selection updates the sex field, and only the OK button passes
 * that value to SexSelectListener, after dismissing the dialog. Cancel, or a tap outside, closes
 * it without a callback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util.AppUtils;
import mall.lbbe.com.R;

/**
 * 性别选择对话框
 */

public class SexChangeDialog extends Dialog implements View.OnClickListener {
    private SexSelectListener callback;
    private RadioGroup radioGroup;
    private int sex; //0为男,1为女
    private TextView cancelView;
    private TextView okView;

    /**
     * Content and window setup happen here, so the layout is already set when onCreate looks up
     * its views.
     */
    public SexChangeDialog(Context context, int sex, SexSelectListener callback) {
        super(context);
        this.callback = callback;
        this.sex = sex;
        setContentView(R.layout.dialog_sex_change);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                dismiss();
                callback.onSexSelected(sex);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radioGroup = findViewById(R.id.radio);
        cancelView = findViewById(R.id.btn_cancel);
        okView = findViewById(R.id.btn_ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // Any value other than 0 preselects the second option.
        radioGroup.check(sex == 0 ? R.id.man : R.id.woman);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Holds the choice until OK is pressed; nothing is reported when the selection
                // changes.
                sex = (checkedId == R.id.man ? 0 : 1);
            }
        });
    }

    public interface SexSelectListener {
        void onSexSelected(int sex);
    }
}
