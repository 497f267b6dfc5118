/*
 * Runs the message list screen through a MessageAdapter. Its list begins with a search bar
 * placeholder, followed by locally stored messages, and on pull-to-refresh it merges in messages
 * fetched from the server. The adapter shares the same list object, so each change here is
 * followed by a notify call. On creation the local messages load at once; the first time the
 * activity is created a refresh starts, and each refresh stores new messages locally and inserts
 * them just below the search bar. Tapping a message opens it in ViewMessageActivity, and a swipe
 * delete removes it from local storage and from the list.
 */
package com.jx.xj.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jx.common.swapitem.OnItemDeleteListener;
import com.jx.common.swapitem.SwipeItemLayout;
import com.jx.xj.R;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.common.Constants;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.Message;
import com.jx.xj.data.entity.message.msg_message;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessageFragment extends Fragment implements
        OnItemClickListener<msg_message>,
        OnItemDeleteListener,
        OnRefreshListener,
        OnLoadMoreListener {

    private Context mContext;

    private Message mMessage;

    /**
     * Shared with mAdapter as its unfiltered list; after getMessages runs, index 0 is the search
     * bar placeholder.
     */
    private List<msg_message> mMessages;
    private MessageAdapter mAdapter;

    private LinearLayout mSearchBar;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Makes the automatic refresh start only on the first onActivityCreated of this instance.
     */
    private Boolean mIsFirstEntered=true;
    /**
     * Passed to the server request in onRefresh. refreshList sets it, and a successful refresh
     * clears it.
     */
    private Boolean mRefreshAll = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getContext();

        mMessage = new Message();

        mMessages = new ArrayList<>();
        mAdapter = new MessageAdapter(mContext, mMessages);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setmOnItemDeleteLisntener(this);
        // Loads stored messages before any view exists, so the list already has content when the
        // view attaches.
        getMessages("all");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // Only pull-to-refresh is enabled; onLoadMore does nothing.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        recyclerView=(RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new VerticalLineDecorator(1,false, 130));


        swipeToLoadLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mIsFirstEntered){
            mIsFirstEntered=false;
            // Posted so that it runs once the layout has been attached.
            swipeToLoadLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeToLoadLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the indicator when leaving the screen so it is not left spinning.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position, msg_message msg, View v) {
        // Position 0 is the search bar row, which is not a message.
        if (position==0) return;
        // An unread message is marked read ("0") in memory and the list is redrawn, so its
        // new-message icon disappears.
        if ("1".equals(msg.getIsNewMessage())){
            msg.setIsNewMessage("0");
            mAdapter.notifyDataSetChanged();
        }

        Intent intent=new Intent(getActivity(), ViewMessageActivity.class);
        intent.putExtra("msgId",msg.getMsgId());
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        mMessage.getMessage(mRefreshAll, new JsonCallback<List<msg_message>>(){

            @Override
            public void onSuccess(List<msg_message> result, Call call, Response response){
                if (result != null) {
                    // Walking the result backwards and inserting each message at index 1 keeps the
                    // server's order below the search bar. For [A, B, C] the inserts go C, then B,
                    // then A, which leaves A, B, C at positions 1 to 3.
                    for (int i = result.size()-1; i>=0; i--){
                        msg_message msg = result.get(i);
                        // Messages whose id is already stored locally are skipped, so a repeated
                        // refresh does not add them again.
                        if (mMessage.getLocalMsg(msg.getMsgId())==null) {
                            // A null new-message flag from the server marks the message unread
                            // ("1"); any other value is stored as read ("0").
                            msg.setIsNewMessage(msg.getIsNewMessage() == null ? "1" : "0");
                            mMessage.saveLocalMsg(msg);
                            mMessages.add(1, msg);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                swipeToLoadLayout.setRefreshing(false);
                mRefreshAll=false;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On failure only the indicator stops; mRefreshAll keeps its value for the next
                // refresh.
                if (swipeToLoadLayout.isRefreshing())
                    swipeToLoadLayout.setRefreshing(false);
                e.printStackTrace();
            }
        }, this);
    }

    /**
     * Sets whether the next request asks for all messages, then shows the refresh indicator;
     * onRefresh reads the flag.
     */
    public void refreshList(Boolean refreshAll){
        mRefreshAll=refreshAll;
        swipeToLoadLayout.setRefreshing(true);
    }

    public void getMessages(String filter){

        // Rebuilds the list in place instead of replacing it, because the adapter holds a
        // reference to this same list object.
        mMessages.clear();

        // placeholder row for the search bar
        msg_message msg=new msg_message();
        msg.setMsgType(Constants.ROW_SEARCH);
        mMessages.add(0, msg);
        List<msg_message> localMessages = mMessage.getLocalMessage(filter);
        // Stored messages go after the placeholder; the filter argument is passed to the local
        // store unchanged.
        mMessages.addAll(1, localMessages);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteClick(int position) throws FileNotFoundException {
        // The position comes from the adapter, so it indexes the list currently shown, which may
        // be the filtered one.
        List<msg_message> shown = mAdapter.getMessages();
        String msgId=shown.get(position).getMsgId();
        mMessage.deleteLocalMessage(mContext, msgId);
        // Removes the row from the shown list, then removes the same object from the full list;
        // when no search is active these are one list.
        mMessages.remove(shown.remove(position));
        mAdapter.notifyItemRemoved(position);
    }

}
