/*
 * Lists project funding records for one query type (from the "queryType" intent extra) and the
 * logged-in user's zydm, split by year tabs, with a search filter and page-by-page pull-up
 * loading. onCreate wires the views and asks the service for the years, and each year becomes a
 * tab. Selecting a tab, submitting the search or closing it each call resetQuery, set the year or
 * filter, then fetch page 1 through getProject. onLoadMore fetches later pages while page is below
 * totalPage, and results are appended to the adapter's list. Tapping one of a row's two buttons
 * opens that project's budget or execution screen.
 */
package com.jx.xj.activity.u8query;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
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
import com.jx.xj.data.entity.u8query.ProjectModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectQueryActivity extends SwipeBackActivity implements OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    /**
     * Current page number: 0 until the first resetQuery, set to 1 for each new query, raised by
     * onLoadMore and lowered again when a later page fails.
     */
    private int page;
    private List<ProjectModel> projectModels;
    private ProjectAdapter mProjectAdapter;
    private U8Query mService;
    private TabLayout mTabYears;
    private String mCurrentYear;
    private String mZydm;
    /**
     * Set only from page-1 results, and back to 0 by resetQuery. While it is 0, onLoadMore never
     * requests.
     */
    private int totalPage;
    /**
     * Search text sent with every request; it is emptied when the search view closes.
     */
    private String filterCondition = "";
    private SearchView mSearchView;
    private String mQueryType;
    /**
     * Raised on tab change and pull-up so that the list's next layout pass drops the search view's
     * focus; the layout manager lowers it again.
     */
    private boolean hideKeyboard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_query);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mZydm = app.getLoginUser().getZydm();

        mQueryType = getIntent().getStringExtra("queryType");

        //设置标题栏
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(mQueryType + "项目经费查询");

        //搜索框设置
        mSearchView = findViewById(R.id.search);

        // Tapping the collapsed search view opens it for typing.
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchView.isIconified()) {
                    mSearchView.setIconified(false);
                }
            }
        });
        mSearchView.setSubmitButtonEnabled(true);

        // Closing the search drops the filter and reloads page 1 of the current year; returning
        // false leaves SearchView's own close handling in place.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                resetQuery();
                filterCondition = "";
                getProject();
                return false;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // resetQuery must run before getProject so the request goes out as page 1 and the
                // old rows are cleared rather than kept above the new ones.
                resetQuery();
                filterCondition = query;
                getProject();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        // Enter on a hardware keyboard runs the same query as a submit, reading the text straight
        // from the view.
        mSearchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            resetQuery();
                            filterCondition = mSearchView.getQuery().toString();
                            getProject();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        //设置上拉加载控件
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        //设置列表
        mRecyclerView = findViewById(R.id.swipe_target);
        // Focus is cleared inside onLayoutChildren, after the parent has laid out the rows, and
        // only once for each time the hideKeyboard flag is raised.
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
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2, true));

        projectModels = new ArrayList<>();
        mProjectAdapter = new ProjectAdapter(getApplicationContext(), projectModels);
        // Both buttons pass the row's year, bmdm and xmdm, plus zydm, which is sent as "" when the
        // row has none.
        mProjectAdapter.setOnItemClickListener(new OnItemClickListener<ProjectModel>() {
            @Override
            public void onItemClick(int position, ProjectModel item, View view) {
                //预算明细
                if (view.getId() == R.id.zbmx) {
                    Intent intent = new Intent();
                    intent.setClass(ProjectQueryActivity.this, ProjectBudgetActivity.class);
                    intent.putExtra("year", item.getKjnd());
                    intent.putExtra("bmdm", item.getBmdm());
                    intent.putExtra("xmdm", item.getXmdm());
                    intent.putExtra("zydm", item.getZydm() == null ? "" : item.getZydm());
                    startActivity(intent);
                }

                //执行情况
                else if (view.getId() == R.id.zxqk) {
                    Intent intent = new Intent();
                    intent.setClass(ProjectQueryActivity.this, ProjectExecuteActivity.class);
                    intent.putExtra("year", item.getKjnd());
                    intent.putExtra("bmdm", item.getBmdm());
                    intent.putExtra("xmdm", item.getXmdm());
                    intent.putExtra("zydm", item.getZydm() == null ? "" : item.getZydm());
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mProjectAdapter);

        //取得数据服务
        mService = new U8Query();

        //年标签栏（请求后端生成）
        mTabYears = findViewById(R.id.tab_years);
        // TabLayout selects the first tab that getProjectYears adds, so this listener also makes
        // the screen's first page load.
        mTabYears.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard = true;
                resetQuery();
                mCurrentYear = (String) tab.getTag();
                getProject();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        getProjectYears();
    }

    private void getProject() {
        mService.getProject(mCurrentYear, mZydm, mQueryType, filterCondition, page, new DialogCallback<PageResult<ProjectModel>>(this) {
            @Override
            public void onSuccess(PageResult<ProjectModel> projectModelPageResult, Call call, Response response) {
                // Only page 1 sets the total used by onLoadMore; later pages keep the stored
                // value.
                if (page == 1) {
                    totalPage = projectModelPageResult.getTotalPage();
                }
                // append adds to the rows already shown, so a fresh query depends on resetQuery
                // having cleared the list first.
                mProjectAdapter.append(projectModelPageResult.getItems());
                if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                unFocusCurrent();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The pull-up spinner is stopped on error as well as on success, so the user can
                // pull up again.
                if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                // A failed later page is asked for again on the next pull-up.
                if (page > 1) {
                    // Example: if page 3 fails, page returns to 2, and the next pull-up requests
                    // page 3 again.
                    page = page - 1;
                }
                e.printStackTrace();
            }
        }, this);
    }

    private void getProjectYears() {
        mService.getProjectYears(mZydm, mQueryType, new DialogCallback<List<String>>(this) {
            @Override
            public void onSuccess(List<String> years, Call call, Response response) {
                // Each year string becomes a tab labelled with 年 appended and tagged with the bare
                // year, which onTabSelected reads back as mCurrentYear.
                for (int i = 0; i < years.size(); i++) {
                    String year = years.get(i);
                    mTabYears.addTab(mTabYears.newTab().setText(year + "年").setTag(year));
                }
                // With no years, no tab is ever selected and nothing loads, so pull-up is switched
                // off, the list container hidden and the empty-state view shown.
                if (years.size() == 0) {
                    swipeToLoadLayout.setLoadMoreEnabled(false);

                    LinearLayout pageContainer = findViewById(R.id.page_container);
                    pageContainer.setVisibility(View.GONE);

                    LinearLayout noData = findViewById(R.id.no_data);
                    noData.setVisibility(View.VISIBLE);
                }
            }
        }, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //默认不获得焦点
        unFocusCurrent();
    }

    private void unFocusCurrent() {
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; returning true still lets the (empty) options menu be
        // displayed.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pull-up spinner that is still running when the screen leaves the foreground.
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onLoadMore() {
        hideKeyboard = true;
        // Example: with totalPage 3 and page 1 shown, two pull-ups load pages 2 and 3; a third
        // finds 3 < 3 false and shows the "no more" toast instead.
        if (page < totalPage) {
            page = page + 1;
            getProject();
        }
        else {
            swipeToLoadLayout.setLoadingMore(false);
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callers set the year or filter after this call and then call getProject, which sends these
     * reset values.
     */
    private void resetQuery() {
        page = 1;
        totalPage = 0;
        mProjectAdapter.clear();
    }
}
