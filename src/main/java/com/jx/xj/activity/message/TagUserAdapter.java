/*
 * Lists the users of a tag, each with a checkbox, under a search bar that filters them as the user
 * types. Position 0 is always the search bar, so the list passed in must start with a placeholder
 * element. Text changes run ValueFilter over the full list in mListClone, and publishResults swaps
 * the result into mList. Selection lives on the sys_tag2user objects themselves. selectAll sets it
 * on every element, and getSelectedTagUserIds reads it back from the shown list. Row taps go to
 * the OnItemClickListener, which does any toggling.
 */
package com.jx.xj.activity.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.Constants;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.message.sys_tag2user;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for RecyclerView
 * Shows tag user data with search functionality
 */
public class TagUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable{

    public static final int TYPE_NORMAL_ROW = 100;
    private Context mContext;

    private OnItemClickListener<sys_tag2user> mOnItemClickListener;
    /**
     * The list currently shown. Filtered lists hold the same element objects as the full list, so
     * selection flags set through either list are seen by both.
     */
    private List<sys_tag2user> mList;

    // Keeps the unfiltered list
    private List<sys_tag2user> mListClone;

    /**
     * Created on the first getFilter call and reused for every later query.
     */
    private ValueFilter valueFilter;


    public TagUserAdapter(Context context, List<sys_tag2user> list) {
        mContext = context;
        // Both fields start as the same list object; filtering only replaces mList, so the full
        // list stays available for later queries.
        mList = list;

        // Unfiltered list
        mListClone = list;
    }

    public void setOnItemClickListener(OnItemClickListener<sys_tag2user> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder;
        if (viewType != Constants.ROW_SEARCH) {
            View rowView = layoutInflater.inflate(R.layout.row_select_tag_user, parent, false);
            holder = new RowHolder(rowView);
        } else {
            View view = layoutInflater.inflate(R.layout.layout_search_bar, parent, false);
            holder = new TagUserAdapter.SearchHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Mark row item on click
        final int pos = holder.getAdapterPosition();
        // tagUser is read for every position, including the search placeholder at 0, before the
        // view type is checked; only normal rows use it.
        final sys_tag2user tagUser = mList.get(position);
        if (viewType == TYPE_NORMAL_ROW) {

            RowHolder rowHolder = (RowHolder) holder;
            rowHolder.bindData(mList.get(position));

            // A tap only reports the bound position and user. The adapter never changes the
            // selection itself, so the listener must update isSelected and refresh the row for the
            // checkbox to change.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(pos, tagUser, v);
                    }
                }
            });

        } else if (viewType == Constants.ROW_SEARCH) { // register search view
            final SearchHolder searchHolder = (SearchHolder) holder;
            // Each text change re-runs the filter. The rebind that follows gives row 0 a fresh
            // listener, replacing the one before.
            searchHolder.search.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    TagUserAdapter.this.getFilter().filter(newText);
                    return false;
                }
            });

            SearchView.SearchAutoComplete ed = (SearchView.SearchAutoComplete) searchHolder.search.findViewById(R.id.search_src_text);
            // The bare float size is in scaled pixels, so the query text shows at 18sp.
            ed.setTextSize(18);
            // Set Search view event handler
            searchHolder.search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on a collapsed search view expands it for typing.
                    if (searchHolder.search.isIconified()) {
                        searchHolder.search.setIconified(false);

                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list therefore shows no search bar; with only the placeholder, only the bar
        // shows.
        return (position == 0) ? Constants.ROW_SEARCH : TYPE_NORMAL_ROW;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Starts at 1 to skip the search placeholder. It reads mList, so while a filter is active,
     * selected users hidden by it are not returned. Example: three users shown after the
     * placeholder, the first and third selected, gives their two user ids in list order.
     */
    public List<String> getSelectedTagUserIds() {
        List<String> rv = new ArrayList<>();
        for (int i = 1; i < mList.size(); i++) {
            if (mList.get(i).isSelected()) {
                rv.add(mList.get(i).getUserId());
            }
        }

        return rv;
    }


    /**
     * Starts at 0, so the placeholder's flag is set as well. It covers only the shown list, and it
     * does not notify, so checkboxes change only after the caller refreshes the adapter.
     */
    public void selectAll(boolean isSelected) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelected(isSelected);
        }
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }


    static class SearchHolder extends RecyclerView.ViewHolder {
        SearchView search;

        public SearchHolder(View itemView) {
            super(itemView);
            search = (SearchView) itemView.findViewById(R.id.search);
        }
    }

    /**
     * ViewHolder class for the row item
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        TextView tvUserName;
        TextView tvUserDesc;
        CheckBox cbCheckBox;

        public RowHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvUserDesc = (TextView) itemView.findViewById(R.id.tvUserDesc);
            cbCheckBox = (CheckBox) itemView.findViewById(R.id.cbCheckBox);
        }

        void bindData(sys_tag2user model) {
            tvUserName.setText(model.getUserName());
            tvUserDesc.setText(model.getUserDesc());
            // The checkbox only mirrors the model. A rebind after any selection change shows the
            // current state.
            cbCheckBox.setChecked(model.isSelected());
        }
    }

    /**
     * Inner class for Filter
     * Filters and sets new filtered list to original list
     */
    private class ValueFilter extends Filter {

        /**
         * Runs on Filter's worker thread and reads only mListClone. A non-empty query keeps
         * element 0, plus any user whose name, description or py contains the query, ignoring case
         * by uppercasing both sides; "li" matches a name "Li" as "LI". A null or empty query
         * returns the full list object itself.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            if ((constraint != null && constraint.length() > 0)) {
                List<sys_tag2user> filterList = new ArrayList<>();

                for (int i = 0; i < mListClone.size(); i++) {
                    if (i == 0) {
                        filterList.add(mListClone.get(0));
                    } else {
                        String filterOn = constraint.toString().toUpperCase();
                        String userName = mListClone.get(i).getUserName();
                        String userDesc = mListClone.get(i).getUserDesc();
                        String py = mListClone.get(i).getPy();
                        if ((userName != null && userName.toUpperCase().contains(filterOn))
                                || (userDesc != null && userDesc.toUpperCase().contains(filterOn))
                                || (py != null && py.toUpperCase().contains(filterOn)) ){
                            filterList.add(mListClone.get(i));
                        }
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mListClone.size();
                results.values = mListClone;
            }

            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mList = (List<sys_tag2user>) results.values; // set filterList results to actual list
            notifyDataSetChanged();
        }
    }
}
