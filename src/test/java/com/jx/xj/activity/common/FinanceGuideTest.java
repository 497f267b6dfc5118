/*
 * Follows a teacher from MainActivity's business tab to the finance guide index, then on to one
 * guide's viewer. It checks the HTML that the viewer loads into its WebView, recovered from the
 * raw data the WebView was given. clickRowTitled finds a RecyclerView row by the text of its title
 * view and clicks it.
 */
package com.jx.xj.activity.common;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jx.xj.AppTestBase;
import com.jx.xj.R;
import com.jx.xj.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FinanceGuideTest extends AppTestBase {

    @Test
    public void businessTabOpensGuideIndexAndViewer() {
        signIn(TEACHER, TEACHER_PASSWORD);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.nav_teacher_business).performClick();
        idle();
        RecyclerView menu = main.findViewById(R.id.recycler_view);
        clickRowTitled(menu, "财务指南");
        Activity index = nextActivity(main);
        assertEquals("财务指南", text(index, R.id.toolbar_title));
        RecyclerView list = index.findViewById(R.id.recycler_view);
        // The index fills its list from a server reply, so the adapter appears only later; idle
        // then lets the rows be bound.
        waitFor(() -> list.getAdapter() != null);
        idle();
        // Exactly two guides are expected in the list.
        assertEquals(2, list.getAdapter().getItemCount());
        clickRowTitled(list, "校历");
        Activity viewer = nextActivity(index);
        assertEquals("校历", text(viewer, R.id.toolbar_title));
        WebView web = viewer.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        // the WebView reads the data as a data: URL; unless it is base64, # ends it and % escapes
        ShadowWebView.LoadData page = shadowOf(web).getLastLoadData();
        // Base64 data is decoded as UTF-8. Other data is parsed as a data: URL so percent escapes
        // are undone, and substring(1) drops the comma that follows the empty media type.
        String html = "base64".equals(page.encoding) ? new String(Base64.decode(page.data, Base64.DEFAULT), UTF_8)
                : Uri.parse("data:," + page.data).getSchemeSpecificPart().substring(1);
        assertEquals("<h1>校历</h1><p>春季学期：2月26日开学，7月5日结束。</p><p style=\"color:#c00\">期末考试占总评60%。</p>", html);
    }

    static void clickRowTitled(RecyclerView rv, String title) {
        // Each position is scrolled to and idled first, because findViewHolderForAdapterPosition
        // returns a holder only for a row that has been laid out.
        for (int k = 0; k < rv.getAdapter().getItemCount(); k++) {
            rv.scrollToPosition(k);
            idle();
            View row = rv.findViewHolderForAdapterPosition(k).itemView;
            // Rows without a title view are passed over, and the first row whose title matches
            // exactly is clicked.
            TextView t = row.findViewById(R.id.title);
            if (t != null && title.equals(t.getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        // Reached only when no row's title matched.
        fail("no row " + title);
    }
}
