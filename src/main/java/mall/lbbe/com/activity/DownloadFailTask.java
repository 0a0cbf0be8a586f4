/*
 * Runs on the UI thread after a report download fails; it hides PdfViewActivity's progress layout
 * and shows a load-failure toast.
 */
package mall.lbbe.com.activity;

import android.view.View;

import app.util.ToastUtils;

class DownloadFailTask implements Runnable {
    final ReportDownloadCallback callback;

    DownloadFailTask(ReportDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.layout_pg.setVisibility(View.GONE);
        ToastUtils.show("报告加载失败.");
    }
}
