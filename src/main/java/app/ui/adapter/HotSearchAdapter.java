/*
 * Shows hot search entries as rows with a title and a divider line, and tapping a row opens
 * HotDetailActivity with that entry. updateHotItems fills or replaces the held list in place.
 * getView inflates a row only when none is recycled and caches its views in a tag holder. Every
 * time a row is shown, it sets the row's title, line and click handler again.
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

public class HotSearchAdapter extends BaseAdapter {
    private List<HotBean> hotItems;
    private Context context;

    public HotSearchAdapter(List<HotBean> hotItems, Context context) {
        this.hotItems = hotItems;
        this.context = context;
    }

    public void updateHotItems(List<HotBean> hotItems, boolean clean) {
        if (clean) this.hotItems.clear();
        this.hotItems.addAll(hotItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hotItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the HotBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotSearchViewHolder holder = null;
        if (convertView == null) {
            holder = new HotSearchViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_hot, null);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.lineView = convertView.findViewById(R.id.line);

            convertView.setTag(holder);
        } else {
            holder = (HotSearchViewHolder) convertView.getTag();
        }
        if (hotItems.size() > 0) {
            // The line shows on even positions unless there is exactly one entry: with three
            // entries, positions 0 and 2 show it and position 1 hides it, while a lone entry at
            // position 0 hides it.
            if (position % 2 == 0 && hotItems.size() != 1) {
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.INVISIBLE);
            }
            // An empty title clears the text view.
            if (!AppUtils.isEmpty(hotItems.get(position).getTitle())) {
                holder.titleView.setText(hotItems.get(position).getTitle());
            } else {
                holder.titleView.setText("");
            }
            // A new listener is set on every bind so a recycled row opens the entry now at its
            // position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that AppUtils.isFastClick reports as too quick is dropped.
                    if (AppUtils.isFastClick()) return;
                    Intent intent = new Intent(context, HotDetailActivity.class);
                    intent.putExtra("data", hotItems.get(position));
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class HotSearchViewHolder {
        TextView titleView;
        View lineView;
    }
}
