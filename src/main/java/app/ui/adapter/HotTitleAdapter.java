/*
 * Lists hot-topic titles and opens a detail activity for the tapped topic, passing it the whole
 * bean. It keeps the caller's list; updateItems clears it when refreshing, appends and redraws.
 * Each getView reuses the TitleHolder stored as the row's tag, sets the title and replaces the
 * row's click listener with one bound to the current item.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.AppUtils;

import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.activity.HotDetailActivity;
import mall.lbbe.com.mode.HotBean;

public class HotTitleAdapter extends BaseAdapter {
    private List<HotBean> hotItems;
    private Context context;

    public HotTitleAdapter(List<HotBean> hotItems, Context context) {
        this.hotItems = hotItems;
        this.context = context;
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
        TitleHolder holder=null;
        if(view==null){
            holder=new TitleHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_community_hot,null);
            holder.titleView=view.findViewById(R.id.tv_title);
            TextView tvHot=view.findViewById(R.id.tv_hot);
            TextView tvR=view.findViewById(R.id.tv_r);
            TextView tvNew=view.findViewById(R.id.tv_new);

            view.setTag(holder);
        }else {
            holder= (TitleHolder) view.getTag();
        }
        if(hotItems.size()>0){
            final HotBean item=hotItems.get(position);
            holder.titleView.setText(AppUtils.isEmpty(item.getTitle())?"":item.getTitle());
            // The final item captured here is what the detail screen receives, so a recycled row
            // always opens the topic it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isFastClick()){
                        return;
                    }
                    Intent intent=new Intent(context,HotDetailActivity.class);
                    // Passing the bean through putExtra requires HotBean to be Serializable or
                    // Parcelable; it is stored under the key "data".
                    intent.putExtra("data",item);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }




        return view;
    }

   class TitleHolder{
        TextView titleView;
   }
}
