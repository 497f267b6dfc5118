/*
 * Adapter for a RecyclerView over a list it shares with its caller: append and clear change that
 * same list and redraw everything. Each row shows a date, a summary and three amounts formatted
 * with grouping and two decimals. A row whose summary is "合计" is drawn as a totals row: no
 * summary, date or detail area, different titles and a highlight background. Only clicks on a
 * row's detail area reach the listener.
 */
package com.jx.xj.activity.u8query;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.u8query.JKModel;

import java.text.DecimalFormat;
import java.util.List;

public class JKAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Static, so each new adapter replaces the context used by every instance, including in
     * onCreateViewHolder.
     */
    private static Context mContext;
    private List<JKModel> mList;
    private OnItemClickListener<JKModel> mOnItemClickListener;

    public JKAdapter(Context context,List<JKModel> models){
        mContext = context;
        // The list is kept, not copied; JKQueryActivity passes its jkModels, so changes made here
        // show up in that list too.
        mList = models;
    }

    public void append(List<JKModel> models) {
        mList.addAll(models);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener<JKModel> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rowView = inflater.inflate(R.layout.row_jk, parent,false);

        // Return a new holder instance
        return new RowHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RowHolder rowHolder = (RowHolder) holder;

        final JKModel model = mList.get(position);
        rowHolder.bindData(model);
        // Only the jkmx area gets the click handler, and it is hidden on the totals row, so that
        // row cannot be clicked. The position passed on is the one captured at bind time.
        rowHolder.jkmx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, model, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {

        TextView wldrq;
        TextView zy;
        TextView jie;
        TextView huan;
        TextView qian;
        TextView jie_title;
        TextView huan_title;
        TextView qian_title;
        LinearLayout row_container;
        RelativeLayout jkmx;
        RelativeLayout wldrq_container;

        public RowHolder(View itemView) {
            super(itemView);

            row_container = (LinearLayout) itemView.findViewById(R.id.row_container);
            wldrq = (TextView)itemView.findViewById(R.id.wldrq);
            wldrq_container = (RelativeLayout) itemView.findViewById(R.id.wldrq_container);
            zy = (TextView) itemView.findViewById(R.id.zy);
            jie = (TextView) itemView.findViewById(R.id.jie);
            jie_title = (TextView) itemView.findViewById(R.id.jie_title);
            huan = (TextView) itemView.findViewById(R.id.huan);
            huan_title = (TextView) itemView.findViewById(R.id.huan_title);
            qian = (TextView) itemView.findViewById(R.id.qian);
            qian_title = (TextView) itemView.findViewById(R.id.qian_title);
            jkmx = (RelativeLayout) itemView.findViewById(R.id.jkmx);
        }

        void bindData(final JKModel model) {
            zy.setText(model.getZy());
            wldrq.setText(model.getWldrq());
            // Grouping plus two fixed decimals: 1234.5 prints as "1,234.50" and 0 as "0.00".
            DecimalFormat df = new DecimalFormat("###,##0.00");
            jie.setText(df.format(model.getJie()));
            huan.setText(df.format(model.getHuan()));
            qian.setText(df.format(model.getQian()));
            // Only an exact zero remaining amount is black; any other value, including a negative
            // one, is red.
            if(model.getQian()==0){
                qian.setTextColor(Color.BLACK);
            }else{
                qian.setTextColor(Color.RED);
            }
            // Both branches set every view property because holders are recycled: a holder last
            // used for the totals row would otherwise keep its hidden views and totals titles on
            // an ordinary row.
            if(model.getZy().equals("合计")) {
                zy.setVisibility(View.GONE);
                wldrq_container.setVisibility(View.GONE);
                jie_title.setText("借款金额合计");
                huan_title.setText("还款金额合计");
                qian_title.setText("未还金额合计");
                jkmx.setVisibility(View.GONE);
                row_container.setBackgroundResource(R.drawable.background_highlight);
            }else{
                zy.setVisibility(View.VISIBLE);
                wldrq_container.setVisibility(View.VISIBLE);
                jie_title.setText("借款金额");
                huan_title.setText("还款金额");
                qian_title.setText("未还金额");
                jkmx.setVisibility(View.VISIBLE);
                row_container.setBackgroundResource(R.drawable.selected_item_background);
            }
        }
    }

}
