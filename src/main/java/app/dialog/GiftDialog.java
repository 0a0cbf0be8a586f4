/*
 * Shows a promotional image loaded from a URL. Tapping the image dismisses the dialog and opens
 * WebBaseActivity on a fixed gift-list page; tapping the surrounding layout only dismisses. For
 * logged-out users the intent also carries a coupon flag. With no image URL, the dialog dismisses
 * itself as soon as it is created.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.PrefHelper;

import mall.lbbe.com.R;
import mall.lbbe.com.activity.WebBaseActivity;

public class GiftDialog extends Dialog implements View.OnClickListener {

    private ImageView giftImageView;
    private String imageUrl;
    /**
     * Kept for ImageLoader in onCreate; the intent is built from getContext instead.
     */
    private Context context;

    public GiftDialog(Context context, String url) {
        super(context);
        imageUrl = url;
        this.context = context;
        setContentView(R.layout.dialog_register_v2);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = AppUtils.getScreenWidth(context);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn:
                dismiss();
                Intent intent = new Intent(getContext(), WebBaseActivity.class);
                // Needed because getContext may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(WebBaseActivity.URL_EXTRA,
                        "https://shop.example/giftList");
                if (!PrefHelper.isLoggedIn(getContext(), false)) {
                    // The flag value 1 is sent only when PrefHelper reports no login.
                    intent.putExtra(WebBaseActivity.COUPON_EXTRA, 1);
                }
                getContext().startActivity(intent);
                break;
            case R.id.layout:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        giftImageView = findViewById(R.id.btn);
        RelativeLayout rootlayout = findViewById(R.id.layout);
        giftImageView.setOnClickListener(this);
        // An empty URL leaves nothing to show, so the dialog closes at once.
        if (!AppUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(context, imageUrl, giftImageView);
        } else {
            dismiss();
        }
        findViewById(R.id.layout).setOnClickListener(this);
    }
}
