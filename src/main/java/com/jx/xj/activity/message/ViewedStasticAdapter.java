/*
 * Lists message receivers in a RecyclerView whose first row is a search bar. Position 0 always
 * uses the search row type and every other position a receiver row, so index 0 of the list is a
 * placeholder that is never bound as a receiver. Typing in the search bar runs ValueFilter, which
 * builds a new list from the full source in mListClone and always keeps index 0. publishResults
 * then swaps that list into mList and refreshes.
 */
package com.jx.xj.activity.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.Constants;
import com.jx.xj.data.entity.message.msg_receiver_simple;

import java.util.ArrayList;
import java.util.List;

public class ViewedStasticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{
    /**
     * Must differ from Constants.ROW_SEARCH, because onCreateViewHolder inflates a search holder
     * only for that value.
     */
    public static final int TYPE_NORMAL_ROW = 100;
    private Context mContext;
    /**
     * The list currently shown. The filter replaces it, so it may differ from the list passed in.
     */
    private List<msg_receiver_simple> mList;
    private List<msg_receiver_simple> mListClone;  //用来保有数据源
    private ValueFilter valueFilter;

    public ViewedStasticAdapter(Context context, List<msg_receiver_simple> list) {
        this.mContext = context;
        this.mList = list;
        // Both fields start as the same list. The filter reads only mListClone, so the full set
        // stays available after mList is swapped.
        this.mListClone = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        //创建新View，被LayoutManager所用
        return (viewType != Constants.ROW_SEARCH)? new RowHolder(inflater.inflate(R.layout.row_message_view_user, parent, false))
                               : new SearchHolder(inflater.inflate(R.layout.layout_search_bar,parent,false));
    }

    //将数据绑定到子控件
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int rowType = getItemViewType(position);

        // The entry at index 0 is never bound here, because position 0 is always the search row.
        if(rowType == TYPE_NORMAL_ROW) {
            RowHolder rowHolder = (RowHolder) holder;
            rowHolder.bindData(mList.get(position));
        }
        else if (rowType == Constants.ROW_SEARCH) {  //treat searchView
            final SearchHolder searchHolder = (SearchHolder) holder;
            searchHolder.search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on every keystroke; clearing the text restores the full list.
                    getFilter().filter(newText);
                    return false;
                }
            });
            SearchView.SearchAutoComplete  theTextArea=(SearchView.SearchAutoComplete)searchHolder.search.findViewById(R.id.search_src_text);
            theTextArea.setTextSize(18);
            searchHolder.search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a collapsed search view expands it, so the user can type without
                    // reaching the search icon.
                    if(searchHolder.search.isIconified()){
                        searchHolder.search.setIconified(false);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Based only on position, so the search bar stays first after filtering as well.
        return (position == 0)? Constants.ROW_SEARCH : TYPE_NORMAL_ROW;
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // The count includes the index-0 entry that stands for the search bar.
        return mList.size();
    }

    static class SearchHolder extends RecyclerView.ViewHolder{
        SearchView search;

        public SearchHolder(View itemView) {
            super(itemView);
            search = (SearchView) itemView.findViewById(R.id.search);
        }
    }

    /**
     * 继承ViewHolder，得到RecyclerView的itemView
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        TextView  tvUserName;
        TextView  tvUserDesc;
        TextView  tvReceiveDate;

        public RowHolder(View itemView) {
            super(itemView);
            //找到这个Item的布局文件
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvUserDesc = (TextView) itemView.findViewById(R.id.tvUserDesc);
            tvReceiveDate = (TextView) itemView.findViewById(R.id.tvReceiveDate);
        }

        void bindData(msg_receiver_simple model){
            tvUserName.setText(model.getUserName());
            tvUserDesc.setText(model.getUserDesc());
            // A null receive date hides the field. Otherwise the first 16 characters are shown.
            if(model.getReceiveDate() == null){
                tvReceiveDate.setVisibility(View.GONE);
            }
            else{
                // Visibility is reset because holders are recycled and may have been hidden for an
                // earlier row.
                tvReceiveDate.setVisibility(View.VISIBLE);
                tvReceiveDate.setText(model.getReceiveDate().substring(0,16));
            }
        }
    }

    // filter
    @Override
    public Filter getFilter(){
        // Created lazily on the first call and reused after that.
        if(valueFilter == null){
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            //有约束字符时
            if(constraint != null && constraint.length() > 0){
                List<msg_receiver_simple> filterList = new ArrayList<>();

                //遍历数据源，添加所有满足条件的数据
                for (int i=0; i<mListClone.size();i++){
                    if(i == 0){  //当i=0时，为search widget，不用比较
                        filterList.add(mListClone.get(0));
                        continue;
                    }

                    // Matching is a case-insensitive substring test on name, description or py,
                    // and null fields never match. For example, "lib" becomes "LIB" and matches a
                    // description containing "Library".
                    String keyword = constraint.toString().toUpperCase();
                    String userName = mListClone.get(i).getUserName();
                    String userDesc = mListClone.get(i).getUserDesc();
                    String py = mListClone.get(i).getPy();
                    if  ((userName != null && userName.toUpperCase().contains(keyword))  //调用string的contains函数进行匹配
                        || (userDesc != null && userDesc.toUpperCase().contains(keyword))
                        || (py != null && py.toUpperCase().contains(keyword)))
                    {
                        filterList.add(mListClone.get(i));
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            }else{ //无约束字符时
                // A null or empty constraint returns the full source list unchanged.
                results.count = mListClone.size();
                results.values = mListClone;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the shown list and redraws. Filter delivers this on the UI thread, so adapter
            // changes are allowed here.
            mList = (List<msg_receiver_simple>)results.values;
            notifyDataSetChanged();

        }
    }
}
