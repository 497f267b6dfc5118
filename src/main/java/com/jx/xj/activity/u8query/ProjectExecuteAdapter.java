/*
 * Binds ExecuteModel rows into row_project_execute for ProjectExecuteActivity. It has no click
 * handling. bindData copies lx, djzt, rq, djh and zy as text and formats sr and zc with thousands
 * separators. Each amount's container is hidden when that amount is exactly zero. The list is
 * fixed at construction.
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
import com.jx.xj.data.entity.u8query.ExecuteModel;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectExecuteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so all instances share it and the most recent constructor sets it; it is used only
     * to get an inflater.
     */
    private static Context mContext;
    private List<ExecuteModel> mList;

    public ProjectExecuteAdapter(Context context, List<ExecuteModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RowHolder(inflater.inflate(R.layout.row_project_execute, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder rowHolder = (RowHolder)holder;

        // getItemCount returns the same list's size, so positions passed here are always within
        // it.
        ExecuteModel item = mList.get(position);
        rowHolder.bindData(item);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView lx;
        TextView djzt;
        TextView rq;
        TextView djh;
        TextView zy;
        TextView sr;
        TextView zc;

        RelativeLayout layout_sr;
        RelativeLayout layout_zc;

        public RowHolder(final View itemView) {
            super(itemView);
            lx = (TextView)itemView.findViewById(R.id.lx);
            djzt = (TextView)itemView.findViewById(R.id.djzt);
            rq = (TextView)itemView.findViewById(R.id.rq);
            djh = (TextView)itemView.findViewById(R.id.djh);
            zy = (TextView)itemView.findViewById(R.id.zy);
            sr = (TextView)itemView.findViewById(R.id.sr);
            zc = (TextView)itemView.findViewById(R.id.zc);

            layout_sr = (RelativeLayout)itemView.findViewById(R.id.layout_sr);
            layout_zc = (RelativeLayout)itemView.findViewById(R.id.layout_zc);
        }

        void bindData(ExecuteModel model) {
            // Two decimals with comma grouping, e.g. 2500 becomes "2,500.00".
            DecimalFormat df = new DecimalFormat("###,##0.00");

            lx.setText(model.getLx());
            djzt.setText(model.getDjzt());
            rq.setText(model.getRq());
            djh.setText(model.getDjh());
            zy.setText(model.getZy());
            sr.setText(df.format(model.getSr()));
            zc.setText(df.format(model.getZc()));

            // Both containers are reset to visible first because a recycled holder may have hidden
            // one for an earlier row. For example, sr 0 and zc 300 then show only the zc line,
            // "300.00", and if both are zero, both lines are hidden.
            layout_sr.setVisibility(View.VISIBLE);
            layout_zc.setVisibility(View.VISIBLE);
            // Exact zero comparison, so any nonzero amount, even 0.01, keeps its line visible.
            if (model.getSr() == 0.00)
                layout_sr.setVisibility(View.GONE);
            if (model.getZc() == 0.00)
                layout_zc.setVisibility(View.GONE);
        }

    }

}
