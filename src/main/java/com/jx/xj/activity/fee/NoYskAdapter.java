/*
 * Backs a RecyclerView of unpaid fee items, where each row inflated from row_no_ysk_fee shows an
 * item's name, summary and formatted amount. The activity hands in its own list, and append and
 * clear change that same list and then refresh the whole view. Rows report a selection through
 * focus, not clicks: when a row's container gains focus, the adapter passes that row's position
 * and model to the registered listener. So setOnItemClickListener must be called before any row
 * can take focus.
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
import com.jx.xj.data.entity.fee.NoYskModel;

import java.text.DecimalFormat;
import java.util.List;

public class NoYskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static field, so every adapter instance inflates its rows with whichever context was passed
     * to a constructor most recently.
     */
    private static Context mContext;
    private List<NoYskModel> mList;

    private OnItemClickListener<NoYskModel> mOnItemClickListener;

    public static final int TYPE_SUM = 0;
    public static final int TYPE_DETAIL = 1;

    public NoYskAdapter(Context context, List<NoYskModel> list) {
        mContext = context;
        // The list is kept by reference and not copied, so append and clear also change the
        // caller's list.
        this.mList = list;
    }

    public void append(List<NoYskModel> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<NoYskModel> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RowHolder(inflater.inflate(R.layout.row_no_ysk_fee, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RowHolder rowHolder = (RowHolder) holder;
        final NoYskModel model = mList.get(position);
        rowHolder.bindData(model);
        // A new listener is set on every bind and replaces the one from the row's previous
        // binding, so a recycled row reports its current position and model.
        rowHolder.itemContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mOnItemClickListener.onItemClick(position, model, view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView itemName;
        TextView yskMoney;
        TextView summary;
        LinearLayout itemContainer;

        public RowHolder(View itemView) {
            super(itemView);
            itemName = (TextView)itemView.findViewById(R.id.itemName);
            yskMoney = (TextView)itemView.findViewById(R.id.yskMoney);
            summary = (TextView)itemView.findViewById(R.id.summary);
            itemContainer = (LinearLayout)itemView.findViewById(R.id.itemContainer);
        }

        void bindData(NoYskModel model) {
            itemName.setText(model.getItemName());
            summary.setText(model.getSummary());
            // The pattern groups thousands and always shows two decimals, so 1234.5 becomes
            // "1,234.50" and 0.5 becomes "0.50".
            DecimalFormat df=new DecimalFormat("###,##0.00");
            yskMoney.setText(df.format(model.getYskMoney()));
        }
    }
}
