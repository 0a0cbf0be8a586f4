/*
 * Opens the brand's link URL through the fragment's openWebPage when the brand image is tapped.
 * Taps that AppUtils.isFastClick flags are ignored.
 */
package app.community;

import android.view.View;

import app.util.AppUtils;

class BrandClickListener implements View.OnClickListener {
    final BrandRunnable runnable;

    BrandClickListener(BrandRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isFastClick()) {
            return;
        }
        runnable.callback.home.openWebPage(runnable.brand.getLinkUrl());
    }
}
