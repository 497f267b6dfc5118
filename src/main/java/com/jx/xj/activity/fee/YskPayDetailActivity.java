/*
 * Shows the payment detail rows for one period and one item. onCreate sets up the toolbar with an
 * up arrow, reads the "periodId" and "itemId" extras from the launching intent, and passes both to
 * a Fee service request. When that request's callback reports success, the returned list is
 * wrapped in a YskPayDetailAdapter and attached to the RecyclerView. Until then the list has no
 * adapter and shows nothing. The up arrow closes the screen.
 */
package com.jx.xj.activity.fee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.Fee;
import com.jx.xj.data.entity.fee.fee_PayDetail;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 已收款 - 缴费明细
 *
 */
public class YskPayDetailActivity extends SwipeBackActivity {

    private Fee mService;
    private RecyclerView mRecyclerView;
    private YskPayDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysk_pay_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // Either extra is null if the launcher did not supply it, and both values are passed to
        // the request unchanged.
        String periodId = intent.getStringExtra("periodId");
        String itemId = intent.getStringExtra("itemId");

        // RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider
        mRecyclerView.addItemDecoration(
                new VerticalLineDecorator(2, true));

        mService = new Fee();
        mService.getYskPayDetail(periodId, itemId, new DialogCallback<List<fee_PayDetail>>(this) {
            @Override
            public void onSuccess(List<fee_PayDetail> result, Call call, Response response) {
                // The adapter is created only here, on success, and is built around the list
                // exactly as the request returned it.
                mAdapter = new YskPayDetailAdapter(getApplicationContext(), result);
                mRecyclerView.setAdapter(mAdapter);
            }
        }, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so the toolbar carries no menu entries
        // besides the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // android.R.id.home is the up arrow enabled in onCreate, and finishing returns to the
            // previous screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
