/*
 * Shows saved search terms as rows, each with a remove icon. Removing a term deletes it through
 * SearchHistory, reloads the saved list and replaces the adapter's contents with it. After a
 * removal the rows therefore match the stored history rather than a local edit of the list.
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
import app.util.SearchHistory;

import java.util.List;

import mall.lbbe.com.R;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> history;
    private Context context;

    public SearchHistoryAdapter(List<String> history, Context context) {
        this.history = history;
        this.context = context;
    }

    /**
     * With clean false the terms are appended after the current ones, which can repeat terms
     * already shown.
     */
    public void updateHistory(List<String> history, boolean clean) {
        if (clean) this.history.clear();
        this.history.addAll(history);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the term.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder holder = null;
        if (convertView == null) {
            holder = new SearchHistoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
            holder.removeView = convertView.findViewById(R.id.iv);
            holder.textView = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }
        if (history.size() > 0) {
            holder.textView.setText(history.get(position));
            // The listener reads the term at position when clicked, and is set again on each bind
            // so a recycled row removes its current term.
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) return;
                    SearchHistory.removeSearch(context, history.get(position), Boolean.FALSE);
                    List<String> searchHistory = SearchHistory.getSearchHistory(context);
                    // Passing clean true clears the held list before adding the reloaded terms, so
                    // the removed term does not stay behind.
                    updateHistory(searchHistory, true);
                }
            });
        }
        return convertView;
    }

    class SearchHistoryViewHolder {
        TextView textView;
        ImageView removeView;
    }
}
