/*
 * Second UI-thread step after a successful download: it hides the progress layout, then loads the
 * saved file through PdfViewActivity.showPdf.
 */
package mall.lbbe.com.activity;

import android.view.View;

class ShowPdfTask implements Runnable {

    final DownloadSuccessTask task;

    ShowPdfTask(DownloadSuccessTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.activity.layout_pg.setVisibility(View.GONE);
        task.callback.activity.showPdf(task.path);
    }
}
