/*
 * Backs the order list, where each row from row_order shows an order's number, time, formatted
 * total, pay type, paid state and a text built from its detail lines. Unpaid orders, those with
 * status 0, show a delete button and a pay button. Both buttons send the row's position, the order
 * and the clicked button to the one registered listener, which tells them apart by view id. append
 * and clear change the list passed to the constructor and refresh the whole view.
 */
package com.jx.xj.activity.fee;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.fee.fee_order;
import com.jx.xj.data.entity.fee.fee_orderDetail;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static Context mContext;
    /**
     * Held by reference, so changes the activity makes to this list show up after a notify call.
     */
    private List<fee_order> mList;

    private OnItemClickListener<fee_order> mOnItemClickListener;

    public OrderAdapter(Context context, List<fee_order> list) {
        mContext = context;
        this.mList = list;
    }

    public void append(List<fee_order> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<fee_order> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RowHolder(inflater.inflate(R.layout.row_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RowHolder rowHolder = (RowHolder) holder;
        final fee_order model = mList.get(position);
        rowHolder.bindData(model);
        // bindData has already set the container's visibility from the order status, so listeners
        // are attached only for unpaid rows.
        if (rowHolder.operater_container.getVisibility() == View.VISIBLE) {
            rowHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order object is passed along with the position, so the caller can find
                    // the row by object once positions have shifted.
                    mOnItemClickListener.onItemClick(position, model, view);
                }
            });
            rowHolder.btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(position, model, view);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView orderNumber;
        TextView orderTime;
        TextView sumMoney;
        TextView payType;
        TextView statusMsg;
        TextView content;
        Button btn_delete;
        Button btn_pay;
        LinearLayout operater_container;

        public RowHolder(View itemView) {
            super(itemView);
            orderNumber = (TextView) itemView.findViewById(R.id.orderNumber);
            orderTime = (TextView) itemView.findViewById(R.id.orderTime);
            sumMoney = (TextView) itemView.findViewById(R.id.sumMoney);
            payType = (TextView) itemView.findViewById(R.id.payType);
            statusMsg = (TextView) itemView.findViewById(R.id.statusMsg);
            content = (TextView) itemView.findViewById(R.id.content);
            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            btn_pay = (Button) itemView.findViewById(R.id.btn_pay);
            operater_container = (LinearLayout) itemView.findViewById(R.id.operate_container);
        }

        void bindData(fee_order model) {
            orderNumber.setText(model.getOrderNumber());
            orderTime.setText(model.getOrderTime());
            // This is the same pattern as the unpaid-item rows, so 1234.5 shows as "1,234.50".
            DecimalFormat df = new DecimalFormat("###,##0.00");
            sumMoney.setText(df.format(model.getSumMoney()));
            payType.setText(model.getPayType());
            // Any status other than 0 counts as paid and hides the buttons.
            if (model.getStatus() == 0) {
                statusMsg.setText("未支付");
                operater_container.setVisibility(View.VISIBLE);
            } else {
                statusMsg.setText("已支付");
                operater_container.setVisibility(View.GONE);
            }
            // Built by concatenation: each detail adds its item name, and for every order type
            // except the one excluded below it also adds ":" with its pay amount and ";". So names
            // A and B give "AB" for the excluded type and "A:<amount>;B:<amount>;" otherwise.
            String contentText = "";
            for (fee_orderDetail detail : model.getDetails()) {
                contentText = contentText + detail.getItemName();
                if (!model.getOrderType().equals("网络充值")) {
                    contentText = contentText + ":" + detail.getPayMoney() + ";";
                }
            }
            content.setText(contentText);
        }
    }
}
