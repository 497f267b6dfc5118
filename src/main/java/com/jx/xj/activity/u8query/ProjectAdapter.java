/*
 * Shows a list of ProjectModel rows in a RecyclerView, one row_project layout per item. bindData
 * fills each row with the code-name label, the bmmc text and four amounts formatted with thousands
 * separators, and shows the zxqk region only when sr or zc is nonzero. onBindViewHolder then
 * attaches click handlers to zbmx and, if visible, zxqk. Both handlers report to the same
 * OnItemClickListener with position, model and the tapped view, so the listener tells them apart
 * by view id. append and clear change the backing list in place and then redraw every row.
 */
package com.jx.xj.activity.u8query;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.u8query.ProjectModel;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by all instances of this class and set by whichever constructor ran
     * last; it is only used to get a LayoutInflater in onCreateViewHolder.
     */
    private static Context mContext;
    /**
     * Held by reference, not copied, so append and clear also change the list the caller passed
     * in.
     */
    private List<ProjectModel> mList;
    private OnItemClickListener<ProjectModel> mOnItemClickListener;

    public ProjectAdapter(Context context, List<ProjectModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not only the newly added ones.
     */
    public void append(List<ProjectModel> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * After this getItemCount returns 0 and the list shows no rows.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<ProjectModel> listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RowHolder(inflater.inflate(R.layout.row_project, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder rowHolder = (RowHolder)holder;

        // Final so the click handlers below capture the model of this exact binding.
        final ProjectModel model = mList.get(position);
        rowHolder.bindData(model);

        // Set again on every bind so that a recycled holder reports the current row's model, not
        // the one it last showed.
        rowHolder.zbmx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, model, v);
                }
            }
        });

        // Depends on bindData having already set zxqk's visibility, so the two calls must stay in
        // this order; a hidden zxqk gets no new handler, but it is GONE and cannot be tapped.
        if (rowHolder.zxqk.getVisibility() == View.VISIBLE) {
            rowHolder.zxqk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, model, v);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView xmmc;
        TextView bmmc;
        TextView qcye;
        TextView sr;
        TextView zc;
        TextView ye;
        RelativeLayout zbmx;
        RelativeLayout zxqk;

        public RowHolder(View itemView) {
            super(itemView);
            xmmc = (TextView) itemView.findViewById(R.id.xmmc);
            bmmc = (TextView) itemView.findViewById(R.id.bmmc);
            qcye = (TextView)itemView.findViewById(R.id.qcye);
            sr = (TextView)itemView.findViewById(R.id.sr);
            zc = (TextView)itemView.findViewById(R.id.zc);
            ye = (TextView)itemView.findViewById(R.id.ye);
            zbmx = (RelativeLayout) itemView.findViewById(R.id.zbmx);
            zxqk = (RelativeLayout) itemView.findViewById(R.id.zxqk);
        }

        void bindData(ProjectModel model) {
            // Joins code and name with a hyphen, e.g. code "001" and name "Road" give "001-Road".
            xmmc.setText(model.getXmdm() + "-" + model.getXmmc());
            bmmc.setText(model.getBmmc());

            // Pattern gives two decimals and comma grouping: 1234567.5 becomes "1,234,567.50" and
            // 0 becomes "0.00".
            DecimalFormat df = new DecimalFormat("###,##0.00");
            qcye.setText(df.format(model.getQcye()));
            sr.setText(df.format(model.getSr()));
            zc.setText(df.format(model.getZc()));
            ye.setText(df.format(model.getYe()));

            // Exact comparison with zero, so zxqk is shown if either value is nonzero, e.g. sr 0
            // and zc 12.5; both branches set visibility so a recycled row doesn't keep the
            // previous row's state.
            if (model.getSr() == 0.00 && model.getZc() == 0.00) {
                zxqk.setVisibility(View.GONE);
            }
            else {
                zxqk.setVisibility(View.VISIBLE);
            }
        }
    }
}
