/*
 * Binds a sampler, whose number arrives as an intent extra, to a family member entered as
 * relation, name, phone and sex, and shows a looping image banner above the form. onCreate binds
 * views and wires listeners, watchers and the banner before it fetches banner rows, so the adapter
 * exists before any reply arrives. Three text watchers keep nameFilled, phoneValid and
 * relationFilled current and copy whether all three hold into the bind button's selected state.
 * onClick reads that state to choose between posting the form in submitBind and toasting the first
 * problem in showBindError.
 */
package mall.lbbe.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import app.dialog.SexChangeDialog;
import app.ui.adapter.BannerImageAdapter;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.mode.DateBean;
import mall.lbbe.com.network.HttpMode;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class DeviceSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the sampler number; initViews shows its value in tv_num and stores it
     * as samplerNo for the bind request.
     */
    public static String DEVICE_NUM_EXTRA = "device_num";
    @BindView(R.id.tv_device_num)
    TextView tv_num;
    @BindView(R.id.bind)
    Button btn_bind;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.edit_relation)
    EditText edit_relation;
    @BindView(R.id.edit_name)
    EditText edit_name;
    @BindView(R.id.edit_phone)
    EditText edit_phone;
    @BindView(R.id.tv_sex)
    TextView tv_sex;

    @BindView(R.id.banner)
    Banner mBanner;

    /**
     * Stays null when the extra is missing or empty, so submitBind then puts a null samplerNo into
     * the form.
     */
    private String samplerNo;
    private BannerImageAdapter bannerAdapter;
    /**
     * Sent as its decimal string and replaced by whatever the sex dialog returns; 0 shows the male
     * label and any other value shows the female one.
     */
    private int sex = 0; // 默认为男性
    /**
     * Each flag is rewritten only by its own field's watcher; the bind button is selected only
     * while all three are true.
     */
    private boolean nameFilled, phoneValid, relationFilled;

    /**
     * When no network is reported this returns without sending anything or telling the user.
     */
    private void submitBind() {
        if (!AppUtils.isNetworkAvailable(this)) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("phone", edit_phone.getText().toString().trim());
        map.put("relation", edit_relation.getText().toString().trim());
        map.put("samplerNo", samplerNo);
        map.put("sex", "" + sex);
        map.put("userName", edit_name.getText().toString().trim());

        HttpUtils.post("https://m.shop.example/api/app/family/sampler/banding", map, new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String result) {
                LogUtils.logError("bind", result);
                // An empty body ends here with no message; otherwise the parsed reply is handled
                // inside runOnUiThread, because it shows toasts and may finish the activity.
                if (AppUtils.isEmpty(result)) {
                    return;
                } else {
                    HttpMode data = new Gson().fromJson(result, HttpMode.class);
                    if (data != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 200 shows a success toast and closes the screen. Code 500
                                // shows the server's msg, or a fixed duplicate-binding text when
                                // msg is empty: {code:500,msg:""} gives the fallback. Any other
                                // code gets a generic failure text.
                                if (data.getCode() == 200) {
                                    ToastUtils.show("绑定成功");
                                    DeviceSetActivity.this.finish();
                                } else {
                                    String res = "";
                                    if (data.getCode() == 500) {
                                        res = !AppUtils.isEmpty(data.getMsg()) ? data.getMsg() : "重复绑定采样器";
                                    } else {
                                        res = "绑定失败";
                                    }
                                    ToastUtils.show(res);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fills the adapter created in initBanner. The banner is set visible only when the reply has
     * at least one row, so an empty body or zero rows leaves the visibility the layout gave it.
     */
    private void loadBanners() {
        if (!AppUtils.isNetworkAvailable(this)) return;

        HttpUtils.get("https://m.shop.example/api/app/index/scan", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String result) {
                LogUtils.logError("test", result);
                if (AppUtils.isEmpty(result)) {
                    return;
                }
                DateBean data = new Gson().fromJson(result, DateBean.class);
                if (data != null && data.getRows().size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBanner.setVisibility(View.VISIBLE);
                            bannerAdapter.updateImages(data.getRows(), true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Toasts the first unmet requirement, checked in the order relation, name, empty phone,
     * malformed phone. With relation and name filled and phone "123" rejected by isPhoneNumber,
     * the bad-number text is shown. When every check passes, nothing is shown.
     */
    private void showBindError() {
        String tips = "";
        if (!relationFilled) {
            tips = "请输入与本人关系";
        } else if (!nameFilled) {
            tips = "请输入姓名";
        } else if (AppUtils.isEmpty(edit_phone.getText().toString().trim())) {
            tips = "请输入电话";
        } else if (!phoneValid) {
            if (AppUtils.isEmpty(edit_phone.getText().toString().trim())) {
                return;
            } else {
                tips = "请输入正确的电话号码";
            }
        } else {
            return;
        }

        ToastUtils.show(tips);
    }

    /**
     * Starts the adapter with an empty list that loadBanners fills later. It sets a centred
     * rectangle indicator 50 dp above the bottom with a 12 dp selected width, and loops every 3000
     * ms.
     */
    private void initBanner() {
        // 添加生命周期观察者
        mBanner.addBannerLifecycleObserver(this);
        bannerAdapter = new BannerImageAdapter(new ArrayList<>(), this);
        mBanner.setAdapter(bannerAdapter);
        mBanner.setIndicator(new RectangleIndicator(this));
        mBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        mBanner.getIndicatorConfig().setMargins(new IndicatorConfig.Margins(
                0,
                0,
                0,
                AppUtils.dp2px(this, 50.0F)
        ));
        mBanner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(12.0F));
        mBanner.setIndicatorSelectedColor(getResources().getColor(R.color.white));
        mBanner.setIndicatorNormalColorRes(R.color.white);
        mBanner.isAutoLoop(true);
        mBanner.setLoopTime(3000L);

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // position indexes the adapter's current image list, so clicks do nothing until
                // rows load. An empty linkUrl is ignored. Type 1 opens the link with only a URL,
                // while type 2 also passes title, summary and image extras, falling back to fixed
                // texts and a null image when those fields are empty. Other types do nothing.
                if (bannerAdapter.getImages().size() > 0) {
                    DateBean.ImageBean imageBean = bannerAdapter.getImages().get(position);
                    String url = imageBean.getLinkUrl();

                    if (AppUtils.isEmpty(url)) return;
                    if (imageBean.getType() == 1) openWebLink(url);

                    if (imageBean.getType() == 2) {
                        Intent intent = new Intent(DeviceSetActivity.this, WebBaseActivity.class);
                        intent.putExtra(WebBaseActivity.URL_EXTRA, url);
                        intent.putExtra(WebBaseActivity.TITLE_EXTRA, AppUtils.isEmpty(imageBean.getForeignTitle()) ? "示例商城" : imageBean.getForeignTitle());
                        intent.putExtra(WebBaseActivity.CONTENT_EXTRA, AppUtils.isEmpty(imageBean.getSummarize()) ? "来自示例商城的社区文章" : imageBean.getSummarize());
                        intent.putExtra(WebBaseActivity.IMG_URL_EXTRA, AppUtils.isEmpty(imageBean.getForeignImgUrl()) ? null : imageBean.getForeignImgUrl());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Each watcher updates its own flag in afterTextChanged, then recomputes the button from all
     * three, using the stored flags of the other two fields.
     */
    private void addTextWatchers() {
        edit_relation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips spaces as they are typed: "ab c" splits into ["ab","c"] and becomes "abc"
                // with the cursor at 3, and "ab " yields just ["ab"]. setText re-enters this
                // watcher, but the new text has no spaces, so the nested call changes nothing and
                // the rewrite stops.
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    String joined = "";
                    for (int i = 0; i < parts.length; i++) {
                        joined += parts[i];
                    }
                    edit_relation.setText(joined);
                    edit_relation.setSelection(joined.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                relationFilled = !AppUtils.isEmpty(s.toString().trim());

                if (nameFilled && phoneValid && relationFilled) {
                    btn_bind.setSelected(true);
                } else {
                    btn_bind.setSelected(false);
                }
            }
        });
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    String joined = "";
                    for (int i = 0; i < parts.length; i++) {
                        joined += parts[i];
                    }
                    edit_name.setText(joined);
                    edit_name.setSelection(joined.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                nameFilled = !AppUtils.isEmpty(s.toString().trim());

                if (nameFilled && phoneValid && relationFilled) {
                    btn_bind.setSelected(true);
                } else {
                    btn_bind.setSelected(false);
                }
            }
        });
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Valid only when the trimmed text is non-empty and AppUtils.isPhoneNumber accepts
                // it; inner spaces are not stripped from this field.
                phoneValid = !AppUtils.isEmpty(s.toString().trim())
                        && AppUtils.isPhoneNumber(s.toString().trim());

                if (nameFilled && phoneValid && relationFilled) {
                    btn_bind.setSelected(true);
                } else {
                    btn_bind.setSelected(false);
                }
            }
        });
    }

    /**
     * Copies the sampler number from the intent when it is present, and sets the sex label from
     * the current value so it matches what the dialog starts from.
     */
    private void initViews() {
        iv_back.setOnClickListener(this);

        btn_bind.setOnClickListener(this);
        String number = getIntent().getStringExtra(DEVICE_NUM_EXTRA);
        if (!AppUtils.isEmpty(number)) {
            tv_num.setText(number);
            samplerNo = number;
        }

        tv_sex.setOnClickListener(this);

        if (sex == 0) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
    }

    private void openWebLink(String url) {
        Intent webIntent = new Intent(this, WebBaseActivity.class);
        webIntent.putExtra(WebBaseActivity.URL_EXTRA, url);
        startActivity(webIntent);
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isFastClick flags as quick repeats are dropped for every view handled
        // here, including bind.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bind:
                // The selected state set by the watchers is the gate; an unselected button only
                // explains what is missing.
                if (!btn_bind.isSelected()) {
                    showBindError();
                    return;
                }
                submitBind();
                break;
            case R.id.tv_sex:
                new SexChangeDialog(this, sex, new SexChangeDialog.SexSelectListener() {
                    @Override
                    public void onSexSelected(int sex) {
                        DeviceSetActivity.this.sex = sex;
                        if (sex == 0) {
                            tv_sex.setText("男");
                        } else {
                            tv_sex.setText("女");
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set);
        ButterKnife.bind(this);
        initViews();
        addTextWatchers();
        initBanner();
        loadBanners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Banner playback follows the activity: it is started in onStart, stopped in onStop and
        // released here.
        if (mBanner != null) {
            mBanner.destroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBanner != null) {
            mBanner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBanner != null) {
            mBanner.stop();
        }
    }
}
