/*
 * Lists response options, each with a count of people and a horizontal bar showing its share of
 * all responses. The constructor sums every count into mTotalCount. Each holder then splits its
 * row's width between two views by layout weight, in proportion to its count against that total.
 * Row taps go to an optional click listener.
 */
package com.jx.xj.activity.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.message.msg_statistics_response;

import java.util.List;

public class ResponseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static class ResponseHolder extends RecyclerView.ViewHolder{
        TextView tvResponseName;
        TextView tvResponseCnt;
        TextView tvResponsePercent, tvResponsePercentLeft;

        public ResponseHolder(View itemView) {
            super(itemView);

            tvResponseName=(TextView) itemView.findViewById(R.id.response_name);
            tvResponseCnt=(TextView) itemView.findViewById(R.id.response_cnt);
            tvResponsePercent=(TextView) itemView.findViewById(R.id.response_percent);
            tvResponsePercentLeft=(TextView) itemView.findViewById(R.id.response_percent_left);
        }

        void bindData(msg_statistics_response model){
            tvResponseName.setText(model.getName());
            // The count is shown followed by the unit 人.
            tvResponseCnt.setText(
                    String.valueOf(model.getCnt())+"人"
            );

            // Casting before dividing avoids integer division. For a count of 3 out of 12, p is
            // 0.25, so the weights are 0.25 and 0.75. With no responses at all, p is 0.
            float p = mTotalCount == 0 ? 0 : (float) model.getCnt()/mTotalCount;

            // Width WRAP_CONTENT combined with a weight lets LinearLayout share the row's leftover
            // space between the two views in that ratio.
            LinearLayout.LayoutParams percentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,p);
            tvResponsePercent.setLayoutParams(percentParams);

            LinearLayout.LayoutParams percentLeftParams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,1-p);
            tvResponsePercentLeft.setLayoutParams(percentLeftParams);
        }

    }

    /**
     * Static so that the static ResponseHolder can read it; it holds the total of whichever
     * ResponseAdapter was constructed last.
     */
    private static int mTotalCount;
    private List<msg_statistics_response> mResponses;
    private Context mContext;
    private OnItemClickListener<msg_statistics_response> mOnItemClickListener;

    public ResponseAdapter(Context context, List<msg_statistics_response> responses){
        mContext=context;
        mResponses =responses;

        // Reset before summing, because the static value may still hold another adapter's total.
        // For counts 3, 5 and 4 it becomes 12.
        mTotalCount=0;
        for (msg_statistics_response m : mResponses)
            mTotalCount = mTotalCount + m.getCnt();
    }

    public void setOnItemClickListener(OnItemClickListener<msg_statistics_response> listener){
        mOnItemClickListener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new ResponseHolder(inflater.inflate(R.layout.row_response, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ResponseHolder responseHolder = (ResponseHolder) holder;
        final msg_statistics_response model = mResponses.get(position);
        responseHolder.bindData(model);

        // The listener captures the position and model at bind time; with no listener set, taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null)
                    mOnItemClickListener.onItemClick(position, model, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResponses.size();
    }
}
