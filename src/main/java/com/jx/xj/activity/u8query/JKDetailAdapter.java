/*
 * Read-only adapter that shows one row per entry, with date, number, summary, direction and
 * amount. The amount is black when the direction is "借款" and the accent colour otherwise.
 */
package com.jx.xj.activity.u8query;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.data.entity.u8query.JKDetailModel;

import java.text.DecimalFormat;
import java.util.List;

public class JKDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so each new adapter replaces it for every instance; bindData also reads it to get
     * the accent colour.
     */
    private static Context mContext;
    private List<JKDetailModel> mList;

    public JKDetailAdapter(Context context,List<JKDetailModel> models){
        mContext = context;
        mList = models;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rowView = inflater.inflate(R.layout.row_jk_detail, parent,false);

        // Return a new holder instance
        return new RowHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder rowHolder = (RowHolder) holder;
        final JKDetailModel item = mList.get(position);
        rowHolder.bindData(item);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {

        TextView wldrq;
        TextView pzh;
        TextView zy;
        TextView dir;
        TextView je;

        public RowHolder(View itemView) {
            super(itemView);

            wldrq = (TextView)itemView.findViewById(R.id.wldrq);
            pzh = (TextView)itemView.findViewById(R.id.pzh);
            zy = (TextView)itemView.findViewById(R.id.zy);
            dir = (TextView)itemView.findViewById(R.id.dir);
            je = (TextView) itemView.findViewById(R.id.je);
        }

        void bindData(JKDetailModel model) {
            wldrq.setText(model.getWldrq());
            pzh.setText(model.getPzh());
            zy.setText(model.getZy());
            dir.setText(model.getDir());

            // Same pattern as the list rows: 2500 prints as "2,500.00".
            DecimalFormat df = new DecimalFormat("###,##0.00");
            je.setText(df.format(model.getJe()));
            // The match is exact, so any other direction text, such as a repayment, gets the
            // accent colour.
            if(model.getDir().equals("借款")){
                je.setTextColor(Color.BLACK);
            }else{
                je.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            }
        }
    }

}
