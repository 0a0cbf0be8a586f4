/*
 * Confirmation dialog for removing a family member's binding. onCreate fills the hint with the
 * member's relation and wires the buttons, and the unbind button sends a GET request carrying the
 * family and user ids. The response is parsed into HttpMode with Gson, and the outcome is reported
 * through RelationEditDialog.Callback: onUpdated plus dismissal on code 200, otherwise onFailed
 * with the server message or null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;
import app.util.LogUtils;
import okhttp3.Call;
import mall.lbbe.com.R;
import mall.lbbe.com.mode.FamilyBean;
import mall.lbbe.com.network.HttpMode;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

/**
 * 删除家庭成员解绑
 */

public class UnbindDialog extends Dialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView unbindView;
    private TextView hintView;
    private RelationEditDialog.Callback callback;
    /**
     * May be null; then the hint keeps its layout text and the unbind button does nothing.
     */
    private FamilyBean.Family family;

    public UnbindDialog(Context context, FamilyBean.Family family, RelationEditDialog.Callback callback) {
        super(context);
        this.family = family;
        this.callback = callback;
        setContentView(R.layout.dialog_relation_unbind);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Spans the full screen width, unlike SexChangeDialog, which keeps the default width.
        params.width = AppUtils.getScreenWidth(context);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Builds the dialog and shows it in one call.
     */
    public static void showDialog(Context context, FamilyBean.Family family, RelationEditDialog.Callback callback) {
        UnbindDialog dialog = new UnbindDialog(context, family, callback);
        dialog.show();
    }

    private void unbind() {
        final Map<String, String> params = new HashMap<>();
        // Both ids go into the query string through attachHttpGetParams, and the full URL is
        // logged before the request is sent.
        params.put("familyId", family.getFamilyId());
        params.put("userId", family.getUserId());
        String url = "https://m.shop.example/api/app/family/user/unBanding";
        LogUtils.logErrorMessage(HttpUtils.attachHttpGetParams(url, params));
        HttpUtils.get(HttpUtils.attachHttpGetParams(url, params), new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // A network failure reports onFailed with no message and leaves the dialog open.
                callback.onFailed(null);
            }

            @Override
            public void onSuccess(Call call, String json) {
                // An empty body, or JSON that parses to null, ends silently with no callback at
                // all.
                if (AppUtils.isEmpty(json)) {
                    return;
                }
                LogUtils.logError("UnBindDialog", json);
                Gson gson = new Gson();
                HttpMode httpMode = gson.fromJson(json, HttpMode.class);
                if (httpMode != null) {
                    // Only code 200 counts as success. The dialog closes only in that case, so
                    // after a failure the user can retry or cancel.
                    if (httpMode.getCode() == 200) {
                        callback.onUpdated();
                        LogUtils.logErrorMessage("解绑成功");
                        UnbindDialog.this.dismiss();
                    } else if (!AppUtils.isEmpty(httpMode.getMsg())) {
                        callback.onFailed(httpMode.getMsg());
                    } else {
                        callback.onFailed(null);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_unbind:
                if (family == null) {
                    return;
                }
                unbind();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelView = findViewById(R.id.tv_cancel);
        unbindView = findViewById(R.id.tv_unbind);
        hintView = findViewById(R.id.tv_hint);
        // The hint is rewritten only when a relation name is present.
        if (family != null && !AppUtils.isEmpty(family.getRelation())) {
            hintView.setText("你确定要解除“【" + family.getRelation() + " 】”的绑定吗?");
        }
        unbindView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
