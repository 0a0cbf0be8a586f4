/*
 * Customer-service dialog that shows the service number and offers two buttons. Call closes the
 * dialog and opens the dialer with the number already filled in. Cancel only closes the dialog.
 * The layout is set in the constructor and the click listeners are attached in onCreate, which
 * runs the first time the dialog is shown.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mall.lbbe.com.R;

/**
 * Shows the customer-service number; call opens the dialer with it.
 */
public class ServiceDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    public ServiceDialog(Activity context) {
        super(context);
        activity = context;
        setContentView(R.layout.dialog_service);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // A transparent window background leaves only the layout's own drawing visible around the
        // centred content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call:
                // Dismissing first takes the dialog away before the dialer comes forward;
                // ACTION_DIAL only fills in the number and needs no call permission.
                dismiss();
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.service_phone))));
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_phone)).setText(R.string.service_phone);
        findViewById(R.id.tv_call).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }
}
