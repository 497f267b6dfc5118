/*
 * RecyclerView adapter that lists the items of one GzCard as name/value rows. The count stays 0
 * until setGzCard supplies a card; each new card refreshes the whole list. Each row click passes
 * the position and item to the listener, if one is set.
 */
package com.jx.xj.activity.u8query;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.u8query.GzCard;
import com.jx.xj.data.entity.u8query.GzItem;

import java.text.DecimalFormat;

public class GzItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private GzCard mGzCard;

    private OnItemClickListener<GzItem> mOnItemClickListener;

    private Context mContext;

    public GzItemAdapter (Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole card and redraws every row; the card's item list must not be null.
     */
    public void setGzCard(GzCard gzCard) {
        this.mGzCard = gzCard;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener( OnItemClickListener<GzItem> onItemClickListener ) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RowHolder(inflater.inflate(R.layout.row_gz_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        RowHolder rowHolder = (RowHolder) holder;
        final GzItem gzItem = mGzCard.getItems().get(position);
        rowHolder.bindData(gzItem);

        // The listener is read when the click happens, so one set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, gzItem, v);
                }
           }
        });
    }

    @Override
    public int getItemCount() {
        if (mGzCard == null)
            return 0;
        else
            return mGzCard.getItems().size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView gz_item_name;
        TextView gz_item_value;

        public RowHolder(View itemView) {
            super(itemView);
            gz_item_name=(TextView) itemView.findViewById(R.id.gz_item_name);
            gz_item_value=(TextView) itemView.findViewById(R.id.gz_item_value);
        }

        /**
         * Sets text, padding and typeface in both branches because holders are reused, and a
         * recycled row must not keep an earlier row's indent or bold style.
         */
        void bindData(GzItem model) {
            String itemName = model.getName();
            // A non-null value must parse as a double; it is shown with thousands separators and
            // two decimals, so "12345.6" becomes "12,345.60".
            if (model.getValue() != null) {
                DecimalFormat df = new DecimalFormat("###,##0.00");
                gz_item_value.setText(df.format(Double.valueOf(model.getValue())));
                // Only this item name, and only when it has a value, gets a suffix inviting a tap
                // for details.
                if (itemName.equals("其它收入")){
                    itemName += ":点击查看明细";
                }
            } else {
                // A null value is passed to setText as is, with no formatting.
                gz_item_value.setText(model.getValue());
            }

            gz_item_name.setText(itemName);
            if (model.isSubItem()) {
                // Sub-items are indented by 30 pixels of left padding under their parent rows.
                gz_item_name.setPadding(30,0,0,0);
            } else {
                gz_item_name.setPadding(0,0,0,0);
            }
            if (model.isBold()) {
                gz_item_name.setTypeface(null, Typeface.BOLD);
                gz_item_value.setTypeface(null, Typeface.BOLD);
            } else {
                gz_item_name.setTypeface(null, Typeface.NORMAL);
                gz_item_value.setTypeface(null, Typeface.NORMAL);
            }
        }
    }
}
