/*
 * Screen that lists the budget lines of one project. It reads year, zydm, bmdm and xmdm from the
 * launching Intent and passes them to U8Query.getProjectBudget. When the BudgetModel list arrives,
 * it builds a ProjectBudgetAdapter and sets it on the RecyclerView. A tap on a row's zxqk region
 * opens ProjectExecuteActivity for that row's year and zbid. The toolbar's up arrow closes the
 * screen.
 */
package com.jx.xj.activity.u8query;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.U8Query;
import com.jx.xj.data.entity.u8query.BudgetModel;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectBudgetActivity extends SwipeBackActivity {
    private U8Query mService;
    private RecyclerView mRecyclerView;
    private ProjectBudgetAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_budget);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // An extra the caller didn't supply comes back null and is passed to the query unchanged.
        final String zydm = intent.getStringExtra("zydm");
        final String year = intent.getStringExtra("year");
        final String bmdm = intent.getStringExtra("bmdm");
        final String xmdm = intent.getStringExtra("xmdm");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2, true));

        mService = new U8Query();
        // The adapter is built only inside onSuccess, so the RecyclerView has no adapter and shows
        // nothing until the response arrives.
        mService.getProjectBudget(year, zydm, bmdm, xmdm, new DialogCallback<List<BudgetModel>>(ProjectBudgetActivity.this) {
            @Override
            public void onSuccess(List<BudgetModel> list, Call call, Response response) {
                // The application context is what the adapter uses to inflate its rows.
                mAdapter = new ProjectBudgetAdapter(getApplicationContext(), list);
                mAdapter.setOnItemClickListener(new OnItemClickListener<BudgetModel>() {
                    @Override
                    public void onItemClick(int position, BudgetModel model, View view) {
                        // Only clicks on the zxqk region open the next screen; any other view id
                        // is ignored.
                        if (view.getId() == R.id.zxqk) {
                            Intent intent = new Intent();
                            intent.setClass(ProjectBudgetActivity.this, ProjectExecuteActivity.class);
                            intent.putExtra("year", model.getKjnd());
                            // Converted to a String because ProjectExecuteActivity reads it with
                            // getStringExtra, which returns null for an extra of another type; a
                            // non-null zbid is also what gives that screen its first title.
                            intent.putExtra("zbid", String.valueOf(model.getZbid()));
                            // zydm, bmdm and xmdm are not forwarded, so the next screen reads them
                            // as null and queries by year and zbid.
                            startActivity(intent);
                        }
                    }
                });
                mRecyclerView.setAdapter(mAdapter);
            }
        }, ProjectBudgetActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no extra items while the up
        // arrow still reaches onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        switch (id) {
            // Sent by the up arrow enabled in onCreate; finish returns to the previous screen.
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
