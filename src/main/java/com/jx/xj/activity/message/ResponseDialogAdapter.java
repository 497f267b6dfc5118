/*
 * Shows a list of options, each with a checkbox, and lets the user pick one by tapping its row.
 * Selection is kept in the entities' selected flags, not in the views, so binding just copies each
 * flag onto its checkbox. getSelectedName reads the choice back, and selectAll sets every flag at
 * once.
 */
package com.jx.xj.activity.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.data.entity.com_check_entity;

import java.util.List;

public class ResponseDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static class RowHolder extends RecyclerView.ViewHolder{

        TextView tvOption;
        CheckBox cbCheckBox;

        public RowHolder(View itemView) {
            super(itemView);

            tvOption=(TextView) itemView.findViewById(R.id.tvOption);
            cbCheckBox=(CheckBox) itemView.findViewById(R.id.cbCheckBox);
        }

        void bindData(com_check_entity model){
            tvOption.setText(model.getName());
            cbCheckBox.setChecked(model.isSelected());
        }
    }

    private Context mContext;
    private List<com_check_entity> mList;

    public ResponseDialogAdapter(Context context, List<com_check_entity> list){
        mContext=context;
        mList=list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RowHolder(inflater.inflate(R.layout.row_message_response_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final com_check_entity entity = mList.get(position);

        RowHolder rowHolder=(RowHolder) holder;
        rowHolder.bindData(mList.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap clears every flag and then sets the tapped one, so only that option stays
                // selected; the full redraw updates every checkbox.
                for (com_check_entity checkEntity:mList){
                    checkEntity.setSelected(false);
                }

                entity.setSelected(true);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the name of the first selected option, or null when nothing is selected or the list
     * is empty.
     */
    public String getSelectedName(){
        String name=null;
        for (int i=0; i<mList.size(); i++){
            if (mList.get(i).isSelected()){
                name=mList.get(i).getName();
                break;
            }
        }
        return name;
    }

    /**
     * Changes only the flags; the checkboxes show the change after the next redraw, such as a
     * notifyDataSetChanged call by the caller. After selectAll(true), getSelectedName returns the
     * first option's name.
     */
    public void selectAll(boolean isSelected){
        for (int i=0; i<mList.size(); i++){
            mList.get(i).setSelected(isSelected);
        }
    }

}
