/*
 * Binds BudgetModel rows into row_project_budget for ProjectBudgetActivity. bindData shows zbdm,
 * zy, an optional kyzx line and four amounts formatted with thousands separators. The zxqk region
 * is shown only when sr or zc is nonzero. onBindViewHolder attaches a click handler only to a
 * visible zxqk, and the handler reports position, item and view to the listener. The list is fixed
 * at construction; there is no append or clear.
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
import com.jx.xj.data.entity.u8query.BudgetModel;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectBudgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so all instances share it and the last constructor call sets it; it is only read in
     * onCreateViewHolder to get an inflater.
     */
    private static Context mContext;
    private List<BudgetModel> mList;
    private OnItemClickListener<BudgetModel> mOnItemClickListener;

    public ProjectBudgetAdapter(Context context, List<BudgetModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener<BudgetModel> listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RowHolder(inflater.inflate(R.layout.row_project_budget, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder rowHolder = (RowHolder)holder;

        // Final so the click handler captures the item of this binding.
        final BudgetModel item = mList.get(position);
        rowHolder.bindData(item);

        // Reads the visibility that bindData just set, so bindData must run first; rows with zero
        // sr and zc get no handler.
        if (rowHolder.zxqk.getVisibility() == View.VISIBLE) {
            rowHolder.zxqk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before setOnItemClickListener is called does nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, item, v);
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
        TextView zbdm;
        TextView zy;
        TextView kyzx;
        TextView qcye;
        TextView sr;
        TextView zc;
        TextView ye;

        RelativeLayout zxqk;
        RelativeLayout layout_kyzx;

        public RowHolder(final View itemView) {
            super(itemView);
            zbdm = (TextView)itemView.findViewById(R.id.zbdm);
            zy = (TextView)itemView.findViewById(R.id.zy);
            kyzx = (TextView)itemView.findViewById(R.id.kyzx);
            qcye = (TextView)itemView.findViewById(R.id.qcye);
            sr = (TextView)itemView.findViewById(R.id.sr);
            zc = (TextView)itemView.findViewById(R.id.zc);
            ye = (TextView)itemView.findViewById(R.id.ye);

            // Container for the kyzx label; hiding it hides the whole line.
            layout_kyzx = (RelativeLayout)itemView.findViewById(R.id.layout_kyzx);
            zxqk = (RelativeLayout)itemView.findViewById(R.id.zxqk);
        }

        void bindData(BudgetModel model) {
            // Two decimals with comma grouping, e.g. 98765.4 becomes "98,765.40".
            DecimalFormat df = new DecimalFormat("###,##0.00");

            zbdm.setText(model.getZbdm());
            zy.setText(model.getZy());
            // Visibility depends on fz8dm, but the shown text is fz8mc; null and empty fz8dm are
            // both hidden.
            if (model.getFz8dm() != null && ! model.getFz8dm().isEmpty()) {
                layout_kyzx.setVisibility(View.VISIBLE);
                kyzx.setText(model.getFz8mc());
            }
            else {
                // kyzx keeps any text from an earlier bind, but the hidden container keeps it out
                // of sight.
                layout_kyzx.setVisibility(View.GONE);
            }

            qcye.setText(df.format(model.getQcye()));
            sr.setText(df.format(model.getSr()));
            zc.setText(df.format(model.getZc()));
            ye.setText(df.format(model.getYe()));

            // Exact zero test: sr 0 and zc 0 hide zxqk, while sr 0 and zc 0.01 show it; both
            // branches run so recycled rows are reset.
            if (model.getSr() == 0.00 && model.getZc() == 0.00) {
                zxqk.setVisibility(View.GONE);
            }
            else {
                zxqk.setVisibility(View.VISIBLE);
            }
        }

    }

}
