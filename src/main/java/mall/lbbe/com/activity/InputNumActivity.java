/*
 * Lets the user type a device number by hand, with a torch toggle, and passes it to
 * DeviceSetActivity. The OK button becomes selected once the text reaches 10 characters. Only a
 * selected button opens DeviceSetActivity with the trimmed text under DEVICE_NUM_EXTRA. Back turns
 * the torch off if it is on and returns to ScanQRBindActivity. The nested FlashController keeps
 * one camera for the process: onResume reopens it through getInstance, onPause releases it, and
 * the flash icon mirrors the static torchOn.
 */
package mall.lbbe.com.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;

public class InputNumActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.edit)
    EditText editText;
    @BindView(R.id.iv_flashlight)
    ImageView iv_flash;
    @BindView(R.id.ok)
    Button btn_ok;
    /**
     * Holds the single instance that getInstance returns, used to reach the shared camera.
     */
    private FlashController flashHelper;


    private void initListeners() {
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
                // The selected state doubles as the flag checked on OK. With "123456789" (9
                // characters) the button stays unselected, and a tenth character selects it. The
                // length counts untrimmed text, while the value sent is trimmed.
                if (!AppUtils.isEmpty(s.toString()) && s.toString().length() >= 10) {
                    btn_ok.setSelected(true);
                } else {
                    btn_ok.setSelected(false);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_back:
                // torchOn decides whether a toggle is needed to turn the torch off before leaving.
                if (flashHelper.torchOn) {
                    flashHelper.toggleFlash();
                }
                startActivity(new Intent(InputNumActivity.this, ScanQRBindActivity.class));
                finish();
                break;
            case R.id.iv_flashlight:
                flashHelper.toggleFlash();
                // If the toggle threw, releaseCamera reset torchOn to false, so the icon shows
                // off.
                iv_flash.setSelected(flashHelper.torchOn);
                break;
            case R.id.ok:
                // OK is ignored until the 10-character rule has selected the button.
                if (!btn_ok.isSelected()) {
                    return;
                }
                Intent intent = new Intent(this, DeviceSetActivity.class);
                intent.putExtra(DeviceSetActivity.DEVICE_NUM_EXTRA, editText.getText().toString().trim());
                startActivity(intent);
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_num);
        ButterKnife.bind(this);
        flashHelper = FlashController.getInstance();
        initListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera again after onPause released it.
        FlashController.getInstance();
        // releaseCamera in onPause reset torchOn to false, so the icon shows off after resuming.
        iv_flash.setSelected(flashHelper.torchOn);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera, torch included, for the scan screen that may open next.
        flashHelper.releaseCamera();
    }

    /**
     * Process-wide singleton. instance, camera and torchOn are all static; releasing the camera
     * turns the torch off.
     */
    public static class FlashController {
        /**
         * Created lazily by getInstance and not replaced afterwards.
         */
        private static FlashController instance;

        public static boolean torchOn = false;
        private static Camera camera;

        /**
         * Also opens the camera when none is open. If Camera.open throws, camera stays null, and a
         * later toggleFlash then throws inside its try and ends in releaseCamera.
         */
        public static FlashController getInstance() {
            if (instance == null)
                instance = new FlashController();
            try {
                if (camera == null) {
                    // openCamera
                    camera = Camera.open();
                }
            } catch (Exception e) {
                if (camera != null) {
                    // releaseCamera
                    camera.release();
                }
                camera = null;
            }
            return instance;
        }

        /**
         * Accepts an already-null camera; torchOn is reset either way.
         */
        public void releaseCamera() {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
            camera = null;
            torchOn = false;
        }

        public void toggleFlash() {
            try {

                // On a camera without flash getFlashMode returns null, so equals throws and the
                // catch releases the camera.
                Camera.Parameters params = camera.getParameters();
                if (!torchOn) {
                    if (params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        return;
                    }
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    if (params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                        return;
                    }
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                camera.setParameters(params);
            } catch (Exception e) {
                // On any exception the camera is released and set to null, which leaves the
                // torch off.
                releaseCamera();
                return;
            }
            // Reached after a successful change, but not after the early returns above.
            torchOn = !torchOn;

        }

    }
}
