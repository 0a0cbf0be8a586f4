/*
 * Binds community post beans to RecyclerView cards showing the author name, publish time, summary,
 * avatar and up to three post images. Tapping a card's content area opens a web detail screen. The
 * adapter keeps the list given to its constructor, so updateItems clears and appends to that same
 * caller-owned list before calling notifyDataSetChanged. onCreateViewHolder inflates a row and
 * caches its views in a CardHolder. onBindViewHolder then resets every view for the bound
 * position, because holders are recycled between positions.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.LogUtils;

import java.util.Arrays;
import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.activity.WebBaseActivity;
import mall.lbbe.com.customview.CircleImageView;
import mall.lbbe.com.mode.CommunityListBeam;

public class CommunityCardAdapter extends RecyclerView.Adapter<CommunityCardAdapter.CardHolder> {
    private List<CommunityListBeam> items;
    private Context context;

    public CommunityCardAdapter(List<CommunityListBeam> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        if(items.size()==0){
            return;
        }

        // The bean is captured as final so the click listener set below opens the post bound at
        // this moment; each rebind replaces the listener.
        final CommunityListBeam item = items.get(position);
        //防止返回的数据为空
        if (item == null) {
            return;
        }

        holder.nameView.setText(AppUtils.isEmpty(item.getNickName()) ? "" : item.getNickName());
        holder.timeView.setText(AppUtils.isEmpty(item.getPublishDate()) ? "" : item.getPublishDate());
        holder.summaryView.setText(AppUtils.isEmpty(item.getSummarize())?"":item.getSummarize());

        // With no image URL all three image views are GONE, so the row collapses; otherwise unused
        // slots become INVISIBLE and keep their space in the row.
        if (!AppUtils.isEmpty(item.getImgUrl())) {
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView3.setVisibility(View.VISIBLE);

            String url = item.getImgUrl();
            //约定多张图片用","分隔
            if (url.contains(",")) {
                // String.split drops trailing empty strings, so "a,b," yields two URLs. "a,b"
                // takes the size-2 branch and leaves image 3 hidden, while "a,b,c,d" loads only
                // the first three.
                String[] urls = url.split(",");
                List<String> list = Arrays.asList(urls);
                if (list != null && list.size() > 0) {
                    ImageLoader.loadImage(context, list.get(0), holder.imageView1);
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.INVISIBLE);
                    holder.imageView3.setVisibility(View.INVISIBLE);

                    if (list.size() == 2) {
                        ImageLoader.loadImage(context, list.get(1), holder.imageView2);
                        holder.imageView2.setVisibility(View.VISIBLE);
                    }
                    if (list.size() > 2) {
                        ImageLoader.loadImage(context, list.get(1), holder.imageView2);
                        holder.imageView2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(context, list.get(2), holder.imageView3);
                        holder.imageView3.setVisibility(View.VISIBLE);

                    }
                }

            } else {
                // A single URL with no comma fills only the first slot.
                ImageLoader.loadImage(context, url, holder.imageView1);
                holder.imageView2.setVisibility(View.INVISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.imageView1.setVisibility(View.GONE);
            holder.imageView2.setVisibility(View.GONE);
            holder.imageView3.setVisibility(View.GONE);
        }

        if (!AppUtils.isEmpty(item.getAvatar())) {
            ImageLoader.loadImage(context, item.getAvatar(), holder.avatarView);
        } else {
            // Clearing the Glide request first stops a load still pending from this holder's
            // previous position from overwriting the default avatar set next.
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.mipmap.icon_community_head_default);
        }
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppUtils.isFastClick() reports true the tap is ignored and no activity is
                // started.
                if(AppUtils.isFastClick()){
                    return;
                }
                // The detail URL is the fixed address with the post's content id appended. An
                // empty title or summary falls back to a fixed default text, and an empty image
                // URL is passed as null.
                Intent intent=new Intent(context,WebBaseActivity.class);

                intent.putExtra(WebBaseActivity.URL_EXTRA,"https://m.shop.example/detailDetach?id="+item.getContentId());

                intent.putExtra(WebBaseActivity.TITLE_EXTRA,AppUtils.isEmpty(item.getTitle())?"星河优选":item.getTitle());
                intent.putExtra(WebBaseActivity.CONTENT_EXTRA,AppUtils.isEmpty(item.getSummarize())?"来自星河优选的社区文章":item.getSummarize());
                intent.putExtra(WebBaseActivity.IMG_URL_EXTRA,AppUtils.isEmpty(item.getImgUrl())?null:item.getImgUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public CommunityCardAdapter.CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the parent's layout params and
        // leaves RecyclerView to add the view itself.
        View view= LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.item_list_community,parent,false);

        return new CardHolder(view);
    }

    /**
     * A null list only logs and returns, leaving the current items unchanged. Otherwise isRefresh
     * true replaces all items and false appends, and every call redraws the whole list.
     */
    public void updateItems(List<CommunityListBeam> newItems,boolean isRefresh){
        if(newItems==null){
            LogUtils.logError("test labelId","source==null");
            return;
        }
        LogUtils.logError("test labelId","refresh data 1111111111");
        if(isRefresh){
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches a row's views once per inflated layout so each bind avoids repeated findViewById
     * lookups.
     */
    static class CardHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView timeView;
        TextView summaryView;
        CircleImageView avatarView;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        LinearLayout contentLayout;
        public CardHolder(View view) {
            super(view);
            nameView=view.findViewById(R.id.tv_name);
            timeView=view.findViewById(R.id.tv_time);
            summaryView=view.findViewById(R.id.content);
            avatarView=view.findViewById(R.id.iv_user);
            imageView1=view.findViewById(R.id.iv1);
            imageView2=view.findViewById(R.id.iv2);
            imageView3=view.findViewById(R.id.iv3);
            contentLayout=view.findViewById(R.id.layout_content);
        }
    }
}
