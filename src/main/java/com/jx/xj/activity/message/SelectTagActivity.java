/*
 * Shows a list of tags with a search row on top and opens SelectTagUserActivity for the tag the
 * user taps. The tag list comes from Tag.getSimpleUserTags and lands in the same mList that
 * TagAdapter draws from. The search row is put in before the request starts, so it is there while
 * the tags load.
 */
package com.jx.xj.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.common.Constants;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.Tag;
import com.jx.xj.data.entity.message.sys_tag_simple;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectTagActivity extends SwipeBackActivity {
    /**
     * Backing list shared with mAdapter. Index 0 always holds the search header row, and fetched
     * tags follow from index 1.
     */
    private List<sys_tag_simple> mList;
    private TagAdapter mAdapter;
    private Tag mService;
    private RecyclerView mRecycleerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_tag);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mService = new Tag();

        mList = new ArrayList<>();

        mAdapter = new TagAdapter(this, mList);
        mAdapter.setOnItemClickListener(new OnItemClickListener<sys_tag_simple>() {
            @Override
            public void onItemClick(int position, sys_tag_simple tag, View v) {
                tagItemClicked(position, tag, v);
            }
        });
        mRecycleerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecycleerView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleerView.setHasFixedSize(true);
        mRecycleerView.setAdapter(mAdapter);

        // Header row at position 0
        final sys_tag_simple model = new sys_tag_simple();
        // The header row holds no tag data; only its tag id is set, to Constants.ROW_SEARCH.
        model.setTagId(Constants.ROW_SEARCH);
        mList.add(0, model);

        // Runs asynchronously and passes the activity as the last argument; until the reply
        // arrives, the list shows only the header.
        mService.getSimpleUserTags(new JsonCallback<List<sys_tag_simple>>() {
            @Override
            public void onSuccess(List<sys_tag_simple> list, Call call, Response response) {
                if (list != null) {
                    // Inserting at index 1 keeps the header at index 0. A null reply leaves the
                    // header as the only row.
                    mList.addAll(1, list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    private void tagItemClicked(int position, sys_tag_simple tag, View v) {
        // Position 0 is the header row and only shows a toast. Any other position sends the tag's
        // id as the "tagId" extra, which SelectTagUserActivity reads with a default of 0.
        if (position == 0) {
            Toast.makeText(getApplicationContext(), "启动搜索", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, SelectTagUserActivity.class);
            intent.putExtra("tagId", tag.getTagId());
            startActivity(intent);
        }
    }
}
