/*
 * Shows family relations as rows of names followed by one trailing add-button row. getCount
 * reserves the extra row, and getView uses the last position to choose which of the two views is
 * visible. updateRelations edits the held list in place before a redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.mode.RelationBean;

public class RelationAdapter extends BaseAdapter {
    private List<RelationBean.Relation> relations;
    private Context context;

    public RelationAdapter(List<RelationBean.Relation> relations, Context context) {
        this.relations = relations;
        this.context = context;
    }

    public List<RelationBean.Relation> getRelations() {
        // Returns the held list itself, so callers see and can change the adapter's data.
        return relations;
    }

    public void updateRelations(List<RelationBean.Relation> relations, boolean clean) {
        // With clean false the new relations are appended after the current ones.
        if (clean) {
            this.relations.clear();
        }
        this.relations.addAll(relations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The last row is the add button
        return relations.size() > 0 ? relations.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelationViewHolder holder;
        if (convertView == null) {
            holder = new RelationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_family_relation, null);
            holder.nameView = convertView.findViewById(R.id.tv_relation);
            holder.addButton = convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        } else {
            holder = (RelationViewHolder) convertView.getTag();
        }
        // Both visibilities are set in each branch because a recycled row may come from the other
        // kind.
        if (relations.size() > 0 && position != getCount() - 1) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            RelationBean.Relation relation = relations.get(position);
            holder.nameView.setText(relation.getName());
        } else {
            holder.nameView.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class RelationViewHolder {
        TextView nameView;
        ImageView addButton;
    }
}
