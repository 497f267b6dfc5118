/*
 * RecyclerView adapter over a fixed list of other-income entries given to the constructor. Each
 * row shows a name, three amounts and a note. The amounts use the same thousands-separator,
 * two-decimal pattern as the screen's total. The list is not copied or replaced, and it must be
 * non-null for getItemCount.
 */
package com.jx.xj.activity.u8query;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.data.entity.u8query.QtsrItem;

import java.text.DecimalFormat;
import java.util.List;

public class GzQtsrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<QtsrItem> mList;

    /**
     * Static, so it is shared by every instance and holds the context from the most recently built
     * adapter.
     */
    private static Context mContext;

    public GzQtsrAdapter(Context context, List<QtsrItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RowHolder(inflater.inflate(R.layout.row_gz_qtsr_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        RowHolder rowHolder = (RowHolder) holder;
        // Rows map one-to-one onto list positions; no click handling is attached.
        final QtsrItem item = mList.get(position);
        rowHolder.bindData(item);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView gz_qtsr_sbbmmc;
        TextView gz_qtsr_je;
        TextView gz_qtsr_ks;
        TextView gz_qtsr_sf;
        TextView gz_qtsr_bz;

        public RowHolder(View itemView) {
            super(itemView);
            gz_qtsr_sbbmmc=(TextView) itemView.findViewById(R.id.gz_qtsr_sbbmmc);
            gz_qtsr_je=(TextView) itemView.findViewById(R.id.gz_qtsr_je);
            gz_qtsr_ks=(TextView) itemView.findViewById(R.id.gz_qtsr_ks);
            gz_qtsr_sf=(TextView) itemView.findViewById(R.id.gz_qtsr_sf);
            gz_qtsr_bz=(TextView) itemView.findViewById(R.id.gz_qtsr_bz);
        }

        void bindData(QtsrItem model) {
            // A new formatter per bind; for example an amount of 1500 is shown as "1,500.00".
            DecimalFormat df = new DecimalFormat("###,##0.00");
            gz_qtsr_sbbmmc.setText(model.getSbbmmc());
            gz_qtsr_je.setText(df.format(model.getJe()));
            gz_qtsr_ks.setText(df.format(model.getKs()));
            gz_qtsr_sf.setText(df.format(model.getSf()));
            // The note and name are shown unformatted.
            gz_qtsr_bz.setText(model.getBz());
        }
    }
}
