/*
 * Robolectric tests for the salary, project-fund and loan query screens, each run as the teacher
 * signed in by the @Before method, against the stub SchoolServer. A test launches a query
 * activity, waits until adapter counts reach the sizes the stub data gives, checks row texts, tab
 * labels, colours and visibility, then follows clicks into detail activities through nextActivity.
 * The static helpers at the end are shared: count reads an adapter's size, row scrolls to a
 * position and returns its bound item view, and pullUp fakes a finger drag that triggers loading
 * the next page.
 */
package com.jx.xj.activity.u8query;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jx.client.Client;
import com.jx.xj.AppTestBase;
import com.jx.xj.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

import static org.junit.Assert.*;

public class U8QueryTest extends AppTestBase {

    @Before
    public void teacher() {
        signIn(TEACHER, TEACHER_PASSWORD);
    }

    @Test
    public void salaryByYearAndMonthOpensOtherIncome() {
        GzQueryActivity a = launch(GzQueryActivity.class);
        assertEquals("工资查询", title(a));
        // The salary card loads asynchronously, so the rows are only read after some have arrived.
        waitFor(() -> count(a, R.id.recycler_view) > 0);
        TabLayout years = a.findViewById(R.id.tab_years), months = a.findViewById(R.id.tab_months);
        assertEquals("2024年", years.getTabAt(0).getText());
        assertEquals(2, years.getTabCount());
        assertEquals("1月", months.getTabAt(0).getText());
        // Row 2 is the other-income line; clicking it opens its detail because its value is not
        // zero.
        View other = row(a, R.id.recycler_view, 2);
        assertEquals("其它收入:点击查看明细", text(other, R.id.gz_item_name));
        assertEquals("900.00", text(other, R.id.gz_item_value));
        assertEquals("6,300.00", text(row(a, R.id.recycler_view, 7), R.id.gz_item_value));
        other.performClick();
        Activity q = nextActivity(a);
        // The detail has two lines, and its total of 900.00 equals the value shown on the card.
        waitFor(() -> count(q, R.id.recycler_view) == 2);
        assertEquals("2024年1月其它收入", q.getTitle().toString());
        assertEquals("900.00", text(q, R.id.gz_qtsr_hj));
        assertEquals("计算机系", text(row(q, R.id.recycler_view, 0), R.id.gz_qtsr_sbbmmc));
    }

    @Test
    public void salaryTabsReloadCardWithRemarkAndZeroOtherIncomeStays() {
        GzQueryActivity a = launch(GzQueryActivity.class);
        // The first month's card has 8 rows; the second month adds a remark row at index 8, making
        // 9.
        waitFor(() -> count(a, R.id.recycler_view) == 8);
        TabLayout years = a.findViewById(R.id.tab_years), months = a.findViewById(R.id.tab_months);
        months.getTabAt(1).select();
        waitFor(() -> count(a, R.id.recycler_view) == 9);
        assertEquals("备注:含一月补发", text(row(a, R.id.recycler_view, 8), R.id.gz_item_name));
        View other = row(a, R.id.recycler_view, 2);
        assertEquals("0.00", text(other, R.id.gz_item_value));
        other.performClick();
        // A zero other-income row starts no activity when clicked.
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        years.getTabAt(1).select();
        // The year change rebuilds the month tabs and reloads the card, so tab count, tab label,
        // row count and row 7's value are all waited for in one condition.
        waitFor(() -> months.getTabCount() == 1 && "12月".equals(months.getTabAt(0).getText())
                && count(a, R.id.recycler_view) == 8 && "5,440.00".equals(text(row(a, R.id.recycler_view, 7), R.id.gz_item_value)));
    }

    @Test
    public void personalProjectsOpenBudgetAndExecutions() {
        // The queryType extra picks personal or department projects and sets the toolbar title to
        // match.
        Activity a = launch(ProjectQueryActivity.class, new Intent().putExtra("queryType", "个人"));
        waitFor(() -> count(a, R.id.swipe_target) == 2);
        assertEquals("个人项目经费查询", text(a, R.id.toolbar_title));
        TabLayout years = a.findViewById(R.id.tab_years);
        assertEquals("2023年", years.getTabAt(1).getText());
        View p = row(a, R.id.swipe_target, 0);
        assertEquals("2024001-人工智能实验室建设", text(p, R.id.xmmc));
        assertEquals("91,800.00", text(p, R.id.ye));
        // zxqk opens the project's execution list, and zbmx below opens its budget lines.
        p.findViewById(R.id.zxqk).performClick();
        Activity e = nextActivity(a);
        waitFor(() -> count(e, R.id.recycler_view) == 3);
        assertEquals("项目执行情况", text(e, R.id.toolbar_title));
        p.findViewById(R.id.zbmx).performClick();
        Activity b = nextActivity(a);
        waitFor(() -> count(b, R.id.recycler_view) == 2);
        assertEquals("指标明细", title(b));
        View line = row(b, R.id.recycler_view, 0);
        assertEquals("财政拨款", text(line, R.id.kyzx));
        assertEquals("75,000.00", text(line, R.id.ye));
        line.findViewById(R.id.zxqk).performClick();
        Activity be = nextActivity(b);
        waitFor(() -> count(be, R.id.recycler_view) == 2);
        assertEquals("指标执行情况", text(be, R.id.toolbar_title));
        View first = row(be, R.id.recycler_view, 0);
        assertEquals("追加拨款", text(first, R.id.zy));
        // The first execution row has its layout_zc part hidden.
        assertEquals(View.GONE, first.findViewById(R.id.layout_zc).getVisibility());
        // Selecting the 2023 tab reloads the list to that year's single project.
        years.getTabAt(1).select();
        waitFor(() -> count(a, R.id.swipe_target) == 1);
        assertEquals("2023001-课程建设", text(row(a, R.id.swipe_target, 0), R.id.xmmc));
    }

    @Test
    public void departmentProjectsPageAndSearch() {
        Activity a = launch(ProjectQueryActivity.class, new Intent().putExtra("queryType", "部门"));
        waitFor(() -> count(a, R.id.swipe_target) == 5);
        assertEquals("部门项目经费查询", text(a, R.id.toolbar_title));
        // The first page holds 5 projects and one pull loads the remaining 2; a second pull finds
        // nothing new.
        pullUp(a);
        waitFor(() -> count(a, R.id.swipe_target) == 7);
        pullUp(a);
        // The count does not change on the last pull, so an idle takes the place of a wait before
        // the toast is read.
        idle();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        SearchView search = a.findViewById(R.id.search);
        // The search button expands the SearchView so that a query can be set and submitted.
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("竞赛", true);
        waitFor(() -> count(a, R.id.swipe_target) == 1);
        assertEquals("2024003-学生竞赛经费", text(row(a, R.id.swipe_target, 0), R.id.xmmc));
        // A project number also works as a search term.
        search.setQuery("2024006", true);
        waitFor(() -> count(a, R.id.swipe_target) == 1 && text(row(a, R.id.swipe_target, 0), R.id.xmmc).startsWith("2024006"));
        search.findViewById(R.id.search_close_btn).performClick();
        // The first close click clears the query and the second collapses the view, after which
        // the full first page of 5 is back.
        search.findViewById(R.id.search_close_btn).performClick();
        waitFor(() -> count(a, R.id.swipe_target) == 5);
    }

    @Test
    public void pageThatFailedToLoadComesOnTheNextPullUp() {
        Activity a = launch(ProjectQueryActivity.class, new Intent().putExtra("queryType", "部门"));
        waitFor(() -> count(a, R.id.swipe_target) == 5);
        SwipeToLoadLayout layout = a.findViewById(R.id.swipeToLoadLayout);
        // With the server stopped the page request fails; the wait ends once the footer stops
        // loading.
        server.stop();
        pullUp(a);
        waitFor(() -> !layout.isLoadingMore());
        server = SchoolServer.start();
        Client.getInstance(app, "http://127.0.0.1", server.getPort());
        // The new server listens on a new port, so the client is pointed at it and the teacher
        // signs in again before the next pull.
        signIn(TEACHER, TEACHER_PASSWORD);
        pullUp(a);
        // The page that failed earlier loads now, bringing the count from 5 to 7.
        waitFor(() -> count(a, R.id.swipe_target) == 7);
    }

    @Test
    public void loansWithTotalsSearchAndDetail() {
        Activity a = launch(JKQueryActivity.class, new Intent().putExtra("queryType", "个人"));
        // Two loans plus a totals row at index 2.
        waitFor(() -> count(a, R.id.swipe_target) == 3);
        assertEquals("借款查询", text(a, R.id.toolbar_title));
        View jk1 = row(a, R.id.swipe_target, 0), sum = row(a, R.id.swipe_target, 2);
        assertEquals("出差借款", text(jk1, R.id.zy));
        // The two loan rows differ in the colour of their qian text, red for the first and black
        // for the second.
        assertEquals(Color.RED, ((TextView) jk1.findViewById(R.id.qian)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) row(a, R.id.swipe_target, 1).findViewById(R.id.qian)).getCurrentTextColor());
        assertEquals("借款金额合计", text(sum, R.id.jie_title));
        assertEquals("8,000.00", text(sum, R.id.jie));
        // The totals row has no detail button.
        assertEquals(View.GONE, sum.findViewById(R.id.jkmx).getVisibility());
        SearchView search = a.findViewById(R.id.search);
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("设备", true);
        // The search leaves one loan and the totals row, 2 rows in all.
        waitFor(() -> count(a, R.id.swipe_target) == 2);
        View jk2 = row(a, R.id.swipe_target, 0);
        assertEquals("设备采购借款", text(jk2, R.id.zy));
        jk2.findViewById(R.id.jkmx).performClick();
        Activity d = nextActivity(a);
        waitFor(() -> count(d, R.id.recycler_view) == 2);
        assertEquals("借款明细", title(d));
        View lend = row(d, R.id.recycler_view, 0);
        assertEquals("借采购款", text(lend, R.id.zy));
        assertEquals("5,000.00", text(lend, R.id.je));
        assertEquals("还款", text(row(d, R.id.recycler_view, 1), R.id.dir));
    }

    @Test
    public void noMatchOrNoYearsShowsNoRecords() {
        Activity a = launch(JKQueryActivity.class, new Intent().putExtra("queryType", "个人"));
        waitFor(() -> count(a, R.id.swipe_target) == 3);
        SearchView search = a.findViewById(R.id.search);
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("无此借款", true);
        // An empty search result shows no_jk_record and hides the list layout.
        waitFor(() -> a.findViewById(R.id.no_jk_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.swipeToLoadLayout).getVisibility());
        // the department account has no staff code: no personal projects
        signIn(DEPT, DEPT_PASSWORD);
        Activity p = launch(ProjectQueryActivity.class, new Intent().putExtra("queryType", "个人"));
        waitFor(() -> p.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // No personal projects means the no-data view is shown in place of the page container.
        assertEquals(View.GONE, p.findViewById(R.id.page_container).getVisibility());
    }

    /** A finger drags the list up, past its end, until the footer loads (or the drag ends). */
    static void pullUp(Activity a) {
        SwipeToLoadLayout layout = a.findViewById(R.id.swipeToLoadLayout);
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px above the bottom of the layout, in the horizontal middle.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each step moves 30 px higher, 10 ms later, for up to 200 steps (6000 px), and stops as
        // soon as the layout reports it is loading more.
        for (int k = 1; k <= 200 && !layout.isLoadingMore(); k++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y - k * 30, 0));
        }
        // The release comes at the top of the layout, 3000 ms after the touch began.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, 0, 0));
    }

    static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Gives 0 before an adapter is set, so a wait started before the first load does not
        // throw.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static View row(Activity a, int id, int pos) {
        RecyclerView rv = a.findViewById(id);
        // Scrolling and idling lay out the row at pos; without them its view holder may not exist
        // and the lookup would give null.
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }
}
