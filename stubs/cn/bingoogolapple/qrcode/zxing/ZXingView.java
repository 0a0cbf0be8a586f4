// Stand-in for BGAQRCode-Android's ZXingView: the host feeds what the camera would see through decode() and ambientBrightness().
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A frame decoded to text: reaches the delegate once while spotting. */
    public void decode(String text) {
        if (spotting && delegate != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(text);
        }
    }

    public void ambientBrightness(boolean isDark) {
        if (cameraOn && delegate != null) delegate.onCameraAmbientBrightnessChanged(isDark);
    }
}
