/*
 * Shows the items of an Android Menu as RecyclerView rows, reading from the Menu by position, so
 * the list follows the menu's size and order. An item titled "-" becomes a separator row, and
 * every other item gets a row with its title and icon. Clicks on those rows go to the listener set
 * through setOnItemClickListener, along with the position and the MenuItem.
 */
package com.jx.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;

public class JxMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values matter only in that they differ; onCreateViewHolder treats anything other than
     * TYPE_MENUITEM as a separator.
     */
    public final static int TYPE_MENUITEM=110;
    public final static int TYPE_SEPARATE =100;
    private Context mContext;
    private Menu mMenu;
    private OnItemClickListener<MenuItem> mOnItemClickListener;

    public JxMenuAdapter(Context context, Menu menu) {
        mContext = context;
        mMenu = menu;
    }
    public void setOnItemClickListener(OnItemClickListener<MenuItem> onItemClickListener) {
        mOnItemClickListener=onItemClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       RecyclerView.ViewHolder holder;
       if(viewType==TYPE_MENUITEM) {
           holder = new RowHolder(LayoutInflater.from(mContext).inflate(R.layout.row_menu_item, parent, false));
       }else{
           holder = new RowSeparateHolder(LayoutInflater.from(mContext).inflate(R.layout.row_menu_separate, parent, false));
       }
       return holder;
    }
    @Override
    public int getItemViewType(int position) {
        MenuItem menuItem=mMenu.getItem(position);
        // A title of exactly "-" marks a separator.
        return (menuItem.getTitle().equals("-"))?TYPE_SEPARATE:TYPE_MENUITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Separator rows get no data binding and no click handler.
        if(this.getItemViewType(position)==TYPE_MENUITEM) {
            RowHolder rowHolder = (RowHolder) holder;
            final MenuItem menuItem = mMenu.getItem(position);
            rowHolder.bindData(menuItem);
            // The listener field is read at click time, so a listener set after binding still
            // receives the click. The position is the one captured when the row was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, menuItem, v);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMenu.size();
    }

    static class RowSeparateHolder extends RecyclerView.ViewHolder {
        public RowSeparateHolder(View itemView) {
            super(itemView);
        }
        /**
         * Left empty because separators show nothing specific to an item.
         */
        void bindData(MenuItem model) {

        }
    }
    static class RowHolder extends RecyclerView.ViewHolder{
        TextView title;
        ImageView icon;
        public RowHolder(View itemView){
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon=itemView.findViewById(R.id.icon);
        }
        void bindData(MenuItem model){
            title.setText(model.getTitle());
            icon.setImageDrawable(model.getIcon());
        }
    }
}
