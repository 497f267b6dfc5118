/*
 * Lists the detail entries for the "idPznr" extra passed in by the caller. onCreate sets up the
 * list and makes one request; when it succeeds, a new adapter is built from the returned list and
 * attached. The home button closes the screen.
 */
package com.jx.xj.activity.u8query;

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
import com.jx.xj.data.U8Query;
import com.jx.xj.data.entity.u8query.JKDetailModel;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class JKDetailActivity  extends SwipeBackActivity{
    private RecyclerView mRecyclerView;
    private JKDetailAdapter mAdapter;
    private U8Query mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jk_detail);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final String idPznr = getIntent().getStringExtra("idPznr");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2,true));

        mService = new U8Query();

        mService.getJKDetail(idPznr, new DialogCallback<List<JKDetailModel>>(this) {
            @Override
            public void onSuccess(List<JKDetailModel> items, Call call, Response response) {
                // The adapter is made only when the request succeeds, so until then, or after a
                // failure, the list has no adapter and shows nothing.
                mAdapter = new JKDetailAdapter(getApplicationContext(), items);
                mRecyclerView.setAdapter(mAdapter);
            }
        }, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity; any other menu item goes to the superclass, and
        // its result is returned.
        boolean ok = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                //返回目录项按钮的ID: android.R.id.home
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
