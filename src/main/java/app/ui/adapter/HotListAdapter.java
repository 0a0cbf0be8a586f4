/*
 * Lists hot topics as numbered rows with a title, repost and read counts, content text and an
 * optional logo. The adapter shares the caller's list: updateItems clears it when refreshing,
 * appends and redraws, and getHotItems returns that same live list. getView reuses recycled rows
 * through the HotItemHolder tag and rewrites every field, because a recycled row still shows its
 * previous topic.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.mode.HotBean;

public class HotListAdapter extends BaseAdapter {

    private List<HotBean> hotItems;
    private Context context;

    public HotListAdapter(List<HotBean> hotItems, Context context) {
        this.hotItems = hotItems;
        this.context = context;
    }

    public List<HotBean> getHotItems() {
        return hotItems;
    }

    /**
     * newItems must not be null, as addAll would throw.
     */
    public void updateItems(List<HotBean> newItems,boolean isRefresh){
        if(isRefresh){
            hotItems.clear();
        }
        hotItems.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hotItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HotItemHolder holder=null;
        if(view==null){
            holder=new HotItemHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_hot_list,null);
            holder.titleView=view.findViewById(R.id.tv_title);
            holder.readView=view.findViewById(R.id.tv_read);
            holder.contentView=view.findViewById(R.id.tv_content);
            holder.numberView=view.findViewById(R.id.tv_num);
            holder.logoView=view.findViewById(R.id.iv);
            view.setTag(holder);
        }else{
            holder= (HotItemHolder) view.getTag();
        }
        if(hotItems.size()>0){
             HotBean item=hotItems.get(position);
             holder.titleView.setText(AppUtils.isEmpty(item.getTitle())?"":item.getTitle());
             // The rank is the 1-based position: position 0 shows "1" and position 9 shows "10".
             holder.numberView.setText(""+(position+1));
             // Both counts are concatenated as the bean returns them, each followed by a fixed
             // label, with a space between the two parts.
             holder.readView.setText(item.getDiscussNum()+"转发 "+item.getReadNum()+"阅读");
             holder.contentView.setText(AppUtils.isEmpty(item.getContent())?"":item.getContent());
             // The logo is loaded only when its URL is not empty; otherwise the old one is cleared.
             if(!AppUtils.isEmpty(item.getLogoUrl())){

                 ImageLoader.loadImage(context,item.getLogoUrl(),holder.logoView);
             }else{
                 // Clearing also cancels any load still pending from this view's previous row.
                 Glide.with(context).clear(holder.logoView);
             }
        }

        return view;
    }

  class  HotItemHolder{
      TextView titleView;
      TextView readView;
      TextView contentView;
      TextView numberView;
      ImageView logoView;
  }
}
