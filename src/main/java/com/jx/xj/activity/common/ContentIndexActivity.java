/*
 * Lists the content items of one type, given by the typeId and typeName extras, and opens a viewer
 * for the item tapped. onCreate sets up the toolbar title and a vertical list, then loadIndex
 * fetches the items through Content.getIndex. The adapter is created and attached only when that
 * request succeeds, so the list is empty until then. Tapping a row starts ContentViewerActivity
 * with the item's title and id, and the toolbar's home arrow closes this screen.
 */
package com.jx.xj.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.Content;
import com.jx.xj.data.entity.system.sys_content;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ContentIndexActivity extends SwipeBackActivity {

    private RecyclerView mRecyclerView;
    private ContentIndexAdapter mAdapter;
    private Content mService;
    private String mTypeId;
    private String mTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //左侧添加一个默认的返回图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //显示home图标
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        mTypeId = intent.getStringExtra("typeId");
        mTypeName = intent.getStringExtra("typeName");

        TextView tvTitle = (TextView)findViewById(R.id.toolbar_title);
        tvTitle.setText(mTypeName);

        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2, true));

        loadIndex();
    }

/**
 * 根据条件检索content，
 */
    private void loadIndex() {
        // A new Content service is created for each load and kept in a field.
        mService = new Content();

        mService.getIndex(mTypeId, new DialogCallback<List<sys_content>>(this) {
            @Override
            public void onSuccess(List<sys_content> contents, Call call, Response response) {

                // The returned list is used as it is, so it must be non-null because the adapter
                // reads its size.
                mAdapter = new ContentIndexAdapter(getApplicationContext(), contents);

                mAdapter.setOnItemClickListener(new OnItemClickListener<sys_content>() {
                    @Override
                    public void onItemClick(int position, sys_content model, View view) {
                        Intent intent = new Intent();
                        intent.setClass(ContentIndexActivity.this, ContentViewerActivity.class);
                        // The viewer reads exactly these two extras, so their keys must match
                        // those read in ContentViewerActivity.loadContent.
                        intent.putExtra("title", model.getTitle());
                        intent.putExtra("contentId", model.getContentId());
                        startActivity(intent);
                    }
                });

                mRecyclerView.setAdapter(mAdapter);
            }
        }, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; returning true only allows the options menu to be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()){
            // The home arrow enabled in onCreate finishes this screen rather than navigating to a
            // parent; every other item goes to the superclass.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
