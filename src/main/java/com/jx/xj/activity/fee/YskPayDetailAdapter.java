/*
 * Binds a list of fee_PayDetail records to row_ysk_pay_detail rows, one row per record in list
 * order. onCreateViewHolder inflates a row, and RowHolder caches its five text views.
 * onBindViewHolder fetches the record at the position, and RowHolder.bindData copies the period,
 * item, bill date, payment type and formatted amount into those views.
 */
package com.jx.xj.activity.fee;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.data.entity.fee.fee_PayDetail;

import java.text.DecimalFormat;
import java.util.List;

public class YskPayDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every instance shares it and each new adapter overwrites it. onCreateViewHolder
     * inflates rows with it.
     */
    private static Context mContext;
    private List<fee_PayDetail> mList;

    public YskPayDetailAdapter(Context context, List<fee_PayDetail> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RowHolder(inflater.inflate(R.layout.row_ysk_pay_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder rowHolder = (RowHolder) holder;
        fee_PayDetail item = mList.get(position);
        rowHolder.bindData(item);
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list handed to the constructor, which is kept as that
        // same list object.
        return mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView periodName;        // 学期
        TextView itemName;          // 收费项目
        TextView billDate;          // 开票日期
        TextView payTypeName;       // 付款方式
        TextView payMoney;          // 付款金额

        public RowHolder(View itemView) {
            super(itemView);
            periodName = (TextView) itemView.findViewById(R.id.periodName);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            billDate = (TextView) itemView.findViewById(R.id.billDate);
            payTypeName = (TextView) itemView.findViewById(R.id.payTypeName);
            payMoney = (TextView) itemView.findViewById(R.id.payMoney);
        }

        void bindData(fee_PayDetail model) {
            periodName.setText(model.getPeriodName());
            itemName.setText(model.getItemName());
            billDate.setText(model.getBillDate());
            payTypeName.setText(model.getPayTypeName());
            // The pattern groups the integer part by threes and always shows two decimals with at
            // least one integer digit. For example, 1234.5 becomes 1,234.50 and 0.5 becomes 0.50.
            DecimalFormat df = new DecimalFormat("###,##0.00");
            payMoney.setText(df.format(model.getPayMoney()));
        }
    }

}
