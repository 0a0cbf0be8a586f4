/*
 * Feeds a ListView of community posts and embeds, in the second row, a horizontally scrolling
 * strip of hot-post cards with a moving scroll indicator. getView binds each post row with the
 * name, time, summary (first keyword match highlighted), up to three images and an avatar; a tap
 * opens the web detail screen. Shared state lives in the adapter: the caller's post list, a
 * separately set hot list, the keyword and a display mode that caps the row count. setKeyword and
 * setDisplayMode redraw immediately, but setHotList does not.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.SpanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.activity.WebBaseActivity;
import mall.lbbe.com.customview.CircleImageView;
import mall.lbbe.com.mode.CommunityListBeam;

public class CommunityListAdapter extends BaseAdapter {
    private List<CommunityListBeam> items;
    private List<CommunityListBeam> hotList;
    private Context context;
    private String keyword;
    /**
     * Any value other than 0 shows every post, so this default of 2 shows all of them.
     */
    private int displayMode=2;

    public CommunityListAdapter(List<CommunityListBeam> items, Context context) {
        this.items = items;
        this.context = context;
    }


    /**
     * Existing children are removed first, so rebinding row 1 never duplicates cards. Each card
     * shows the first image of a comma-separated URL list and the summary, hides both price views,
     * and is sized to a third of the screen width less a margin.
     */
    private void addCards(List<CommunityListBeam> data, final Context context, LinearLayout layout) {
        layout.removeAllViews();
        for(final CommunityListBeam item:data){
            View view= LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_community_card,null);
            ImageView imageView=view.findViewById(R.id.iv);
            if(!AppUtils.isEmpty(item.getImgUrl())){
                String url=item.getImgUrl();
                //约定用","分隔图片,从中取第一张
                if(url.contains(",")){
                    String[] urls=url.split(",");
                    url=urls[0];
                }
                ImageLoader.loadImage(context,url,imageView);
            }
            TextView textView=view.findViewById(R.id.tv);
            textView.setText(AppUtils.isEmpty(item.getSummarize())?"":item.getSummarize());
            TextView priceView=view.findViewById(R.id.tv_price);
            TextView vipPriceView=view.findViewById(R.id.tv_vip_price);
            priceView.setVisibility(View.GONE);
            vipPriceView.setVisibility(View.GONE);
            // Example: with a 1080-pixel screen and AppUtils.dp2px returning 45, each card is
            // (1080 - 45) / 3 = 345 pixels wide, so about three cards fit across the screen.
            int width=(AppUtils.getScreenWidth(context.getApplicationContext())-AppUtils.dp2px(context,15.0f))/3;
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            // Uses the same tap handling as the post rows: fast taps are dropped, and the web
            // detail screen gets the content-id URL plus title, summary and image extras with the
            // same fallbacks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isFastClick()){
                        return;
                    }
                    Intent intent=new Intent(context,WebBaseActivity.class);
                    intent.putExtra(WebBaseActivity.URL_EXTRA,"https://m.shop.example/detailDetach?id="+item.getContentId());

                    intent.putExtra(WebBaseActivity.TITLE_EXTRA,AppUtils.isEmpty(item.getTitle())?"星河优选":item.getTitle());
                    intent.putExtra(WebBaseActivity.CONTENT_EXTRA,AppUtils.isEmpty(item.getSummarize())?"来自星河优选的社区文章":item.getSummarize());
                    intent.putExtra(WebBaseActivity.IMG_URL_EXTRA,AppUtils.isEmpty(item.getImgUrl())?null:item.getImgUrl());
                    context.startActivity(intent);
                }
            });
            layout.addView(view);
        }

    }

    /**
     * The list is cleared only when isRefresh is true, then the new items are appended. newItems
     * must not be null, since addAll would throw.
     */
    public void updateItems(List<CommunityListBeam> newItems,boolean isRefresh){
        if(isRefresh){
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Copies the cards into the adapter's own list, created on first use, so later changes to
     * newItems do not alter the strip. The new cards appear when row 1 is next bound, for example
     * after updateItems or setKeyword.
     */
    public void setHotList(List<CommunityListBeam> newItems){
        if(hotList==null){
            hotList=new ArrayList<>();

        }else{
            hotList.clear();
        }
        hotList.addAll(newItems);
    }

    /**
     * A null or empty keyword turns highlighting off for every row.
     */
    public void setKeyword(String keyword){
        this.keyword=keyword;
        notifyDataSetChanged();
    }

    /**
     * 0 最多显示2条
     * 其他值 显示所有
     * @param displayMode 显示模式
     */
    public void setDisplayMode(int displayMode){
        this.displayMode=displayMode;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        //displayMode为0时最多展示2条记录
       if(items.size()>2) {
           if (displayMode!=0){
               return items.size();
           }else{
               return 2;
           }
       }else{
           return items.size();
       }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, as getItemId does below.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder=null;
        // A recycled convertView carries its ListItemHolder as its tag, so view lookups happen
        // only when a row is first inflated.
        if(convertView==null){
            holder=new ListItemHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_community,null);

            holder.nameView=convertView.findViewById(R.id.tv_name);
            holder.timeView=convertView.findViewById(R.id.tv_time);
            holder.contentView=convertView.findViewById(R.id.content);
            holder.avatarView=convertView.findViewById(R.id.iv_user);
            holder.hotLayout=convertView.findViewById(R.id.layout_hot);
            holder.cardLayout=convertView.findViewById(R.id.layout_h);
            holder.scrollView=convertView.findViewById(R.id.scrollView);
            holder.indicatorLayout=convertView.findViewById(R.id.layout_indicator);
            holder.parentLayout=convertView.findViewById(R.id.parent_layout);
            holder.mainLine=convertView.findViewById(R.id.main_line);
            holder.imageView1=convertView.findViewById(R.id.iv1);
            holder.imageView2=convertView.findViewById(R.id.iv2);
            holder.imageView3=convertView.findViewById(R.id.iv3);

            convertView.setTag(holder);
        }else{
            holder= (ListItemHolder) convertView.getTag();
        }
        if(items.size()>0){
            final CommunityListBeam item=items.get(position);
            holder.nameView.setText(AppUtils.isEmpty(item.getNickName())?"":item.getNickName());
            holder.timeView.setText(AppUtils.isEmpty(item.getPublishDate())?"":item.getPublishDate());
            String content=item.getSummarize();
            if(!AppUtils.isEmpty(content)){
                // Only the first occurrence is highlighted. For summary "abcab" and keyword "ab",
                // start is 0 and end is 2, so characters 0 and 1 get the search colour.
                if(!AppUtils.isEmpty(keyword) && content.contains(keyword)){
                    int start=content.indexOf(keyword);
                    int end=start+keyword.length();
                    holder.contentView.setText(SpanUtils.highlight(content,start,end, context.getColor(R.color.search_text_color)));
                }else{
                    holder.contentView.setText(content);
                }
            }else{
                holder.contentView.setText("");
            }


            // The image rules match the card adapter: GONE when there is no URL, INVISIBLE for
            // unused slots, and at most the first three comma-separated URLs shown.
            if(!AppUtils.isEmpty(item.getImgUrl())){
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);
                String url=item.getImgUrl();
                //约定多张图片用","分隔
                if(url.contains(",")){
                    String[] urls=url.split(",");
                    List<String> list= Arrays.asList(urls);
                    if(list!=null && list.size()>0){
                        ImageLoader.loadImage(context,list.get(0),holder.imageView1);
                        holder.imageView2.setVisibility(View.INVISIBLE);
                        holder.imageView3.setVisibility(View.INVISIBLE);
                        if(list.size()==2){
                            ImageLoader.loadImage(context,list.get(1),holder.imageView2);
                            holder.imageView2.setVisibility(View.VISIBLE);
                        }
                        if(list.size()>2){
                            ImageLoader.loadImage(context,list.get(1),holder.imageView2);
                            holder.imageView2.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(context,list.get(2),holder.imageView3);
                            holder.imageView3.setVisibility(View.VISIBLE);
                        }
                    }

                }else{
                    ImageLoader.loadImage(context,url,holder.imageView1);
                    holder.imageView2.setVisibility(View.INVISIBLE);
                    holder.imageView3.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.imageView1.setVisibility(View.GONE);
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3.setVisibility(View.GONE);
            }

            if(!AppUtils.isEmpty(item.getAvatar())){
                ImageLoader.loadImage(context,item.getAvatar(),holder.avatarView);
            }else{
                // Clearing the pending Glide request first stops an earlier avatar load for this
                // recycled row from replacing the default.
                Glide.with(context).clear(holder.avatarView);
                holder.avatarView.setImageResource(R.mipmap.icon_community_head_default);
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isFastClick()){
                        return;
                    }
                    if(item==null){
                        return;
                    }
                    Intent intent=new Intent(context,WebBaseActivity.class);

                    intent.putExtra(WebBaseActivity.URL_EXTRA,"https://m.shop.example/detailDetach?id="+item.getContentId());

                    intent.putExtra(WebBaseActivity.TITLE_EXTRA,AppUtils.isEmpty(item.getTitle())?"星河优选":item.getTitle());
                    intent.putExtra(WebBaseActivity.CONTENT_EXTRA,AppUtils.isEmpty(item.getSummarize())?"来自星河优选的社区文章":item.getSummarize());
                    intent.putExtra(WebBaseActivity.IMG_URL_EXTRA,AppUtils.isEmpty(item.getImgUrl())?null:item.getImgUrl());
                    context.startActivity(intent);
                }
            });



            //在第2条社区列表项中显示热门帖子卡片流
            if(hotList!=null && hotList.size()>0 && items.size()>=2){
                // The strip belongs to position 1 only, which needs at least two posts to exist.
                // Every other row, and every row when the hot list is empty, sets hotLayout GONE,
                // because a recycled view may still show the strip from position 1.
                if(position==1){
                    holder.hotLayout.setVisibility(View.VISIBLE);
                    // Setting a listener makes hotLayout clickable, so taps on the strip's
                    // container are consumed here and do not reach the row's listener.
                    holder.hotLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    addCards(hotList,context,holder.cardLayout);
                    //仅当卡片个数超过3个时，才需要画出卡片流的滚动条
                    if(hotList.size()>3){
                        holder.indicatorLayout.setVisibility(View.VISIBLE);
                    }else{
                        holder.indicatorLayout.setVisibility(View.INVISIBLE);
                    }

                    // holder is assigned in two branches and is not effectively final, so a final
                    // copy is captured instead. The listener is replaced on each bind of this row
                    // and does nothing while the indicator is INVISIBLE.
                    final ListItemHolder holderRef=holder;
                    holder.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            if(holderRef.indicatorLayout.getVisibility()==View.INVISIBLE){
                               return;
                            }

                            int viewWidth=v.getWidth();
                            //可视屏滚动时，中间的滚动条如何移动
                            float progress=(float) scrollX/(holderRef.cardLayout.getWidth()-viewWidth);
                            int indicatorLength=holderRef.parentLayout.getWidth()-holderRef.mainLine.getWidth();
                           float offset= indicatorLength*progress;
                            holderRef.mainLine.setTranslationX(offset);
                        }
                    });




                }else{
                    holder.hotLayout.setVisibility(View.GONE);
                }
            }else{
                holder.hotLayout.setVisibility(View.GONE);
            }



        }


        return convertView;
    }

    /**
     * Caches one row's views; the fields from hotLayout through mainLine belong to the hot-card
     * strip, which only row 1 shows.
     */
    class ListItemHolder{
        TextView nameView;
        TextView timeView;
        TextView contentView;
        CircleImageView avatarView;
        LinearLayout hotLayout;
        LinearLayout cardLayout;
        HorizontalScrollView scrollView;
        RelativeLayout indicatorLayout;
        RelativeLayout parentLayout;
        View mainLine;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
    }
}
