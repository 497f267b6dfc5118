/*
 * Lists the users of the tag whose id arrives in the "tagId" extra, lets the user tick single
 * users or all of them, and passes the chosen user ids on to SendMessageActivity. Users loaded by
 * Tag.getTag2User start out selected. The list is shared by the adapter, the click handlers and
 * the counter. Index 0 of that list is always a header row, so every loop starts at 1 and the
 * total count is the list size minus one. Each change to the selection calls countUsers, which
 * rewrites the toolbar title as "selected/total".
 */
package com.jx.xj.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.common.Constants;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.Tag;
import com.jx.xj.data.entity.message.sys_tag2user;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectTagUserActivity extends SwipeBackActivity {
    private TagUserAdapter mAdapter;
    private Tag mService;
    private RecyclerView mRecyclerView;
    /**
     * Backing list for mAdapter. Index 0 is the header row, marked by a user id equal to
     * String.valueOf(Constants.ROW_SEARCH). User rows start at index 1.
     */
    private List<sys_tag2user> mList;
    /**
     * Tag id taken from the launching intent, or 0 if the extra is missing. It is used for the
     * user query and forwarded unchanged to SendMessageActivity.
     */
    private int mTagId;

    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_tag_user);

        mTvTitle = (TextView) findViewById(R.id.toolbar_title);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        mTagId = intent.getIntExtra("tagId", 0);

        mService = new Tag();

        mList = new ArrayList<>();
        mAdapter = new TagUserAdapter(this, mList);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        // Header row at position 0
        final sys_tag2user model = new sys_tag2user();
        // The header is recognised only by this string user id; the item click listener below
        // compares against the same value to ignore header taps.
        model.setUserId(String.valueOf(Constants.ROW_SEARCH));
        mList.add(0, model);

        Button btnClear = (Button) findViewById(R.id.btn_clear_all);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectClearAll(false);
            }
        });
        Button btnSelect = (Button) findViewById(R.id.btn_select_all);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectClearAll(true);
            }
        });
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSendMessage();
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener<sys_tag2user>() {
            @Override
            public void onItemClick(int position, sys_tag2user user, View v) {
                // Taps on the header are ignored. Any other tap flips that user's selected flag,
                // redraws the list, and recounts by scanning every row, because the outcome is
                // neither all selected nor none.
                if (!String.valueOf(Constants.ROW_SEARCH).equals(user.getUserId())) {
                    user.setSelected(!user.isSelected());
                    mAdapter.notifyDataSetChanged();
                    countUsers(false, false);
                }
            }
        });

        // Each returned user is marked selected before it is inserted at index 1, behind the
        // header. That lets countUsers take its "all" shortcut instead of scanning the rows.
        mService.getTag2User(mTagId, new DialogCallback<List<sys_tag2user>>(this) {
            @Override
            public void onSuccess(List<sys_tag2user> list, Call call, Response response) {
                if (list != null) {
                    for (sys_tag2user user : list) {
                        user.setSelected(true);
                    }
                    mList.addAll(1, list);
                    mAdapter.notifyDataSetChanged();
                    // Passing all=true is correct here only because the loop above just selected
                    // every loaded user.
                    countUsers(false, true);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
            }
        }, this);
    }

    /**
     * With only the header in the list (size 1), nothing changes and the title is left as it is.
     * Otherwise every user row gets isSelect, and countUsers is called with zero=!isSelect and
     * all=isSelect, so it skips the scan. Clearing shows 0/total and selecting shows total/total.
     */
    private void selectClearAll(boolean isSelect) {
        if (mList.size() > 1) {
            for (int i = 1; i < mList.size(); ++i) {
                mList.get(i).setSelected(isSelect);
                mAdapter.notifyDataSetChanged();
            }
            countUsers(!isSelect, isSelect);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The toolbar's home (up) button closes this screen; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Collects the ids of the selected rows from index 1 on. With none selected, it shows a toast
     * and stays on this screen. Otherwise it starts SendMessageActivity with the "tagId" and
     * "userIds" extras, which that activity reads in onCreate.
     */
    private void gotoSendMessage() {
        ArrayList<String> userIds = new ArrayList<>();
        for (int i = 1; i < mList.size(); ++i) {
            if (mList.get(i).isSelected()) {
                userIds.add(mList.get(i).getUserId());
            }
        }
        if (userIds.size() == 0) {
            Toast.makeText(getApplicationContext(),
                    "请选择一个或多个接收人。", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, SendMessageActivity.class);
            intent.putExtra("tagId", mTagId);
            intent.putStringArrayListExtra("userIds", userIds);
            startActivity(intent);
        }
    }

    /**
     * total leaves out the header row, and zero is checked before all. Example: a header plus 3
     * users with 2 ticked, and countUsers(false, false) scans the rows, counts 2 and sets the
     * title to end in "(2/3)".
     */
    private void countUsers(boolean zero, boolean all) {
        int total = mList.size() - 1;
        int selected = 0;
        if (zero) {
            selected = 0;
        } else if (all) {
            selected = total;
        } else {
            for (int i = 1; i < mList.size(); ++i) {
                if (mList.get(i).isSelected()) {
                    selected++;
                }
            }
        }
        mTvTitle.setText("选择接收人(" + selected + "/" + total + ")");
    }
}
