/*
 * Lists product search results and opens a product's detail page in WebBaseActivity on tap. Each
 * row shows the name with the search keyword highlighted, the sold count, the price, the member
 * price and the first image. setKeyword, setDisplayMode and updateProducts each change shared
 * state and then call notifyDataSetChanged, so getCount and getView pick up the new keyword, row
 * limit or data on the next redraw. Rows are inflated only when none is recycled, and their views
 * are cached in a tag holder.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.SpanUtils;

import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.activity.WebBaseActivity;
import mall.lbbe.com.mode.ProductBean;

public class ProductSearchAdapter extends BaseAdapter {
    private Context context;
    private List<ProductBean> products;
    /**
     * Any value other than 0 shows the full list; it starts at 1.
     */
    private int displayMode = 1;
    private String keyword;


    public ProductSearchAdapter(List<ProductBean> products, Context context) {
        this.products = products;
        this.context = context;
    }

    public void updateProducts(List<ProductBean> products, boolean clean) {
        if (clean) {
            this.products.clear();
        }
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Display mode 0 shows at most two items
        if (products.size() > 2) {
            // With five products, mode 0 returns 2 and any other mode returns 5; with two or fewer
            // the mode has no effect.
            return displayMode == 0 ? 2 : products.size();
        } else {
            return products.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ProductBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder = null;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_product, null);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.soldView = convertView.findViewById(R.id.tv_byed);
            holder.priceView = convertView.findViewById(R.id.tv_price);
            holder.vipPriceView = convertView.findViewById(R.id.tv_vip_price);
            holder.imageView = convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        if (products.size() > 0) {
            ProductBean product = this.products.get(position);
            String title = product.getName();
            if (!AppUtils.isEmpty(title)) {
                // Only the first match is highlighted: for the title "red apple box" and keyword
                // "apple", indexOf gives 4 and the span covers 4 to 9.
                if (!AppUtils.isEmpty(keyword) && title.contains(keyword)) {
                    int index = title.indexOf(keyword);
                    CharSequence highlight = SpanUtils.highlight(title, index, index + keyword.length(), context.getColor(R.color.search_text_color));
                    holder.titleView.setText(highlight);
                } else {
                    holder.titleView.setText(title);
                }
            } else {
                holder.titleView.setText("");
            }
            holder.soldView.setText("已售: " + product.getSold());
            holder.priceView.setText("¥" + product.getSellPrice());
            holder.vipPriceView.setText("VIP ¥" + product.getMemberPrice());
            if (!AppUtils.isEmpty(product.getImgUrls())) {
                // Only the first of a comma-separated URL list is loaded, so "a.jpg,b.jpg" yields
                // "a.jpg"; a value without a comma is used whole.
                String imgUrl = product.getImgUrls().contains(",") ? product.getImgUrls().split(",")[0] : product.getImgUrls();
                ImageLoader.loadImage(context, imgUrl, holder.imageView);
            } else {
                // Clearing stops a recycled row from keeping the previous product's image when
                // this product has none.
                Glide.with(context).clear(holder.imageView);
            }
            // The listener captures this bind's product, so it is replaced each time the row is
            // reused.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (AppUtils.isFastClick()) return;
                    Intent intent = new Intent(context, WebBaseActivity.class);
                    // The detail page address is built from the product's goodsId.
                    intent.putExtra(WebBaseActivity.URL_EXTRA, "https://m.shop.example/goodDetail?id=" + product.getGoodsId());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ProductViewHolder {
        TextView titleView;
        TextView priceView;
        TextView soldView;
        TextView vipPriceView;
        ImageView imageView;
    }
}
