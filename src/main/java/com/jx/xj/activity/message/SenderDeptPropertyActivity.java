/*
 * Shows department details for the user id passed in the launching intent. onCreate sets up the
 * toolbar with an up arrow and asks Message.getDeptProperty for a bas_deptProperty; the success
 * callback hands the result to bindProperty. bindProperty fills the sender, department and work
 * phrase views and lists the result's offices in a RecyclerView through DeptOfficeAdapter. Until
 * that callback runs, the screen shows only the inflated layout. The up arrow finishes the
 * activity.
 */
package com.jx.xj.activity.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.data.Message;
import com.jx.xj.data.entity.baseData.bas_deptProperty;

import okhttp3.Call;
import okhttp3.Response;

public class SenderDeptPropertyActivity extends SwipeBackActivity {

    private RecyclerView mRecyclerView;
    private DeptOfficeAdapter mAdapter;

    private Message mService;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sender_dept_property);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The id comes from the "userId" extra; if the extra is absent getStringExtra gives null,
        // and that null is passed on to getDeptProperty unchanged.
        mUserId = getIntent().getStringExtra("userId");
        mService = new Message();
        // The layout is set before the request starts, so bindProperty can find its views whenever
        // the success callback runs; the activity itself is passed as the last argument.
        mService.getDeptProperty(mUserId, new JsonCallback<bas_deptProperty>() {
            @Override
            public void onSuccess(bas_deptProperty result, Call call, Response response) {
                bindProperty(result);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors only go to the base JsonCallback handling; nothing is bound, so the
                // screen keeps its empty layout.
                super.onError(call, response, e);
            }
        }, this);

    }


    /**
     * A null result leaves the layout untouched. Views are looked up on each call, and a new
     * adapter and layout manager are created each time, so repeated calls replace the office list
     * rather than adding to it.
     */
    private void bindProperty(bas_deptProperty property) {
        if (property != null) {
            LinearLayout senderName_container = (LinearLayout) findViewById(R.id.senderName_container);
            TextView senderName = (TextView) findViewById(R.id.senderName);
            LinearLayout senderPhone_container = (LinearLayout) findViewById(R.id.senderPhone_container);
            TextView senderPhone = (TextView) findViewById(R.id.senderPhone);

            View separate = findViewById(R.id.separate);
            TextView dept_name = (TextView) findViewById(R.id.dept_name);
            TextView dept_workPhrase = (TextView) findViewById(R.id.dept_workPhrase);

            // Department users don't show the sender's own name and phone
            if (property.isDeptUser()) {
                senderName_container.setVisibility(View.GONE);
                senderPhone_container.setVisibility(View.GONE);
                separate.setVisibility(View.GONE);
            } else {
                // For other users the sender containers and separator keep the visibility set in
                // the layout, and only their texts are filled.
                senderName.setText(property.getSenderName());
                senderPhone.setText(property.getSenderPhone());
            }

            dept_name.setText(property.getDeptName());
            dept_workPhrase.setText(property.getWorkPhrase());
            mAdapter = new DeptOfficeAdapter(this, property.getOffices());

            // Set up recyclerview
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Tells RecyclerView that adapter changes never change its own size, so it can skip
            // re-measuring itself.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mAdapter);

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the options menu is enabled but empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and closes this screen; all
            // other ids go to the base class.
            case android.R.id.home:
                finish();
                rv = true;
                break;
            default:
                rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }
}
