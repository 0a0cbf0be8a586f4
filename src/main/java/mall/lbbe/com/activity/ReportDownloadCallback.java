/*
 * Receives the download result from HttpUtils and posts it to PdfViewActivity's UI thread as a
 * DownloadFailTask or a DownloadSuccessTask.
 */
package mall.lbbe.com.activity;

import app.util.AppUtils;

import okhttp3.Call;

import java.io.IOException;

import mall.lbbe.com.network.OkHttpCallBack;

class ReportDownloadCallback extends OkHttpCallBack {
    final PdfViewActivity activity;
    ReportDownloadCallback(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        activity.runOnUiThread(new DownloadFailTask(this));
    }

    @Override
    public void onSuccess(Call call, String path) {
        // An empty path posts nothing, so the progress layout stays visible.
        if (AppUtils.isEmpty(path)){
            return;
        }
        activity.runOnUiThread(new DownloadSuccessTask(this, path));
    }
}
