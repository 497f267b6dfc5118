/*
 * RecyclerView adapter that shows the titles of a list of content items and reports taps through
 * an optional listener. It keeps the given list by reference and reads it on every bind and count.
 * Each row uses RowHolder, which binds only the title. The click handler is attached in
 * onBindViewHolder so that the listener receives the position and the item.
 */
package com.jx.xj.activity.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.system.sys_content;

import java.util.List;

public class ContentIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<sys_content> mList;
    /**
     * Used only to obtain a LayoutInflater when rows are created.
     */
    private static Context mContext;

    private OnItemClickListener<sys_content> mOnItemClickListener;

    public ContentIndexAdapter(Context context, List<sys_content> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener<sys_content> listener) {
        this.mOnItemClickListener = listener;
    }

    //这里的ViewHolder是RecyclerView.ViewHolder的子类，但此处自定义RowHolder，通过onBindViewHolder实现具体的bind逻辑
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it there; RecyclerView adds the row itself.
        return new RowHolder(inflater.inflate(R.layout.row_content_index, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder rowHolder = (RowHolder)holder;
        final sys_content item = mList.get(position);
        rowHolder.bindData(item);

        //处理onItemClick
        //onClick的逻辑处理不在rowHolder中，直接传出去
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a non-null listener has been set.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position, item, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    static class RowHolder extends RecyclerView.ViewHolder{

        TextView title;

        public RowHolder(View itemView) {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.title);
        }

        void bindData(sys_content model){
            title.setText(model.getTitle());
        }
    }
}
