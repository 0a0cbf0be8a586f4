/*
 * Asks whether to take a new photo or pick one from the gallery, dismisses itself, and hands the
 * chosen action to PhotoUtils with the owning Activity. Tapping outside closes it with no action.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.PhotoUtils;

import mall.lbbe.com.R;

public class PicSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Held as an Activity rather than a plain Context because PhotoUtils receives it for both
     * camera and gallery.
     */
    private Activity activity;

    public PicSelectDialog(Activity context) {
        super(context);
        activity = context;
        setContentView(R.layout.dialog_select_pic_hint);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture:
                // Dismissed before launching, so the dialog is gone when the camera or gallery
                // screen appears.
                dismiss();
                PhotoUtils.openCamera(activity);
                break;
            case R.id.local_picture:
                dismiss();
                PhotoUtils.openGallery(activity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.take_picture).setOnClickListener(this);
        findViewById(R.id.local_picture).setOnClickListener(this);
    }
}
