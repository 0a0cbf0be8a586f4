/*
 * Runs on the UI thread to make the brand card visible and load the brand image into it. A click
 * listener is attached only when the brand has a link URL, so a brand without a link gets no new
 * listener.
 */
package app.community;

import android.view.View;

import app.util.AppUtils;
import app.util.ImageLoader;
import mall.lbbe.com.mode.BrandBean;

class BrandRunnable implements Runnable {
    final BrandCallback callback;
    final BrandBean.Brand brand;

    BrandRunnable(BrandCallback callback, BrandBean.Brand brand) {
        this.callback = callback;
        this.brand = brand;
    }

    @Override
    public void run() {
        callback.home.brandCard.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(callback.home.getActivity(), brand.getImgUrl(), callback.home.brandImage);
        if (!AppUtils.isEmpty(brand.getLinkUrl())) {
            callback.home.brandImage.setOnClickListener(new BrandClickListener(this));
        }
    }
}
