/*
 * Runs a sign-in screen that logs in with a phone number and an SMS code, or through WeChat
 * authorization. Three flags (phoneValid, codeValid, agreementChecked) are kept current by the two
 * text watchers and the agreement checkbox. Together they decide whether the register button is
 * selected and whether a click on it calls login(). The get-code view's selected state follows
 * phone validity and the 60-second countdown, and requestSmsCode checks it. Network callbacks
 * reach the UI only through runOnUiThread or messageHandler, and a successful login stores the
 * login flag, phone and token with PrefHelper and finishes.
 */
package mall.lbbe.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;

import app.dialog.LoadingDialog;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.PrefHelper;
import app.util.ToastUtils;

import okhttp3.Call;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.mode.LoginBean;
import mall.lbbe.com.mode.YZMBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.edit_phone)
    EditText mPhoneNum;
    @BindView(R.id.edit_yzm)
    EditText mYzm;
    @BindView(R.id.tv_get_yzm)
    TextView tv_get_yzm;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btn_regist)
    Button btn_regist;
    @BindView(R.id.layout_check)
    LinearLayout layout_check;
    @BindView(R.id.iv_wx)
    ImageView iv_wx;
    @BindView(R.id.tv_1)
    TextView tv_service_agreement;
    @BindView(R.id.tv_2)
    TextView tv_privacy_terms;
    private CountDownTimer timer;
    /**
     * Set by the phone watcher: true only when the trimmed text is non-empty and passes
     * AppUtils.isPhoneNumber.
     */
    private boolean phoneValid;
    private boolean codeValid;
    /**
     * Flipped on each checkbox click together with layout_check's selected state, so the two must
     * stay paired.
     */
    private boolean agreementChecked;
    private LoadingDialog loadingDialog;
    /**
     * False for the whole countdown, from the first tick until onFinish, and checked in onClick
     * before any SMS request.
     */
    private boolean canRequestSms = true;
    // what == 0 hides the loading dialog, what == 1 shows it
    private Handler messageHandler = new Handler() {

        // The handler is created while the activity is constructed, so it belongs to the main
        // looper; posting to it lets the HTTP callbacks change the dialog from whatever thread
        // they run on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            if (msg.what == 1) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }
    };

    /**
     * Shows the dialog by posting a message. The isShowing check in the handler makes repeated
     * calls, such as authorizeWechat followed by wechatLogin, harmless.
     */
    private void showLoading() {

        Message message = Message.obtain();
        message.what = 1;
        messageHandler.sendMessage(message);
    }

    private void hideLoading() {
        Message message = Message.obtain();
        message.what = 0;
        messageHandler.sendMessage(message);
    }

    /**
     * Returns silently when offline or when the get-code view is not selected. onClick calls
     * timer.start() just before this, but CountDownTimer delivers its ticks through a handler, so
     * the first tick, which clears the selection, runs only after this check.
     */
    private void requestSmsCode(String phone) {
        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }
        if (!tv_get_yzm.isSelected()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("phone", phone);
        String url = HttpUtils.attachHttpGetParams("https://shop.example/api/sms/send/login", map);
        LogUtils.logError("RegisterActivity", "url" + url);
        HttpUtils.get(url, new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only reaches the base callback; nothing is shown and the
                // countdown keeps running.
                super.onFailure(call, e);
            }

            @Override
            public void onSuccess(Call call, String result) {
                LogUtils.logError("RegisterActivity", "result" + result);
                if (AppUtils.isEmpty(result)) {
                    return;
                }
                final YZMBean yzmBean = new Gson().fromJson(result, YZMBean.class);
                // Only a parsed response with a code other than 200 produces a toast, showing the
                // server's msg or a fallback text when msg is empty; a 200 response does nothing
                // further.
                if (yzmBean != null && yzmBean.getCode() != 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(AppUtils.isEmpty(yzmBean.getMsg()) ? "验证码发送失败,请稍后再试" : yzmBean.getMsg());
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failing one is shown. For example, a filled
     * but invalid phone with an empty code shows the wrong-phone message, not the missing-code
     * one. When every check passes, no toast appears.
     */
    private void showInputError() {
        String errorMsg;
        if (AppUtils.isEmpty(mPhoneNum.getText().toString())) {
            errorMsg = "请输入手机号码";
        } else if (!phoneValid) {
            errorMsg = "请输入正确的手机号码";
        } else if (AppUtils.isEmpty(mYzm.getText().toString())) {
            errorMsg = "请输入验证码";
        } else if (!codeValid) {
            errorMsg = "请输入正确的验证码";
        } else if (!agreementChecked) {
            errorMsg = "请阅读且同意隐私条款和服务协议";
        } else {
            return;
        }

        ToastUtils.show(errorMsg);
    }

    private void addInputWatchers() {
        mPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing here can set the get-code view back to selected during a countdown, until
                // the next tick clears it again, so onClick relies on canRequestSms rather than on
                // this state.
                if (!AppUtils.isEmpty(s.toString().trim()) && AppUtils.isPhoneNumber(s.toString().trim())) {
                    phoneValid = true;
                    tv_get_yzm.setSelected(true);
                } else {
                    phoneValid = false;
                    tv_get_yzm.setSelected(false);
                }

                // The same three-flag test is repeated in the code watcher and the checkbox click;
                // a new condition has to be added in all three places.
                if (phoneValid && codeValid && agreementChecked) {
                    btn_regist.setSelected(true);
                } else {
                    btn_regist.setSelected(false);
                }
            }
        });

        mYzm.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validity is whatever AppUtils.isCodeValid accepts for the trimmed text; an empty
                // or whitespace-only field is always invalid.
                if (!AppUtils.isEmpty(s.toString().trim()) && AppUtils.isCodeValid(s.toString().trim())) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }

                if (phoneValid && codeValid && agreementChecked) {
                    btn_regist.setSelected(true);
                } else {
                    btn_regist.setSelected(false);
                }
            }
        });
    }

    /**
     * Builds the timer once: 60 seconds with a tick every second. onClick calls timer.start() with
     * no null check, so this must run in onCreate before any click can arrive.
     */
    private void createCountDownTimer() {
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are left by integer division; for example, 59,400 ms left shows
                // 59s.
                tv_get_yzm.setText("重新发送" + millisUntilFinished / 1000 + "s");
                tv_get_yzm.setSelected(false);
                canRequestSms = false;
            }

            @Override
            public void onFinish() {
                tv_get_yzm.setText(R.string.get_yzm);
                tv_get_yzm.setSelected(true);
                canRequestSms = true;
            }
        };
    }

    /**
     * Posts the trimmed code and phone as the username. The dialog is shown first and hidden in
     * both callbacks, so it is also hidden on an empty result, which then ends the call silently.
     */
    private void login() {
        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("code", mYzm.getText().toString().trim());
        map.put("username", mPhoneNum.getText().toString().trim());
        HttpUtils.post("https://shop.example/api/app/phone/login", map, new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("登陆失败,请稍后再试");
                    }
                });
            }

            @Override
            public void onSuccess(Call call, String result) {
                hideLoading();
                LogUtils.logError("RegisterActivity", result);
                if (AppUtils.isEmpty(result)) {
                    return;
                }

                LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                if (loginBean != null) {
                    // Only code 200 counts as success: the login flag, the phone from the input
                    // field and the returned token are saved before the screen closes.
                    if (loginBean.getCode() == 200) {
                        PrefHelper.markLoggedIn(getApplicationContext());
                        PrefHelper.savePhone(getApplicationContext(), mPhoneNum.getText().toString().trim());
                        PrefHelper.saveToken(getApplicationContext(), loginBean.getToken());
                        finish();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(AppUtils.isEmpty(loginBean.getMsg()) ? "登陆失败,请稍后再试" : loginBean.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the avatar URL, nickname and openId that ShareSDK put into the platform's db. All
     * result handling, including finish and the bind-phone redirect, is moved onto the UI thread.
     */
    private void wechatLogin(String headImgUrl, String nickname, String openId) {
        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }
        showLoading();

        HashMap<String, String> map = new HashMap<>();
        map.put("headImgUrl", headImgUrl);
        map.put("nickname", nickname);
        map.put("openId", openId);
        HttpUtils.post("https://shop.example/api/app/wechat/login", map, new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("登陆失败,请稍后再试");
                    }
                });
            }

            @Override
            public void onSuccess(Call call, String result) {
                LogUtils.logError("RegisterActivity", result);
                hideLoading();
                if (AppUtils.isEmpty(result)) {
                    return;
                }
                LogUtils.logError("WX 登录成功", result);
                LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                if (loginBean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loginBean.getCode() == 200) {
                                // data == 1: the account still has to be bound to a phone number
                                if (loginBean.getData() == 1) {
                                    goBindPhone();
                                } else {
                                    PrefHelper.markLoggedIn(getApplicationContext());
                                    PrefHelper.savePhone(getApplicationContext(), mPhoneNum.getText().toString().trim());
                                    PrefHelper.saveToken(getApplicationContext(), loginBean.getToken());
                                    finish();
                                }
                            } else {
                                // A non-200 code shows the server's msg, or the fallback text when
                                // msg is empty.
                                ToastUtils.show(AppUtils.isEmpty(loginBean.getMsg()) ? "登陆失败,请稍后再试" : loginBean.getMsg());
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Closes this screen after starting the bind screen, so Back does not return here; the "Login"
     * type extra is read by BindPhoneActivity.
     */
    private void goBindPhone() {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("type", "Login");
        startActivity(intent);
        finish();
    }

    /**
     * Starts WeChat authorization through ShareSDK. An existing authorization is removed first, so
     * showUser triggers a new one and the platform db holds the current user. The listener must be
     * set before showUser(null), because onComplete is where the user's icon, name and id are
     * passed on to wechatLogin.
     */
    private void authorizeWechat() {
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        ShareSDK.setActivity(this);
        if (!weChat.isClientValid()) {
            ToastUtils.show("没有安装微信客户端");
        }
        if (weChat.isAuthValid()) {
            weChat.removeAccount(true);
        }
        showLoading();
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                LogUtils.debug("ShareSDK", "onComplete ---->  登录成功");
                LogUtils.logError("ShareSDK", platform.getDb().getUserIcon() + " " + platform.getDb().getUserName() + " " + platform.getDb().getUserId());
                wechatLogin(platform.getDb().getUserIcon(), platform.getDb().getUserName(), platform.getDb().getUserId());
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                LogUtils.debug("ShareSDK", "onError ---->  登录失败" + throwable.toString());
                LogUtils.debug("ShareSDK", "onError ---->  登录失败" + throwable.getStackTrace().toString());
                LogUtils.debug("ShareSDK", "onError ---->  登录失败" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtils.debug("ShareSDK", "onCancel ---->  登录取消");
            }
        });
        weChat.SSOSetting(false);
        weChat.showUser(null);
    }

    @Override
    public void onClick(View view) {
        // AppUtils.isFastClick debounces every click handled here, so a quick second tap on any
        // control is dropped.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_get_yzm:
                // Blocks new requests while the countdown runs; a still-invalid phone only shows
                // the first input error.
                if (!canRequestSms) {
                    return;
                }
                if (!phoneValid) {
                    showInputError();
                    return;
                }
                // The countdown starts before the request and independently of it, so it still
                // runs when requestSmsCode returns early because the device is offline.
                timer.start();
                requestSmsCode(mPhoneNum.getText().toString().trim());
                break;

            case R.id.btn_regist:
                // Login runs only when all three flags hold; otherwise showInputError names the
                // first missing condition.
                if (phoneValid && codeValid && agreementChecked) {
                    login();
                } else {
                    showInputError();
                }
                break;

            case R.id.layout_check:
                layout_check.setSelected(!layout_check.isSelected());
                agreementChecked = !agreementChecked;
                if (phoneValid && codeValid && agreementChecked) {
                    btn_regist.setSelected(true);
                } else {
                    btn_regist.setSelected(false);
                }
                break;

            case R.id.iv_wx:
                // WeChat sign-in also requires the agreement to be accepted first.
                if (agreementChecked) {
                    authorizeWechat();
                } else {
                    ToastUtils.show("请阅读且同意隐私条款和服务协议");
                }
                break;
            // Both agreement texts open in WebBaseActivity, told apart only by the type query
            // value, 1 or 2.
            case R.id.tv_1:
                Intent intent = new Intent(this, WebBaseActivity.class);
                intent.putExtra(WebBaseActivity.URL_EXTRA, "https://shop.example/agreement?type=1");
                startActivity(intent);
                break;
            case R.id.tv_2:
                Intent privacyIntent = new Intent(this, WebBaseActivity.class);
                privacyIntent.putExtra(WebBaseActivity.URL_EXTRA, "https://shop.example/agreement?type=2");
                startActivity(privacyIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding has to come before the listeners are attached, since the view fields stay null
        // until ButterKnife fills them.
        ButterKnife.bind(this);
        tv_get_yzm.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        layout_check.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        tv_service_agreement.setOnClickListener(this);
        tv_privacy_terms.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this, "正在登录...");

        createCountDownTimer();
        addInputWatchers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Only touches that no view consumes reach this method. While something has focus, it
        // hides the soft keyboard and returns the result of that call instead of the default
        // handling.
        if (getCurrentFocus() != null) {

            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);

        }

        return super.onTouchEvent(event);

    }
}
