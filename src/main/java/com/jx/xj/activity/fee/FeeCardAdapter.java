/*
 * Shows each fee_card as a row with its amount in whole yuan and reports a row to the listener
 * when that row gains focus. The constructor keeps the caller's list by reference, so append and
 * clear change that list and then redraw every row.
 */
package com.jx.xj.activity.fee;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.fee.fee_card;

import java.util.List;

public class FeeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 变量
    private Context mContext;
    private List<fee_card> mList;
    private OnItemClickListener<fee_card> mOnItemClickListener;
    public static final int TYPE_SUM = 0;
    public static final int TYPE_DETAIL = 1;

    public FeeCardAdapter(Context context, List<fee_card> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Adds after the existing items without filtering duplicates. notifyDataSetChanged then
     * rebinds all rows.
     */
    public void append(List<fee_card> models) {
        mList.addAll(models);
        this.notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<fee_card> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Every row uses the same layout, whatever viewType is.
        return new RowHolder(inflater.inflate(R.layout.row_fee_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RowHolder rowHolder = (RowHolder) holder;

        final fee_card model = mList.get(position);
        rowHolder.bindData(model);
        // Selection follows the focus of the row container rather than clicks. The focus listener
        // is replaced on each bind, so it carries the current position and model. Rows call the
        // item listener directly, so one has to be set before any row gains focus.
        rowHolder.itemContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mOnItemClickListener.onItemClick(position, model, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {

        TextView money;
        LinearLayout itemContainer;

        public RowHolder(View itemView) {
            super(itemView);
            money = (TextView) itemView.findViewById(R.id.money);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.itemContainer);
        }

        /**
         * The cast to int drops the fraction, so 50.9 is shown as 50元.
         */
        void bindData(fee_card model) {
            money.setText(String.valueOf((int) model.getMoney()) + "元");
        }

    }


}
