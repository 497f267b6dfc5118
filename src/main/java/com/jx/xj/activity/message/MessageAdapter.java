/*
 * Shows a list of messages in a RecyclerView and filters it by text typed into a search bar. The
 * first row is the search bar and the rest are message rows. Each row's type comes from the item's
 * own message type: an item marked with Constants.ROW_SEARCH gets a SearchHolder, and any other
 * item gets a MessageHolder. Query changes run ValueFilter, which builds a filtered list from
 * mMessagesClone and swaps it into mMessages. Binding, counting and clicks all read mMessages, so
 * positions refer to the list currently shown. Taps on a row's main area and on its delete area go
 * to listeners set by the owner.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.client.Client;
import com.jx.common.Utils;
import com.jx.common.swapitem.OnItemDeleteListener;
import com.jx.xj.R;
import com.jx.xj.XjApplication;
import com.jx.xj.common.Constants;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.message.msg_message;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * View type for ordinary message rows; the search row uses Constants.ROW_SEARCH as its view
     * type instead.
     */
    public static final int TYPE_MSG = 0;

    private Context mContext = null;
    private static String myUserId = null;

    /**
     * List being displayed. While a query is active it is the filter's result; when the query is
     * empty it is set back to mMessagesClone.
     */
    private List<msg_message> mMessages;
    /**
     * Unfiltered source the filter reads from. The constructor sets it to the same list object
     * that was passed in, so changes the owner makes to that list show up here.
     */
    private List<msg_message> mMessagesClone;
    private OnItemClickListener<msg_message> mOnItemClickListener;
    private OnItemDeleteListener mOnItemDeleteLisntener;
    private ValueFilter valueFilter;

    /**
     * The adapter reads the caller's list directly and does not copy it; the filter expects that
     * list to hold the search bar row at index 0. The login user must already be set on the
     * application, because its user id is read here.
     */
    public MessageAdapter(Context context, List<msg_message> messages){
        mContext = context;
        mMessages = messages;
        mMessagesClone = messages;
        myUserId=((XjApplication)mContext.getApplicationContext()).getLoginUser().getUserId();
    }

    public void setOnItemClickListener(OnItemClickListener<msg_message> listener){
        mOnItemClickListener = listener;
    }

    public void setmOnItemDeleteLisntener(OnItemDeleteListener listener){
        mOnItemDeleteLisntener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_MSG gets the search bar layout, so a new row type would
        // need its own branch here.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return (viewType==TYPE_MSG)
                        ?new MessageHolder(inflater.inflate(R.layout.row_message, parent, false))
                        :new SearchHolder(inflater.inflate(R.layout.layout_search_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int msgType = getItemViewType(position);

        if (msgType==TYPE_MSG){
            MessageHolder msgHolder = (MessageHolder) holder;
            msgHolder.bindData(mMessages.get(position));
        } else if(msgType==Constants.ROW_SEARCH){
            final SearchHolder searchHolder = (SearchHolder) holder;
            // Each bind installs a fresh listener on the search view. Every text change reruns the
            // filter, including clearing the box, and an empty query restores the full list.
            searchHolder.search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Returning false from both callbacks leaves the SearchView's default
                            // handling in place.
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            getFilter().filter(newText);
                            return false;
                        }
                    });

            // enlarge the search text
            ((SearchView.SearchAutoComplete)searchHolder.search.findViewById(R.id.search_src_text))
                    .setTextSize(18);

            // Tapping a collapsed search view expands it so the user can start typing straight
            // away.
            searchHolder.search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchHolder.search.isIconified())
                        searchHolder.search.setIconified(false);
                }
            });


        }


    }

    @Override
    public int getItemViewType(int position) {
        // Reads the item's own message type, so only items marked with ROW_SEARCH, such as the
        // placeholder row, map to the search layout.
        return (mMessages.get(position).getMsgType()== Constants.ROW_SEARCH)
                ?Constants.ROW_SEARCH
                :TYPE_MSG;
    }

    /**
     * The rows on screen: the full list, or the filtered one while a search is active.
     */
    public List<msg_message> getMessages() {
        return mMessages;
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every call returns the same filter instance.
        if (valueFilter==null) {

            valueFilter=new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the unfiltered list object itself as the result.
            if(constraint != null && constraint.length()>0) {
                List<msg_message> filterList = new ArrayList<>();

                for (int i = 0; i < mMessagesClone.size(); i++) {

                    // Index 0 is kept whatever the query, because it holds the search bar row;
                    // this branch assumes the list starts with that row.
                    if (i==0) {
                        filterList.add(mMessagesClone.get(0));
                    } else {

                        // filter by senderName, title, content
                        String keyword = constraint.toString().toUpperCase();
                        String senderName = mMessagesClone.get(i).getSenderName();
                        String title = mMessagesClone.get(i).getTitle();
                        String content = mMessagesClone.get(i).getContent();

                        // Both sides are uppercased, so the match ignores case: for the query
                        // "ab", a title "Lab report" matches because "LAB REPORT" contains "AB". A
                        // null field simply does not match.
                        if ((senderName != null && senderName.toUpperCase().contains(keyword)) ||
                                (title != null && title.toUpperCase().contains(keyword)) ||
                                (content != null && content.toUpperCase().contains(keyword))
                                ) {
                            filterList.add(mMessagesClone.get(i));

                        }

                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            }else{
                results.count = mMessagesClone.size();
                results.values=mMessagesClone;
            }
            return results;
        }


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Swapping mMessages and then calling notifyDataSetChanged
            // redraws every row from the new list. The cast is unchecked because FilterResults
            // stores values as Object.
            mMessages = (List<msg_message>) results.values;
            notifyDataSetChanged();
        }
    }

    class MessageHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        TextView tvTitle;
        TextView tvSenderName;
        TextView tvSendDate;
        ImageView imgIsNewMessage;
        CircleImageView myPhoto;

        public MessageHolder(View itemView) {
            super(itemView);

            tvTitle=(TextView) itemView.findViewById(R.id.message_title);
            tvSenderName=(TextView) itemView.findViewById(R.id.message_senderName);
            tvSendDate=(TextView) itemView.findViewById(R.id.message_sendDate);
            imgIsNewMessage=(ImageView) itemView.findViewById(R.id.message_is_new_message);
            myPhoto=(CircleImageView) itemView.findViewById(R.id.my_photo);

            View mainView = itemView.findViewById(R.id.main);
            mainView.setOnClickListener(this);

            View deleteView = itemView.findViewById(R.id.delete);
            deleteView.setOnClickListener(this);

        }

        void bindData(msg_message msgModel){
            // A message with no title shows its content in the title slot instead.
            tvTitle.setText(msgModel.getTitle()==null ?
                            msgModel.getContent() :
                            msgModel.getTitle()
            );

            tvSenderName.setText(msgModel.getSenderName());
            tvSendDate.setText(Utils.getTime(msgModel.getSendDate()));

            // "1" marks an unread message; null or "0" marks a read one.
            if ("1".equals(msgModel.getIsNewMessage()))
                imgIsNewMessage.setVisibility(View.VISIBLE);
            else imgIsNewMessage.setVisibility(View.GONE);

            // load senderPhoto
            String url= Client.getClient().getServerUrl() + "/myPhoto/thumbnail_xj_"+ msgModel.getSenderId()+".jpg";
            // The thumbnail URL is built from the client's server URL and the sender id; for
            // example, sender 42 gives <server>/myPhoto/thumbnail_xj_42.jpg. The logo is shown
            // until that image loads, and noFade makes it appear without a fade-in.
            Picasso.with(mContext).load(url).noFade().placeholder(R.mipmap.logo).into(myPhoto);
        }

        @Override
        public void onClick(View v) {
            // The position is read from the holder at click time, so it reflects any moves since
            // binding. It indexes mMessages, which is the filtered list while a search is active.
            int pos=getAdapterPosition();
            switch (v.getId()){
                // Needs a click listener to have been set. The message passed is the one at that
                // position in the list currently shown.
                case R.id.main:mOnItemClickListener.onItemClick(getAdapterPosition(), mMessages.get(pos), v);break;
                case R.id.delete:
                    try {
                        mOnItemDeleteLisntener.onDeleteClick(pos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Holds the SearchView of the search bar row; its listeners are attached in onBindViewHolder.
     */
    class SearchHolder extends RecyclerView.ViewHolder{
        SearchView search;

        public SearchHolder(View itemView) {
            super(itemView);
            search = (SearchView) itemView.findViewById(R.id.search);

        }
    }
}
