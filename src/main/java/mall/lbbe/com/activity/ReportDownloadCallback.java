package mall.lbbe.com.activity;

import app.util.AppUtils;

import h.f_2;

import java.io.IOException;

import mall.lbbe.com.network.OkHttpCallBack;

class ReportDownloadCallback extends OkHttpCallBack {
    final PdfViewActivity activity;
    ReportDownloadCallback(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(f_2 call, IOException e) {
        super.onFailure(call, e);
        activity.runOnUiThread(new DownloadFailTask(this));
    }

    @Override
    public void onSuccess(f_2 call, String path) {
        if (AppUtils.isEmpty(path)){
            return;
        }
        activity.runOnUiThread(new DownloadSuccessTask(this, path));
    }
}
