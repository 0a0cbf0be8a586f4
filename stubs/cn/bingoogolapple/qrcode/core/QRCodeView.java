// Stand-in for BGAQRCode-Android's QRCodeView: no camera here; camera, spot and flashlight calls keep state, a ScanBoxView shows the tip while spotting.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate delegate;
    protected boolean cameraOn, spotting;
    private final ScanBoxView scanBox;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        scanBox = new ScanBoxView(context);
        addView(scanBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public void setDelegate(Delegate d) {
        delegate = d;
    }

    public ScanBoxView getScanBoxView() {
        return scanBox;
    }

    /**
     * Only a flag here; the library's startCamera opens the camera preview.
     */
    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        closeFlashlight();
        cameraOn = false;
    }

    public void startSpotAndShowRect() {
        spotting = cameraOn;
        scanBox.setVisibility(spotting ? View.VISIBLE : View.GONE);
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
        scanBox.setVisibility(View.GONE);
    }

    /**
     * Empty here; the library's openFlashlight turns the camera's light on.
     */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
