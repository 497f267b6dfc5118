/*
 * Checks the schedule tab as the student. After the message tab's first fetch, the tab lists the
 * single scheduled message with its date and title, and tapping it opens ViewMessageActivity on
 * that message.
 */
package com.jx.xj.activity.home;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jx.xj.AppTestBase;
import com.jx.xj.R;
import com.jx.xj.activity.MainActivity;
import com.jx.xj.activity.message.ViewMessageActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class ScheduleFragmentTest extends AppTestBase {
    @Test
    public void scheduleTabListsScheduledMessagesAndOpensThem() {
        signIn(STUDENT, STUDENT_PASSWORD);
        MainActivity main = launch(MainActivity.class);
        RecyclerView messages = main.findViewById(R.id.swipe_target);
        // Four items: the search bar row plus three messages, so the first fetch has finished
        // before switching tabs.
        waitFor(() -> messages.getAdapter().getItemCount() == 4);

        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_student_schedule);
        idle();
        assertEquals("日程", text(main, R.id.toolbar_title));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The tab loads its list itself; the row is read only once it is bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2024-03-15 14:00", text(row, R.id.message_schedule_date));
        assertEquals("期中考试安排", text(row, R.id.message_title));

        row.performClick();
        idle();
        // The activity that the row click started.
        Activity open = nextActivity(main);
        assertTrue(open instanceof ViewMessageActivity);
        assertEquals("期中考试安排", text(open, R.id.message_title));
    }
}
