/*
 * Lists family reports with the user's name and sampler number, plus two actions per row: viewing
 * the report in PdfViewActivity and sending a broadcast named by MainTabs.fragmentMall. Both
 * actions drop fast repeat clicks and return early unless PrefHelper.isLoggedIn reports a login.
 * Viewing also needs a report URL and shows a toast when it is empty. updateReports edits the held
 * list in place, and rows are inflated only when none is recycled and are reused through a tag
 * holder.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.fragment.MainTabs;
import app.util.AppUtils;
import app.util.PrefHelper;
import app.util.ToastUtils;

import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.activity.PdfViewActivity;
import mall.lbbe.com.mode.ReportBean;

public class ReportAdapter extends BaseAdapter {
    private List<ReportBean.Report> reports;
    /**
     * An Activity rather than a plain Context is kept because the view action calls runOnUiThread
     * on it.
     */
    private Activity activity;

    public ReportAdapter(List<ReportBean.Report> reports, Activity activity) {
        this.reports = reports;
        this.activity = activity;
    }

    public void updateReports(List<ReportBean.Report> reports, boolean clean) {
        if (clean) {
            this.reports.clear();
        }
        this.reports.addAll(reports);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reports.size();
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
        ReportViewHolder holder;
        if (convertView == null) {
            holder = new ReportViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_family_report, null);
            ImageView headView = convertView.findViewById(R.id.iv_head);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.samplerNoView = convertView.findViewById(R.id.tv_relation);
            holder.checkView = convertView.findViewById(R.id.check);
            holder.downloadView = convertView.findViewById(R.id.tv_download);

            convertView.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }
        if (reports.size() > 0) {
            ReportBean.Report report = reports.get(position);
            // Empty names and sampler numbers become empty text so a recycled row does not keep
            // old values; a present number gets a label prefix.
            holder.nameView.setText(AppUtils.isEmpty(report.getUserName()) ? "" : report.getUserName());
            holder.samplerNoView.setText(AppUtils.isEmpty(report.getSamplerNo()) ? "" : "编号:" + report.getSamplerNo());
            // Listeners capture this bind's report and are set again on each reuse, so a recycled
            // row acts on its current report.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) return;
                    // The URL check runs before the login check, so a missing report shows the
                    // toast even when not logged in.
                    if (AppUtils.isEmpty(report.getReportUrl())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("报告未上传,请稍后再试.");
                            }
                        });
                        return;
                    }
                    if (!PrefHelper.isLoggedIn(activity, false)) return;
                    Intent intent = new Intent(activity, PdfViewActivity.class);
                    // The whole Report object is passed under the key "url", not just its URL
                    // string.
                    intent.putExtra("url", report);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });

            holder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) return;
                    if (!PrefHelper.isLoggedIn(activity, false)) return;
                    Intent intent = new Intent(MainTabs.fragmentMall);
                    // The broadcast goes out through the application context and carries no
                    // extras.
                    activity.getApplicationContext().sendBroadcast(intent);
                }
            });
        }
        return convertView;
    }

    class ReportViewHolder {
        TextView nameView;
        TextView samplerNoView;
        TextView checkView;
        TextView downloadView;
    }
}
