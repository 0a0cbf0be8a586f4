/*
 * Supplies a banner carousel with one full-size ImageView per image, loading each image's URL
 * through ImageLoader with a default placeholder. The constructor's list is kept by reference, so
 * updateImages changes that same list in place before asking the banner to redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import app.util.ImageLoader;

import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.mode.DateBean;

public class BannerImageAdapter extends BannerAdapter<DateBean.ImageBean, BannerImageAdapter.ImageViewHolder> {
    private List<DateBean.ImageBean> images;
    private Context context;

    public BannerImageAdapter(List list, Context context) {
        super(list);
        this.images = list;
        // Holding the application context keeps the adapter from referencing the calling activity.
        this.context = context.getApplicationContext();
    }

    public List<DateBean.ImageBean> getImages() {
        return images;
    }

    @Override
    public void onBindView(ImageViewHolder holder, DateBean.ImageBean data, int position, int size) {
        // Reads the URL from the stored list at position, not from data; the size check skips
        // loading when the list is empty.
        if (images.size() > 0) {
            ImageLoader.loadImageResized(context, images.get(position).getImgUrl(), R.mipmap.banner_default, holder.imageView);
        }
    }

    @Override
    public ImageViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches each image to fill the whole slide, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageViewHolder(imageView);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public void updateImages(List<DateBean.ImageBean> images, boolean clean) {
        // With clean false the new images are appended after the current ones.
        if (clean) {
            this.images.clear();
        }
        this.images.addAll(images);
        notifyDataSetChanged();
    }
}
