/*
 * Shows family members in an AdapterView, one row per member with an avatar and the relation text.
 * It keeps the caller's list: updateFamilies clears it on refresh, appends the new members and
 * redraws. getFamilies hands out that same live list, so edits made through it change what the
 * adapter shows after the next redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.mode.FamilyBean;

public class FamilyAdapter extends BaseAdapter {
    private List<FamilyBean.Family> families;
    private Context context;

    public FamilyAdapter(List<FamilyBean.Family> families, Context context) {
        this.families = families;
        this.context = context;
    }

    public List<FamilyBean.Family> getFamilies() {
        return families;
    }

    /**
     * families must not be null, as addAll would throw.
     */
    public void updateFamilies(List<FamilyBean.Family> families, boolean isRefresh) {
        if(isRefresh){
            this.families.clear();
        }
        this.families.addAll(families);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return families.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the family bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FamilyHolder holder=null;
        // Each inflated row stores its FamilyHolder as its tag, so recycled rows skip the view
        // lookups.
        if(view==null){
            holder=new FamilyHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_family,null);
            holder.avatarView=view.findViewById(R.id.iv_head);
            holder.relationView=view.findViewById(R.id.tv_relation);
            view.setTag(holder);
        }else{
           holder= (FamilyHolder) view.getTag();
        }

        if(families.size()>0){
            FamilyBean.Family family=families.get(position);
            holder.relationView.setText(AppUtils.isEmpty(family.getRelation())?"":family.getRelation());
            // The relation text falls back to empty, but the avatar URL goes to ImageLoader as is,
            // with no empty check.
            ImageLoader.loadImage(context,family.getAvatar(),holder.avatarView);

        }
        return view;
    }

    class FamilyHolder{
        ImageView avatarView;
        TextView relationView;
    }
}
