/*
 * Shows who has read, or not yet read, one message. The message id and a read flag arrive as
 * Intent extras, Message.getViewedUser fetches the matching receivers, and a RecyclerView lists
 * them below a fixed first row. The adapter shares the mList instance, so the callback changes
 * that list and then notifies the adapter instead of passing it a new list. Once the request
 * succeeds, the toolbar title shows how many receivers were fetched.
 */
package com.jx.xj.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.common.Constants;
import com.jx.xj.data.Message;
import com.jx.xj.data.entity.message.msg_receiver_simple;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ViewedStatisticActivity extends SwipeBackActivity {

    private Message mService;
    private ViewedStasticAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private List<msg_receiver_simple> mList;

    /**
     * "1" selects the "read" title and any other value the "unread" title; the same string goes
     * unchanged to the backend together with mMsgId.
     */
    private String mIsViewed ;
    private String mMsgId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_viewed_statistic);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();

        mIsViewed = intent.getStringExtra("isViewed");
        mMsgId = intent.getStringExtra("msgId");

        mService = new Message();

        // set up the RecyclerView
        mList = new ArrayList<msg_receiver_simple>();
        mAdapter = new ViewedStasticAdapter(this, mList);

        mRecyclerView =(RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        // set its adapter
        mRecyclerView.setAdapter(mAdapter);

        // Position 0 holds an entry whose user id is Constants.ROW_SEARCH rather than a real user.
        // It is added before the request, so the row shows even if the fetch returns nothing.
        msg_receiver_simple model= new msg_receiver_simple();
        model.setUserId(String.valueOf(Constants.ROW_SEARCH));
        mList.add(0,model);

        //-- retrieve data from backend
        mService.getViewedUser(mMsgId, mIsViewed, new DialogCallback<List<msg_receiver_simple>>(this) {
            @Override
            public void onSuccess(List<msg_receiver_simple> result, Call call, Response response) {
                if(result != null) {
                    // Inserting at index 1 keeps that first row in front. With 5 receivers, mList
                    // holds 6 entries but the title shows 5, because cnt comes from result and not
                    // from mList.
                    mList.addAll(1, result);
                    mAdapter.notifyDataSetChanged();

                    //update title
                    String cnt = String.valueOf(result.size());
                    TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
                    // For example, "1" with 3 receivers gives "已阅读:3人" (read: 3 people); "0" gives
                    // the "未阅读" (unread) form.
                    if(mIsViewed.equals("1")){
                        tvTitle.setText("已阅读:" + cnt + "人");
                    }else{
                        tvTitle.setText("未阅读:" + cnt + "人");
                    }
                }
            }
        }, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items of its own; returning true lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean  ok = false;
        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen; other items go to the superclass, whose
            // answer is returned.
            case android.R.id.home:
                finish();
                ok = true;
                break;
            default:
                ok = super.onOptionsItemSelected(item);
                break;
        }
        return ok;
    }
}
