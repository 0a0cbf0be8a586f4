/*
 * Shows a launch screen that asks the server for a start page, then moves on to HomeActivity.
 * onResume fires the request. A failure, a blank message or a message equal to the literal checked
 * below posts message 1 one second later, and the handler opens the home screen. Any other message
 * is used as an image URL: the image loads, and a second later message 2 starts a three-second
 * countdown on the skip label, after which home is scheduled again. The skip label cancels the
 * countdown and the pending message 1, and onDestroy stops both.
 */
package mall.lbbe.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import app.fragment.MainTabs;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.PrefHelper;

import okhttp3.Call;

import java.io.IOException;

import mall.lbbe.com.R;
import mall.lbbe.com.network.HttpMode;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class SplashActivity extends Activity {

    /**
     * Message 1 opens the home screen. Message 2 starts the countdown and shows the splash image
     * only when pageMessage holds an image URL.
     */
    private Handler handler = new Handler(){

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                goHome();
            }
            if (msg.what == 2) {
                startCountdown();
                splashImageView.setVisibility(AppUtils.isEmpty(pageMessage) ? View.GONE : View.VISIBLE);
            }
        }

    };

    private void requestStartPage () {
        String url = "https://m.shop.example/api/app/index/startPage";
        HttpUtils.get(url, new OkHttpCallBack(){

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                LogUtils.logErrorMessage("search failed" + (e==null?"":e.toString()));
                scheduleHome();
            }

            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response)) return;
                LogUtils.logError("load", response);
                Gson gson = new Gson();
                final HttpMode mode = gson.fromJson(response, HttpMode.class);
                if (!AppUtils.isEmpty(mode.getMsg())) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // The reply comes after a network round trip. If the activity was
                            // destroyed in the meantime, onDestroy has already nulled the handler,
                            // so this returns before touching it.
                            if (isDestroyed()) return;
                            if (mode.getMsg().equals("操作成功")) {
                                scheduleHome();
                            } else {
                                ImageLoader.loadImage(SplashActivity.this, mode.getMsg(), splashImageView);
                                pageMessage = mode.getMsg();
                                handler.sendEmptyMessageDelayed(2, 1000);
                            }
                        }
                    });
                } else {
                    scheduleHome();
                }
            }

        });
    }

    /**
     * Posts message 1 with a one-second delay. The null check stops late callbacks, such as the
     * failure path, from crashing after onDestroy has cleared the handler.
     */
    public void scheduleHome() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImageView = findViewById(R.id.iv2);
        skipTextView = findViewById(R.id.tv_skip);

        if (!PrefHelper.hasShortcut(this)) {
            PrefHelper.addDesktopShortcut(this);
        }

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (AppUtils.isFastClick()) return;
                goHome();
                if (countDownTimer != null) countDownTimer.cancel(); // not started before the start page replies
                // Drops a go-home message that is already queued, so goHome does not run a second
                // time.
                handler.removeMessages(1);
            }
        });

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // The request runs on every resume, not only the first one.
        requestStartPage();
    }

    private CountDownTimer countDownTimer;

    private void startCountdown() {
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2990 ms left is shown as 2s.
                skipTextView.setText("跳过 " + millisUntilFinished / 1000 + "s");
            }
            @Override public void onFinish() {
                skipTextView.setText("");
                // Home opens one second after the countdown ends, through message 1.
                scheduleHome();
            }
        }.start();

    }

    private void goHome() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, HomeActivity.class);
        intent.setAction(MainTabs.ACTION_MAIN);
        startActivity(intent);
        // finish takes the splash off the back stack, so pressing back from home does not return
        // here.
        finish();
    }

    private ImageView splashImageView;
    private TextView skipTextView;
    private String pageMessage;

}
