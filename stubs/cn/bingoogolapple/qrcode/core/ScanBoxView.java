// Stand-in for BGAQRCode-Android's ScanBoxView: the scan frame, here a framed text holding the tip.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class ScanBoxView extends TextView {
    public ScanBoxView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x8000C853);
        setPadding(48, 160, 48, 160);
        setText("对准二维码扫描");
    }

    public String getTipText() {
        return getText().toString();
    }

    public void setTipText(String tip) {
        setText(tip);
    }
}
