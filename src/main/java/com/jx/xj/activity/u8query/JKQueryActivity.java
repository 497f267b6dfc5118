/*
 * Paged, searchable list of records for the logged-in user. onCreate sets up the search box, the
 * load-more layout and the adapter, then calls getJK for page 1 with no filter. Submitting,
 * pressing Enter or closing the search calls resetQuery, sets filterCondition and calls getJK, in
 * that order. onLoadMore moves to the next page while page is below totalPage. getJK's callback
 * appends into jkModels, the list the adapter shares, and steps page back when a later page fails.
 */
package com.jx.xj.activity.u8query;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.U8Query;
import com.jx.xj.data.entity.PageResult;
import com.jx.xj.data.entity.u8query.JKModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class JKQueryActivity extends SwipeBackActivity implements OnLoadMoreListener {

    private List<JKModel> jkModels;
    private JKAdapter mJKAdapter;
    private U8Query mService;
    private SearchView mSearchView;
    private RecyclerView mRecyclerView;
    private String mQueryType;
    private String mZydm;
    private String mCurrentYear;
    /**
     * Sent with every request; the empty string, used at start and after closing the search, means
     * no filter.
     */
    private String filterCondition = "";
    /**
     * Pages start at 1. totalPage is taken only from the first page's response, and resetQuery
     * sets it back to 0.
     */
    private int page = 1;
    /**
     * Stays 0 until page 1 answers, so a load-more before then shows the no-more toast.
     */
    private int totalPage;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Set by onLoadMore and cleared in the next layout pass, so the search box loses focus once
     * the new rows are laid out.
     */
    private boolean hideKeyboard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jk_query);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mZydm = app.getLoginUser().getZydm();
        mQueryType = getIntent().getStringExtra("queryType");

        TextView title = findViewById(R.id.toolbar_title);
        title.setText("借款查询");

        mSearchView = (SearchView) findViewById(R.id.search);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a collapsed search view expands it.
                if (mSearchView.isIconified()) {
                    mSearchView.setIconified(false);
                }
            }
        });
        mSearchView.setSubmitButtonEnabled(true);

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // The reset runs before the filter changes and the fetch starts, so page 1 of the
                // new query lands in an empty list and sets totalPage again. Returning false lets
                // the search view collapse as usual.
                resetQuery();
                filterCondition = "";
                getJK();
                return false;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                resetQuery();
                filterCondition = query;
                getJK();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        mSearchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event runs the search, so the matching key-up does not send a
                // second query.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            resetQuery();
                            filterCondition = mSearchView.getQuery().toString();
                            getJK();
                            return true;
                    }
                }
                return false;
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                if (hideKeyboard) {
                    unFocusCurrent();
                    hideKeyboard = false;
                }
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2,true));

        jkModels = new ArrayList<>();
        // The adapter gets jkModels itself, so append and clear act on this list.
        mJKAdapter = new JKAdapter(getApplicationContext(), jkModels);
        mJKAdapter.setOnItemClickListener(new OnItemClickListener<JKModel>() {
            @Override
            public void onItemClick(int position, JKModel model, View v) {
                // The adapter attaches its click handler only to the jkmx area, so this check
                // passes for its clicks.
                if(v.getId() == R.id.jkmx) {
                    Intent intent = new Intent();
                    intent.setClass(JKQueryActivity.this, JKDetailActivity.class);
                    intent.putExtra("idPznr", model.getIdPznr());
                    intent.putExtra("zydm", mZydm);
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.setAdapter(mJKAdapter);

        mService = new U8Query();

        // First request: page 1 with an empty filter.
        getJK();
    }

    private void getJK() {

        mService.getJK(mCurrentYear, mZydm, mQueryType, filterCondition, page, new DialogCallback<PageResult<JKModel>>(this) {
            @Override
            public void onSuccess(PageResult<JKModel> pageResult, Call call, Response response) {
                // Focus is cleared on every success so the keyboard goes away after a search.
                unFocusCurrent();
                if (page == 1)
                    totalPage = pageResult.getTotalPage();

                // A first page with zero or one item (the totals row alone) hides the list and search
                // box and shows the no-record text, and nothing here shows them again. Later pages
                // are always appended, as rows are already shown.
                if (pageResult.getItems().size() > 1 || page > 1) {
                    // Example: page 1 with 20 items is appended and shown; page 1 with only the
                    // totals row goes to the else branch.
                    mJKAdapter.append(pageResult.getItems());
                    if (swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                } else {
                    SwipeToLoadLayout swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    SearchView searchView = (SearchView) findViewById(R.id.search);
                    searchView.setVisibility(View.GONE);
                    TextView tvNoJK = (TextView) findViewById(R.id.no_jk_record);
                    tvNoJK.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The spinner is stopped on failure too, or the layout would stay in loading-more
                // state.
                if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                // A failed later page is asked for again on the next load-more.
                if (page > 1) {
                    page--;
                }
                e.printStackTrace();
            }
        }, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the load-more spinner when the screen goes to the background; a request already
        // sent still runs its callback.
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        unFocusCurrent();
    }

    private void unFocusCurrent() {
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
    }

    @Override
    public void onLoadMore() {
        hideKeyboard = true;
        // Example: with totalPage 3, page 2 becomes 3 and is fetched; at page 3 the spinner stops
        // and "没有更多了" is shown.
        if (page < totalPage) {
            page++;
            getJK();
        } else {
            swipeToLoadLayout.setLoadingMore(false);
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    private void resetQuery() {
        page = 1;
        // Setting totalPage to 0 blocks load-more until the new page 1 answers, and clearing the
        // adapter empties the shared list so the new results replace the old rows.
        totalPage = 0;
        mJKAdapter.clear();
    }

}
