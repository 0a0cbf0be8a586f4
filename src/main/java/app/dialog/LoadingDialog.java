/*
 * Shows a progress window with an optional message; touches outside do not close it. The text is
 * applied in onCreate and can be changed later while the dialog is visible.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.AppUtils;

import mall.lbbe.com.R;

public class LoadingDialog extends Dialog {

    private TextView messageView;
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Ignored unless the dialog is showing, because messageView is only assigned in onCreate,
     * which Dialog runs on the first show.
     */
    public void setMessage(String text) {
        if (!isShowing()) {
            return;
        }
        messageView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView = findViewById(R.id.tv);
        // An empty message leaves the layout's own text in place.
        if (!AppUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }
}
