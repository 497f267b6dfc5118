/*
 * Screen that lists the execution entries of either one budget line or one whole project. It reads
 * year, zbid, zydm, bmdm and xmdm from the launching Intent. It picks one of two fixed toolbar
 * titles depending on whether zbid is present, then passes all five values to U8Query.getExecute.
 * When the ExecuteModel list arrives, it sets a ProjectExecuteAdapter on the RecyclerView. The
 * rows cannot be clicked, and the up arrow closes the screen.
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
import com.jx.xj.data.entity.u8query.ExecuteModel;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectExecuteActivity extends SwipeBackActivity {
    private U8Query mService;
    private RecyclerView mRecyclerView;
    private ProjectExecuteAdapter mAdapter;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_execute);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        final String year = intent.getStringExtra("year");
        final String zbid = intent.getStringExtra("zbid");
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        // ProjectBudgetActivity always sends zbid, so that route gets the first title; a launch
        // without zbid gets the second.
        if (zbid != null) {
            mTitle.setText("指标执行情况");
        }
        else {
            mTitle.setText("项目执行情况");
        }
        // Extras the caller didn't supply are null; when launched from ProjectBudgetActivity, all
        // three are null.
        final String zydm = intent.getStringExtra("zydm");
        final String bmdm = intent.getStringExtra("bmdm");
        final String xmdm = intent.getStringExtra("xmdm");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2, true));

        mService = new U8Query();
        // All five values go to the query, including nulls, so which of them narrow the result is
        // decided by getExecute.
        mService.getExecute(year, zydm, bmdm, xmdm, zbid, new DialogCallback<List<ExecuteModel>>(ProjectExecuteActivity.this) {
            @Override
            public void onSuccess(List<ExecuteModel> list, Call call, Response response) {
                // The list is shown only after a successful response; until then the RecyclerView
                // has no adapter.
                mAdapter = new ProjectExecuteAdapter(getApplicationContext(), list);
                mRecyclerView.setAdapter(mAdapter);
            }
        }, ProjectExecuteActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items, so only the up arrow appears.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // android.R.id.home is the up arrow enabled in onCreate; finish returns to the
                // caller.
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
