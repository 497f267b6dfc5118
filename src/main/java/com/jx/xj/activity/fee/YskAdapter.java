/*
 * Shows a list of YskModel in a RecyclerView. Position 0 is always drawn as a totals row
 * (SumRowHolder) and every later position as a detail row (RowHolder). Both holders format amounts
 * as "###,##0.00", hide the remit and return sections when those amounts are zero, and colour the
 * owed amount red when it is non-zero. The list is the caller's own object; append and clear
 * change it directly and redraw everything. Taps on a detail row's payDetailContainer go to the
 * registered OnItemClickListener.
 */
package com.jx.xj.activity.fee;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.fee.YskModel;

import java.text.DecimalFormat;
import java.util.List;

public class YskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so the caller sees append and clear, and index 0 must be the totals
     * entry.
     */
    private List<YskModel> mList;
    private OnItemClickListener<YskModel> mOnItemClickListener;

    /**
     * Chosen by position alone in getItemViewType, not by any field of the model.
     */
    public final static int TYPE_SUM = 0;
    public final static int TYPE_DETAIL = 1;

    static class RowHolder extends RecyclerView.ViewHolder{

        TextView itemName,
                periodName,
                yskMoney,
                payMoney,
                remitMoney,
                returnMoney,
                owedMoney;
        RelativeLayout remitMoneyContainer,
                returnMoneyContainer,
                payDetailContainer;

        public RowHolder(View itemView) {
            super(itemView);
            itemName=(TextView) itemView.findViewById(R.id.itemName);
            periodName=(TextView) itemView.findViewById(R.id.periodName);
            yskMoney=(TextView) itemView.findViewById(R.id.yskMoney);
            payMoney=(TextView) itemView.findViewById(R.id.payMoney);
            remitMoney=(TextView) itemView.findViewById(R.id.remitMoney);
            returnMoney=(TextView)itemView.findViewById(R.id.returnMoney);
            owedMoney=(TextView) itemView.findViewById(R.id.owedMoney);
            remitMoneyContainer=(RelativeLayout) itemView.findViewById(R.id.remitMoneyContainer);
            returnMoneyContainer=(RelativeLayout) itemView.findViewById(R.id.returnMoneyContainer);
            payDetailContainer=(RelativeLayout)itemView.findViewById(R.id.payDetailContainer);
        }

        /**
         * Fills one detail row. Amounts are formatted with a grouping separator and two decimals:
         * 1234.5 becomes "1,234.50" and 0 becomes "0.00".
         */
        void bindData(final YskModel model){
            itemName.setText(model.getItemName());
            periodName.setText(model.getPeriodName());
            DecimalFormat df = new DecimalFormat("###,##0.00");
            yskMoney.setText(df.format(model.getYskMoney()));
            payMoney.setText(df.format(model.getPayMoney()));
            owedMoney.setText(df.format(model.getOwedMoney()));

            // An exact comparison with zero: 0.001 keeps the section visible even though it
            // formats as "0.00".
            if(model.getRemitMoney()==0){
                remitMoneyContainer.setVisibility(View.GONE);
            }else{
                remitMoneyContainer.setVisibility(View.VISIBLE);
                remitMoney.setText(df.format(model.getRemitMoney()));
            }

            if(model.getReturnMoney()==0){
                returnMoneyContainer.setVisibility(View.GONE);
            }else{
                returnMoneyContainer.setVisibility(View.VISIBLE);
                returnMoney.setText(df.format(model.getReturnMoney()));
            }

            // This visibility also decides, in onBindViewHolder, whether a click listener is
            // attached.
            if(model.getPayMoney()==0){
                payDetailContainer.setVisibility(View.GONE);
            }else{
                payDetailContainer.setVisibility(View.VISIBLE);
            }

            // Both branches set a colour, so a recycled row never keeps the red from an earlier
            // model.
            if(model.getOwedMoney()==0){
                owedMoney.setTextColor(Color.BLACK);
            }else{
                owedMoney.setTextColor(Color.RED);
            }
        }
    }

    static class SumRowHolder extends RecyclerView.ViewHolder{

        TextView sumYskMoney,
                sumPayMoney,
                sumRemitMoney,
                sumReturnMoney,
                sumOwedMoney;

        RelativeLayout sumRemitMoneyContainer,
                sumReturnMoneyContainer;

        public SumRowHolder(View itemView) {
            super(itemView);
            sumYskMoney=(TextView) itemView.findViewById(R.id.sumYskMoney);
            sumPayMoney=(TextView)itemView.findViewById(R.id.sumPayMoney);
            sumRemitMoney=(TextView) itemView.findViewById(R.id.sumRemitMoney);
            sumReturnMoney=(TextView) itemView.findViewById(R.id.sumReturnMoney);
            sumOwedMoney=(TextView) itemView.findViewById(R.id.sumOwedMoney);

            sumRemitMoneyContainer=(RelativeLayout) itemView.findViewById(R.id.sumRemitMoneyContainer);
            sumReturnMoneyContainer=(RelativeLayout) itemView.findViewById(R.id.sumReturnMoneyContainer);
        }

        /**
         * Same rules as the detail row, minus item and period names and the pay-detail section,
         * which the totals layout does not have.
         */
        void bindData(final YskModel model){
            DecimalFormat df = new DecimalFormat("###,##0.00");
            sumYskMoney.setText(df.format(model.getYskMoney()));
            sumPayMoney.setText(df.format(model.getPayMoney()));
            sumOwedMoney.setText(df.format(model.getOwedMoney()));

            if(model.getRemitMoney()==0){
                sumRemitMoneyContainer.setVisibility(View.GONE);
            }else{
                sumRemitMoneyContainer.setVisibility(View.VISIBLE);
                sumRemitMoney.setText(df.format(model.getRemitMoney()));
            }
            if(model.getReturnMoney()==0){
                sumReturnMoneyContainer.setVisibility(View.GONE);
            }else{
                sumReturnMoneyContainer.setVisibility(View.VISIBLE);
                sumReturnMoney.setText(df.format(model.getReturnMoney()));
            }

            if(model.getOwedMoney()==0){
                sumOwedMoney.setTextColor(Color.BLACK);
            }else{
                sumOwedMoney.setTextColor(Color.RED);
            }

        }
    }

    public YskAdapter(Context context,List<YskModel> list){
        super();
        mContext=context;
        mList=list;
    }

    /**
     * notifyDataSetChanged rebinds every row, including the totals row at position 0.
     */
    public void append(List<YskModel> models){
        mList.addAll(models);
        this.notifyDataSetChanged();
    }

    public void clear(){
        mList.clear();
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<YskModel> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Any viewType other than TYPE_DETAIL inflates the totals layout.
        return viewType == TYPE_DETAIL ? new RowHolder(inflater.inflate(R.layout.row_ysk_fee, parent, false))
                : new SumRowHolder(inflater.inflate(R.layout.row_fee_sum, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast matches onCreateViewHolder, because both read the view type from
        // getItemViewType.
        if(getItemViewType(position)==TYPE_DETAIL){
            RowHolder rowHolder=(RowHolder) holder;
            final YskModel model=mList.get(position);
            rowHolder.bindData(model);
            // The listener is attached only when the pay amount was non-zero. It captures this
            // position and model, and it passes the tapped view so the receiver can check its id.
            if (rowHolder.payDetailContainer.getVisibility()==View.VISIBLE) {
                rowHolder.payDetailContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, model, v);
                        }
                    }
                });
            }
        }else{
            SumRowHolder rowHolder=(SumRowHolder) holder;
            final YskModel model=mList.get(position);
            rowHolder.bindData(model);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with three entries, position 0 is TYPE_SUM and positions 1 and 2 are
        // TYPE_DETAIL. An empty list has no rows at all.
        return position == 0 ? TYPE_SUM : TYPE_DETAIL;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
