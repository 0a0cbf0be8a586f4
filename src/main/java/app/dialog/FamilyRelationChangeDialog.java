/*
 * Offers three choices for a family member: unbind, change relation, or close. Each button
 * dismisses the dialog first, and unbind and change relation then call the matching Listener
 * method. Taps that AppUtils.isFastClick flags are dropped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import mall.lbbe.com.R;

public class FamilyRelationChangeDialog extends Dialog implements View.OnClickListener {
    private TextView changeRelationView, unbindView;
    private ImageView closeView;
    private FamilyRelationChangeDialog.Listener listener;

    /**
     * Spans the screen width and ignores touches outside, so apart from the back key the buttons
     * are the only way to close it.
     */
    public FamilyRelationChangeDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_family_relation_change);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = AppUtils.getScreenWidth(context);
        attributes.gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.un_bind:
                dismiss();
                listener.onUnbind();
                break;
            case R.id.change_relation:
                dismiss();
                listener.onChangeRelation();
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeRelationView = findViewById(R.id.change_relation);
        changeRelationView.setOnClickListener(this);
        unbindView = findViewById(R.id.un_bind);
        unbindView.setOnClickListener(this);
        closeView = findViewById(R.id.iv_cancel);
        closeView.setOnClickListener(this);
    }

    /**
     * Receives the two actions; the dialog is already dismissed when either is called.
     */
    public interface Listener {
        void onUnbind();

        void onChangeRelation();
    }

}
