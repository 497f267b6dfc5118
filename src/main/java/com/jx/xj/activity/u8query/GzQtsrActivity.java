/*
 * Screen that lists the "other income" entries for one year and month and shows their total. The
 * year, month and total arrive as Intent extras "year", "month" and "hj". The list is fetched for
 * the logged-in user's zydm through U8Query. onCreate sets up the list and total first, then
 * requests the data; the adapter is attached only when the request succeeds, so the list stays
 * empty until then.
 */
package com.jx.xj.activity.u8query;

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
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.U8Query;
import com.jx.xj.data.entity.u8query.QtsrItem;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GzQtsrActivity extends SwipeBackActivity {

    private U8Query mService;
    private GzQtsrAdapter mGzQtsrAdapter;
    private RecyclerView mRecyclerView;
    private String mZydm;
    private String mCurrentYear;
    private String mCurrentMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gz_qtsr);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The logged-in user's zydm keys the request together with the year and month.
        mZydm = app.getLoginUser().getZydm();

        Intent intent = getIntent();
        mCurrentYear=intent.getStringExtra("year");
        mCurrentMonth = intent.getStringExtra("month");
        String hj = intent.getStringExtra("hj");

        // The title joins the year and month extras with the Chinese "year", "month" and "other
        // income" labels.
        setTitle(mCurrentYear+ "年"+mCurrentMonth + "月其它收入");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Adds the row divider decoration to the list.
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2, true));

        TextView tvHj = (TextView) findViewById(R.id.gz_qtsr_hj);
        DecimalFormat df = new DecimalFormat("###,##0.00");
        // The "hj" extra must be present and numeric; for example "1234.5" is shown as "1,234.50",
        // matching the row format.
        tvHj.setText(df.format(Double.valueOf(hj)));

        mService = new U8Query();
        getGzQtsr();
    }

    private void getGzQtsr() {
        // The dialog callback shows progress during the request; only success is handled here, and
        // each success creates a new adapter over the returned list.
        mService.getGzQtsr(mZydm, mCurrentYear, mCurrentMonth, new DialogCallback<List<QtsrItem>>(this) {

            @Override
            public void onSuccess(List<QtsrItem> result, Call call, Response response) {
                mGzQtsrAdapter = new GzQtsrAdapter(getApplicationContext(), result);
                mRecyclerView.setAdapter(mGzQtsrAdapter);
            }

        }, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Up navigation finishes the screen; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
