/*
 * Runs a screen where the user ties a phone number to their account by entering the number and an
 * SMS code, ticking the agreement box, and submitting. Text watchers and the agreement toggle keep
 * three flags (phoneValid, yzmValid, agreementChecked) and mirror them into the selected state of
 * the code link and the submit button. onClick reads the same flags to choose between a validation
 * toast and a network request. A non-empty "type" extra switches submit from the bind endpoint to
 * a WeChat login that uses ShareSDK's stored profile. A 60-second timer throttles code requests,
 * and uiHandler shows or hides the loading dialog from any thread.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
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
import java.util.Map;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.mode.LoginBean;
import mall.lbbe.com.mode.YZMBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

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

    @BindView(R.id.tv_1)
    TextView tv_service_agreement;

    @BindView(R.id.tv_2)
    TextView tv_privacy_terms;

    @BindView(R.id.tv_title_hint)
    TextView tv_title_hint;

    /**
     * Built in onCreate, started by a tap on the code link, and cancelled and nulled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private boolean phoneValid;
    private boolean yzmValid;
    private boolean agreementChecked;
    private LoadingDialog progressDialog;
    /**
     * Null or empty means plain binding; any other value makes submit log in through WeChat.
     */
    private String loginType;
    /**
     * False while the countdown is ticking; onClick ignores taps on the code link until onFinish
     * sets it back.
     */
    private boolean canGetYzm = true;

    /**
     * Message 1 asks uiHandler to show the dialog, so this can be called from a network callback
     * as well as from the main thread.
     */
    private void showProgress() {
        Message msg = Message.obtain();
        msg.what = 1;
        uiHandler.sendMessage(msg);
    }

    /**
     * onClick calls this only after all three flags are true. Without a network it returns
     * silently and shows no dialog. A 200 code toasts success and closes the screen; any other
     * code toasts the server's msg or the default failure text; a null bean or a transport failure
     * toasts the default text.
     */
    private void submitBindPhone() {

        if (!AppUtils.isNetworkAvailable(BindPhoneActivity.this)) {
            return;
        }
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("code", mYzm.getText().toString().trim());
        params.put("phone", mPhoneNum.getText().toString().trim());
        HttpUtils.post("https://m.shop.example/api/app/user/bandingPhone", params, new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, final String result) {
                // The dialog is hidden before parsing so it closes on every path, including an
                // empty body, which returns with no toast at all.
                hideProgress();
                LogUtils.logError("BindPhoneActivity", result);
                if (AppUtils.isEmpty(result)) return;
                Gson gson = new Gson();
                final LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                if (loginBean != null) {
                    if (loginBean.getCode() != 200) {
                        // The UI work goes through runOnUiThread, so toasts and finish run on the
                        // main thread whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String hint = "绑定失败,请稍后再试";
                                if (!AppUtils.isEmpty(loginBean.getMsg())) {
                                    hint = loginBean.getMsg();
                                }
                                ToastUtils.show(hint);
                            }
                        });
                        return;
                    } else {
                        //绑定成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("绑定成功");
                                BindPhoneActivity.this.finish();
                            }
                        });
                    }
                } else {
                    //绑定失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("绑定失败,请稍后再试");
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("绑定失败,请稍后再试");
                    }
                });
            }
        });
    }

    /**
     * Message 0 asks uiHandler to dismiss the dialog.
     */
    private void hideProgress() {
        Message msg = Message.obtain();
        msg.what = 0;
        uiHandler.sendMessage(msg);
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread. Each branch checks
     * isShowing first, so a repeated show or hide message changes nothing.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (msg.what == 1) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
    };

    /**
     * Returns early without a network or when the code link is not selected; the phone watcher
     * selects the link for a valid number. The phone goes into the GET query through
     * attachHttpGetParams. Only a non-200 reply shows a toast, using the server's msg or a
     * default, while success stays silent because the countdown already signals it.
     */
    private void sendYzmCode(final String phone) {
        if (!AppUtils.isNetworkAvailable(BindPhoneActivity.this)) {
            return;
        }
        if (!tv_get_yzm.isSelected()) return;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        String yzmUrl = HttpUtils.attachHttpGetParams("https://m.shop.example/api/sms/send/banding", params);
        LogUtils.logError("BindPhoneActivity", "url" + yzmUrl);
        HttpUtils.get(yzmUrl, new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, final String result) {
                LogUtils.logError("BindPhoneActivity", "result" + result);

                if (AppUtils.isEmpty(result)) return;
                Gson gson = new Gson();
                final YZMBean yzmBean = gson.fromJson(result, YZMBean.class);
                if (yzmBean != null) {
                    LogUtils.logError("BindPhoneActivity", yzmBean.getMsg() + "");
                    if (yzmBean.getCode() != 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(AppUtils.isEmpty(yzmBean.getMsg()) ? "验证码发送失败,请稍后再试" : yzmBean.getMsg());
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }
        });
    }

    /**
     * Toasts only the first failing check, in this order: empty phone, invalid phone, empty code,
     * invalid code, unticked agreement. For example, a valid phone with an empty code gives the
     * enter-code prompt. onClick calls it only when some flag is false, so one message always
     * appears.
     */
    private void validateInput() {
        if (AppUtils.isEmpty(mPhoneNum.getText().toString())) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        if (!phoneValid) {
            ToastUtils.show("请输入正确的手机号码");
            return;
        }
        if (AppUtils.isEmpty(mYzm.getText().toString())) {
            ToastUtils.show("请输入验证码");
            return;
        }
        if (!yzmValid) {
            ToastUtils.show("请输入正确的验证码");
            return;
        }
        if (!agreementChecked) {
            ToastUtils.show("请阅读且同意隐私条款和服务协议");
            return;
        }
    }

    /**
     * Both watchers recheck the trimmed text after every edit. The phone watcher also sets the
     * code link's selected state, which sendYzmCode requires. Editing the phone during a countdown
     * can reselect the link, but canGetYzm still blocks taps, and the next tick clears the
     * selection again.
     */
    private void setupTextWatchers() {
        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!AppUtils.isEmpty(s.toString().trim()) && AppUtils.isPhoneNumber(s.toString().trim())) {
                    phoneValid = true;
                    tv_get_yzm.setSelected(true);
                } else {
                    phoneValid = false;
                    tv_get_yzm.setSelected(false);
                }
                // The button's selected state is only visual; onClick checks the flags again
                // rather than reading it.
                if (phoneValid && yzmValid && agreementChecked) {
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
                if (!AppUtils.isEmpty(s.toString().trim()) && AppUtils.isCodeValid(s.toString().trim())) {
                    yzmValid = true;
                } else {
                    yzmValid = false;
                }
                if (phoneValid && yzmValid && agreementChecked) {
                    btn_regist.setSelected(true);
                } else {
                    btn_regist.setSelected(false);
                }
            }
        });
    }

    /**
     * The timer runs 60 s with a tick every 1 s. onTick shows whole seconds left by integer
     * division, so 59,400 ms reads 59s. Every tick clears the link selection and canGetYzm again,
     * and onFinish restores the label and both.
     */
    private void createCountDownTimer() {
        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_yzm.setText("重新发送" + (millisUntilFinished / 1000) + "s");
                tv_get_yzm.setSelected(false);
                canGetYzm = false;
            }

            @Override
            public void onFinish() {
                tv_get_yzm.setText(R.string.get_yzm);
                tv_get_yzm.setSelected(true);
                canGetYzm = true;
            }
        };
    }

    /**
     * Sends the WeChat profile together with the phone and code. On a 200 reply it records the
     * logged-in state, the phone and the token in PrefHelper, then closes the screen; otherwise it
     * toasts the server's msg or the default login failure text.
     */
    private void loginWithWeChat(String headImg, String nickname, String wxOpenId) {

        LogUtils.logError("BindPhoneActivity", "loginWX " + headImg + " : " + nickname + " : " + wxOpenId);

        if (!AppUtils.isNetworkAvailable(BindPhoneActivity.this)) {
            return;
        }
        // progressDialog is built in onCreate with the binding text, so this must run after
        // onCreate; the message is swapped before the dialog is shown.
        progressDialog.setMessage("正在登录...");
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("headImgUrl", headImg);
        params.put("nickname", nickname);
        params.put("openId", wxOpenId);
        params.put("code", mYzm.getText().toString().trim());
        params.put("phone", mPhoneNum.getText().toString().trim());
        HttpUtils.post("https://m.shop.example/api/app/wechat/login", params, new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, final String result) {
                // the response carries the login token, so its body is not logged
                LogUtils.logError("BindPhoneActivity", "loginWX response received");
                hideProgress();
                // An empty body returns here after the dialog is hidden, with no toast.
                if (AppUtils.isEmpty(result)) return;
                LogUtils.logError("WX 登录成功", "loginWX response received");
                Gson gson = new Gson();
                final LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                if (loginBean != null) {
                    // The whole decision runs on the main thread, where mPhoneNum is read for
                    // storage.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loginBean.getCode() == 200) {
                                PrefHelper.markLoggedIn(getApplicationContext());
                                PrefHelper.savePhone(getApplicationContext(), mPhoneNum.getText().toString().trim());
                                PrefHelper.saveToken(getApplicationContext(), loginBean.getToken());
                                finish();
                            } else {
                                String hint = "登陆失败,请稍后再试";
                                if (!AppUtils.isEmpty(loginBean.getMsg())) {
                                    hint = loginBean.getMsg();
                                }
                                ToastUtils.show(hint);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("登陆失败,请稍后再试");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick rejects are dropped for every view.
        if (AppUtils.isFastClick()) return;
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_regist:
                // Any false flag leads to a validation toast instead of a request.
                if (!phoneValid || !yzmValid || !agreementChecked) {
                    validateInput();
                } else {

                    if (AppUtils.isEmpty(loginType)) {
                        submitBindPhone();
                    } else {
                        // The icon, name and id come from ShareSDK's stored WeChat platform data.
                        Platform wxPlatform = ShareSDK.getPlatform(Wechat.NAME);
                        loginWithWeChat(wxPlatform.getDb().getUserIcon(), wxPlatform.getDb().getUserName(), wxPlatform.getDb().getUserId());
                    }
                }
                break;
            case R.id.tv_get_yzm:
                // During the countdown a tap is ignored completely, with no validation toast.
                if (!canGetYzm) return;
                if (!phoneValid) {
                    validateInput();
                } else {
                    // The timer starts before the request, so the link stays locked for 60 s even
                    // if sending fails.
                    countDownTimer.start();
                    sendYzmCode(mPhoneNum.getText().toString().trim());
                }
                break;
            case R.id.layout_check:
                // The view's selection and the flag flip together on each tap.
                layout_check.setSelected(!layout_check.isSelected());
                agreementChecked = !agreementChecked;
                if (phoneValid && yzmValid && agreementChecked) {
                    btn_regist.setSelected(true);
                } else {
                    btn_regist.setSelected(false);
                }
                break;
            // tv_1 and tv_2 open agreement pages in WebBaseActivity, passed through URL_EXTRA with
            // type 1 and type 2.
            case R.id.tv_1:
                intent = new Intent(this, WebBaseActivity.class);
                intent.putExtra(WebBaseActivity.URL_EXTRA, "https://m.shop.example/agreement?type=1");
                startActivity(intent);
                break;
            case R.id.tv_2:
                intent = new Intent(this, WebBaseActivity.class);
                intent.putExtra(WebBaseActivity.URL_EXTRA, "https://m.shop.example/agreement?type=2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        // A non-empty value retitles the screen and switches submit to the WeChat login.
        loginType = getIntent().getStringExtra("type");

        if (!AppUtils.isEmpty(loginType)) {
            tv_title_hint.setText("请绑定手机号");
            btn_regist.setText("绑定");
        }

        // Listeners are attached after ButterKnife.bind, because the view fields are null before
        // it runs.
        tv_get_yzm.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        layout_check.setOnClickListener(this);
        tv_service_agreement.setOnClickListener(this);
        tv_privacy_terms.setOnClickListener(this);
        progressDialog = new LoadingDialog(this, "正在绑定...");
        createCountDownTimer();
        setupTextWatchers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing to the views after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Gets touches that no child view consumed. When a view has focus it hides the soft keyboard
     * and returns that call's result; otherwise it falls back to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*获取InputMethodManager，隐藏软键盘*/
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
