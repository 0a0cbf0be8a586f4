/*
 * Reads a device number either by scanning a QR code with ZXingView or by typing it into a
 * manual-entry panel; both paths open DeviceSetActivity with that number and finish this screen.
 * The camera follows the lifecycle: onStart requests permissions and starts the camera and
 * detection, onStop stops the camera, and onDestroy releases the view. While the manual panel is
 * visible, detection is paused; Back and the back icon hide the panel and resume it. flashOn
 * tracks the torch between clicks.
 */
package mall.lbbe.com.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;

import app.util.AppUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class ScanQRBindActivity extends BaseActivity implements QRCodeView.Delegate, EasyPermissions.PermissionCallbacks, View.OnClickListener {

    @BindView(R.id.zxingview)
    ZXingView mZXingView;

    @BindView(R.id.layout_input_num)
    LinearLayout layout_input_num;

    @BindView(R.id.iv_flashlight)
    ImageView iv_flash;

    @BindView(R.id.layout_flashlight)
    LinearLayout layout_flashlight;

    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.edittext)
    EditText editText;

    @BindView(R.id.layout_input)
    LinearLayout layout_input;

    @BindView(R.id.tv_open_flashlight)
    TextView tv_open_flashlight;

    @BindView(R.id.ok)
    Button btn_ok;

    /**
     * Tracks the torch so one control can toggle it; it is flipped only after the matching open or
     * close call.
     */
    private boolean flashOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_bind);
        ButterKnife.bind(this);
        // Listeners are attached after binding, because the view fields are null before it.
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is started right after the request, without waiting for its result;
        // onRequestPermissionsResult starts it again once the user answers.
        requestCodeQRCodePermissions();
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    private void initListeners() {
        mZXingView.setDelegate(this);
        layout_input.setOnClickListener(this);
        layout_flashlight.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_flash.setOnClickListener(this);
        btn_ok.setOnClickListener(this);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is checked on the untrimmed text, so at least 10 characters select
                // the OK button. For example, nine characters plus a trailing space pass this
                // check, yet onClick sends the trimmed, nine-character value.
                if (AppUtils.isEmpty(s.toString()) || s.toString().length() < 10) {
                    btn_ok.setSelected(false);
                } else {
                    btn_ok.setSelected(true);
                }
            }
        });
    }

    private void openDeviceSet(String deviceNum) {
        Intent intent = new Intent(this, DeviceSetActivity.class);
        // Closing this screen after the launch keeps the scanner from reopening on Back.
        intent.putExtra(DeviceSetActivity.DEVICE_NUM_EXTRA, deviceNum);
        startActivity(intent);
        finish();
    }

    /**
     * 振动一秒
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
    }


    /**
     * EasyPermissions calls this method again once request code 1 is fully granted. By then
     * hasPermissions is true, so it requests nothing further.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.VIBRATE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限", 1, perms);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial, detection and the camera are both stopped.
        mZXingView.stopSpotAndHiddenRect();
        mZXingView.stopCamera();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The vibration fires for every decoded result, but only a non-empty one opens the device
        // screen.
        vibrate();
        if (!AppUtils.isEmpty(result)) {
            openDeviceSet(result);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // A darkness hint is appended to the scan box tip at most once, thanks to the contains
        // check, and cut off again when it gets bright. For example, tip "A" becomes "A" plus the
        // hint when dark, and "A" again when light.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开手电筒";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ok:
                // The selected state mirrors the length rule from the text watcher, so shorter
                // input is ignored.
                if (!btn_ok.isSelected()) {
                    return;
                }
                if (AppUtils.isEmpty(editText.getText().toString())) {
                    return;
                }
                openDeviceSet(editText.getText().toString().trim());
                break;
            // The icon and its surrounding layout share one toggle, so both change the same
            // flashOn state.
            case R.id.iv_flashlight:
            case R.id.layout_flashlight:
                if (!flashOn) {
                    mZXingView.openFlashlight();
                    iv_flash.setSelected(true);
                    tv_open_flashlight.setText(R.string.close_flashlgiht);
                    layout_flashlight.setSelected(true);
                } else {
                    mZXingView.closeFlashlight();
                    iv_flash.setSelected(false);
                    tv_open_flashlight.setText(R.string.open_flashlgiht);
                    layout_flashlight.setSelected(false);
                }
                flashOn = !flashOn;
                break;
            case R.id.layout_input:
                // Showing the manual panel only pauses detection; the camera keeps running.
                layout_input_num.setVisibility(View.VISIBLE);
                mZXingView.stopSpotAndHiddenRect();
                break;
            case R.id.iv_cancel:
                // Cancel is ignored while the manual panel is open. Otherwise the torch is
                // switched off before the screen closes.
                if (layout_input_num.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (flashOn) {
                    mZXingView.closeFlashlight();
                }
                finish();
                break;
            case R.id.iv_back:
                layout_input_num.setVisibility(View.GONE);
                mZXingView.startSpotAndShowRect();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it first closes the manual panel and resumes detection, and
        // only a second press finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layout_input_num.getVisibility() == View.VISIBLE) {
                layout_input_num.setVisibility(View.GONE);
                mZXingView.startSpotAndShowRect();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding first lets EasyPermissions dispatch to the granted or denied callback. The
        // camera and detection are then started in both cases, after any stop calls that
        // onPermissionsDenied made.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }
}
