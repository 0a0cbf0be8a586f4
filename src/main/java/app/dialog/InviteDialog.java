/*
 * Presents a share sheet with WeChat friends and WeChat Moments targets for the title, image, link
 * and text passed to the constructor. Choosing a target first calls requestShareTask, which
 * reports the shared post to the server in the background. It then hands the content to
 * ShareHelper with the matching platform name and dismisses. Cancel and the root layout only
 * dismiss, and a tap outside also cancels.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.PrefHelper;
import app.util.ShareHelper;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import okhttp3.Call;

import java.util.HashMap;

import mall.lbbe.com.R;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class InviteDialog extends Dialog implements View.OnClickListener {

    /**
     * Share content, fixed at construction; shareUrl also supplies the content id for the server
     * report.
     */
    private String shareImageUrl, shareTitle, shareUrl, shareText;
    private Context context;
    private LinearLayout pyqLayout, wxLayout;
    private TextView cancelView;
    private RelativeLayout rootLayout;

    public InviteDialog(Context context, String shareTitle, String imageUrl, String url, String shareText) {
        super(context);
        this.context = context;
        this.shareTitle = shareTitle;
        this.shareImageUrl = imageUrl;
        this.shareUrl = url;
        this.shareText = shareText;
        setContentView(R.layout.dialog_invite);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = AppUtils.getScreenWidth(context);
        attributes.gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    // The extra argument is ignored.
    public InviteDialog(Context context, String shareTitle, String imageUrl, String url, String shareText, int type) {
        this(context, shareTitle, imageUrl, url, shareText);
    }

    /**
     * Reports the share to the server. This is skipped when offline, when logged out, when the
     * link is an invite (inviteNew, which shares no post), or when the link has no "=" or nothing
     * usable after it. The response is only logged.
     */
    private void requestShareTask(){
        // Each guard returns silently, so sharing still goes ahead through ShareHelper when the
        // report is skipped.
        if(!AppUtils.isNetworkAvailable(context)){
            return;
        }
        if(!PrefHelper.isLoggedIn(context,false)){
            return;
        }
        LogUtils.logError("test", "getShareTask");
        String url=null;
        if(AppUtils.isEmpty(shareUrl)||!shareUrl.contains("=")||shareUrl.contains("inviteNew")){
            return;
        }else{
            // The -1 limit keeps a trailing empty piece. A link ending in "=" therefore yields an
            // empty id, which is rejected below, instead of an array index error. Only the text
            // between the first and second "=" is used: "a=1&b=2" gives "1&b".
            String s[]=shareUrl.split("=", -1);
            String id = s[1];
            if(AppUtils.isEmpty(id)) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // Sent as the contentId query parameter of a GET request.
            params.put("contentId", id);
            url = HttpUtils.attachHttpGetParams("https://shop.example/api/app/community/share", params);
        }
        if(AppUtils.isEmpty(url)){
            return;
        }
        HttpUtils.get(url, new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String res) {
                if(AppUtils.isEmpty(res)){
                    return;
                }
                LogUtils.logErrorMessage("share ok");
            }


        });
    }


    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_wx:
                // The report is started before sharing and is not waited on.
                requestShareTask();
                ShareHelper.share(shareTitle, shareImageUrl, shareUrl, shareText, Wechat.NAME);
                dismiss();
                break;

            case R.id.layout_pyq:
                requestShareTask();
                ShareHelper.share(shareTitle, shareImageUrl, shareUrl, shareText, WechatMoments.NAME);
                dismiss();
                break;
            case R.id.tv_cancel:
            // A tap on the root layout behaves like cancel.
            case R.id.layout:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxLayout = findViewById(R.id.layout_wx);
        pyqLayout = findViewById(R.id.layout_pyq);
        cancelView = findViewById(R.id.tv_cancel);
        rootLayout = findViewById(R.id.layout);
        pyqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }


}
