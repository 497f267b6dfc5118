package com.jx.xj.activity.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jx.xj.AppTestBase;
import com.jx.xj.R;
import com.jx.xj.activity.MainActivity;

import org.junit.Test;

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
        waitFor(() -> list.getAdapter() != null);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        clickRowTitled(list, "校历");
        Activity viewer = nextActivity(index);
        assertEquals("校历", text(viewer, R.id.toolbar_title));
        WebView web = viewer.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.startsWith("<h1>校历</h1><p>春季学期"));
    }

    static void clickRowTitled(RecyclerView rv, String title) {
        for (int k = 0; k < rv.getAdapter().getItemCount(); k++) {
            rv.scrollToPosition(k);
            idle();
            View row = rv.findViewHolderForAdapterPosition(k).itemView;
            TextView t = row.findViewById(R.id.title);
            if (t != null && title.equals(t.getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        fail("no row " + title);
    }
}
