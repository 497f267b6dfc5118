/*
 * Shows which receivers of a message gave a particular response. The message id and the response
 * text come from the starting intent and are passed to Message.getResponseResult. The receivers it
 * returns are placed after a header row in a ViewedStasticAdapter list. The toolbar title then
 * shows the response with the number of people, and the up button closes the screen.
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

public class ResponseResultActivity extends SwipeBackActivity {

    private RecyclerView mRecyclerView;
    private ViewedStasticAdapter mAdapter;
    private List<msg_receiver_simple> mList;
    private Message mService;
    private String mMsgId;
    private String mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_viewed_statistic);

        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // Both extras are read once here and used only for the request and the toolbar title.
        mMsgId=intent.getStringExtra("msgId");
        mResponse=intent.getStringExtra("response");

        mService=new Message();
        mList = new ArrayList<>();
        mAdapter=new ViewedStasticAdapter(this, mList);

        mRecyclerView=(RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        // placeholder row for the header
        msg_receiver_simple model=new msg_receiver_simple();
        // The header row is marked by setting its user id to the text form of
        // Constants.ROW_SEARCH; results are inserted after it.
        model.setUserId(String.valueOf(Constants.ROW_SEARCH));
        mList.add(0, model);

        mService.getResponseResult(mMsgId, mResponse, new DialogCallback<List<msg_receiver_simple>>(ResponseResultActivity.this){
            @Override
            public void onSuccess(List<msg_receiver_simple> result, Call call, Response response) {
                // A null result leaves only the header row and the default title.
                if (result != null) {
                    // Results go in at index 1, so the header row stays first.
                    mList.addAll(1, result);
                    mAdapter.notifyDataSetChanged();


                    // The count covers only the server results, so the header row is not counted;
                    // for 5 receivers and the response "Yes" the title reads "Yes:5人".
                    String cnt=String.valueOf(result.size());

                    TextView tvTitle = (TextView)  ResponseResultActivity.this.findViewById(R.id.toolbar_title);
                    tvTitle.setText(mResponse + ":" + cnt+"人");

                }
            }
        }, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
