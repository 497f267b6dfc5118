/*
 * Lists tags in a RecyclerView under a search bar that filters them as the user types. Position 0
 * is always the search bar, so the list passed in must hold a placeholder element at index 0 that
 * is never shown as a tag. Typing in the bar runs ValueFilter against the full list kept in
 * mListClone. publishResults then swaps the filtered list into mList and redraws every row. A tap
 * on a tag row reports its position and tag to the OnItemClickListener, if one is set.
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
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.message.sys_tag_simple;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for RecyclerView
 * Shows tag data with search functionality
 */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    public static final int TYPE_TAG = 100;
    private Context mContext;

    private OnItemClickListener<sys_tag_simple> mOnItemClickListener;
    /**
     * The list currently shown: the full list at first, then whatever the last filter produced;
     * getItemCount and binding read only this list.
     */
    private List<sys_tag_simple> mList;

    // Keeps the unfiltered list
    private List<sys_tag_simple> mListClone;

    /**
     * Created on the first getFilter call and reused for every later query.
     */
    private ValueFilter valueFilter;


    public TagAdapter(Context context, List<sys_tag_simple> list) {
        mContext = context;
        // mList and mListClone start as the same list object. Filtering only ever replaces mList,
        // so the full list stays available for the next query.
        mList = list;

        // Unfiltered list
        mListClone = list;
    }

    public void setOnItemClickListener(OnItemClickListener<sys_tag_simple> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder;
        // Any view type other than the search type gets a tag row, so TYPE_TAG needs no check of
        // its own here.
        if (viewType != Constants.ROW_SEARCH) {
            View rowView = layoutInflater.inflate(R.layout.row_select_tag, parent, false);
            holder = new RowHolder(rowView);
        } else {
            View view = layoutInflater.inflate(R.layout.layout_search_bar, parent, false);
            holder = new SearchHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TAG) {

            RowHolder rowHolder = (RowHolder) holder;
            rowHolder.bindData(mList.get(position));

            // Mark row item on click
            final int pos = holder.getAdapterPosition();
            // pos and tag are captured when the row is bound; after a filter, pos is the row's
            // index in the filtered list, not in the full list.
            final sys_tag_simple tag = mList.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(pos, tag, v);
                    }
                }
            });

        } else if (viewType == Constants.ROW_SEARCH) { // register search view
            final SearchHolder searchHolder = (SearchHolder) holder;
            // Each text change re-runs the filter. Because publishResults calls
            // notifyDataSetChanged, row 0 is rebound and gets a fresh listener each time,
            // replacing the one before.
            searchHolder.search.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    TagAdapter.this.getFilter().filter(newText);
                    return false;
                }
            });
            SearchView.SearchAutoComplete ed = (SearchView.SearchAutoComplete) searchHolder.search.findViewById(R.id.search_src_text);
            // TextView.setTextSize with a bare float is in scaled pixels, so the query text shows
            // at 18sp.
            ed.setTextSize(18);
            // Set Search view event handler
            searchHolder.search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on a collapsed search view expands it so the user can type
                    // right away.
                    if (searchHolder.search.isIconified()) {
                        searchHolder.search.setIconified(false);

                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list therefore shows no search bar at all, and with one placeholder element it
        // shows only the bar.
        return (position == 0) ? Constants.ROW_SEARCH : TYPE_TAG;
    }

    @Override
    public int getItemCount() {
        // The placeholder is counted too, so a placeholder plus three tags gives 4 rows.
        return mList.size();
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * ViewHolder class for the Search Bar
     */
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
        TextView tvTagName;
        TextView tvEntityCount;

        public RowHolder(View itemView) {
            super(itemView);
            tvTagName = (TextView) itemView.findViewById(R.id.tag_name);
            tvEntityCount = (TextView) itemView.findViewById(R.id.entity_count);
        }

        void bindData(sys_tag_simple model) {
            tvTagName.setText(model.getTagName());
            tvEntityCount.setText(String.valueOf(model.getEntityCount()));
        }
    }

    /**
     * Inner class for Filter
     * Filters and sets new filtered list to original list
     */
    private class ValueFilter extends Filter {

        /**
         * Runs on Filter's worker thread and reads only mListClone. A non-empty query builds a new
         * list, keeping element 0 and any tag whose name or py contains the query, ignoring case
         * by uppercasing both sides. A null or empty query returns the full list object itself.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {
                List<sys_tag_simple> filterList = new ArrayList<>();

                for (int i = 0; i < mListClone.size(); i++) {
                    if (i == 0) {
                        filterList.add(mListClone.get(0));
                    } else {
                        String filterOn = constraint.toString().toUpperCase();
                        String tagName = mListClone.get(i).getTagName();
                        String py = mListClone.get(i).getPy();
                        // Example: query "ab" becomes "AB"; a tag named "Lab" gives "LAB", which
                        // contains "AB", so it is kept. A null name or py never matches.
                        if ((tagName != null && tagName.toUpperCase().contains(filterOn))
                                || (py != null && py.toUpperCase().contains(filterOn))){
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
            mList = (List<sys_tag_simple>) results.values; // set filterList results to actual list
            notifyDataSetChanged();
        }

    }
}
