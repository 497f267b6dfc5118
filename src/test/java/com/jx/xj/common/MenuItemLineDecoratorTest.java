/*
 * Checks that the menu's first item decoration places its lines by adapter position rather than by
 * child index. The test signs in as a teacher, opens the teacher-business tab and scrolls the
 * menu. It then runs the decoration on a canvas that records each drawRect. It asserts that no
 * rectangle starts at a separator row's bottom, and that the row above the separator gets a
 * rectangle starting at its bottom and spanning the full width.
 */
package com.jx.xj.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jx.common.JxMenuAdapter;
import com.jx.xj.AppTestBase;
import com.jx.xj.R;
import com.jx.xj.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class MenuItemLineDecoratorTest extends AppTestBase {
    @Test
    public void scrolledMenuDrawsLinesByAdapterPosition() {
        signIn(TEACHER, TEACHER_PASSWORD);
        MainActivity main = launch(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_teacher_business);
        idle();
        RecyclerView menu = main.findViewById(R.id.recycler_view);
        waitFor(() -> menu.getChildCount() > 0);
        // A row's height plus 8 pixels scrolls the first row fully off, so each child's index is
        // one less than its adapter position.
        menu.scrollBy(0, menu.getChildAt(0).getHeight() + 8);
        idle();
        assertEquals(1, menu.getChildAdapterPosition(menu.getChildAt(0)));

        final List<float[]> rects = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Only left, top and right are kept; r[1] is the top edge, which the checks
                // compare with row bottoms.
                rects.add(new float[]{left, top, right});
            }
        };
        menu.getItemDecorationAt(0).onDraw(canvas, menu, null);
        View separator = menu.getChildAt(3), above = menu.getChildAt(2);
        assertEquals(JxMenuAdapter.TYPE_SEPARATE, menu.getAdapter().getItemViewType(menu.getChildAdapterPosition(separator)));
        boolean fullLineAbove = false;
        for (float[] r : rects) {
            assertNotEquals("a separator row has no line of its own", separator.getBottom(), r[1], 0.1);
            fullLineAbove |= r[1] == above.getBottom() && r[0] == 0 && r[2] == menu.getMeasuredWidth();
        }
        assertTrue("the row above a separator has a full-width line", fullLineAbove);
    }
}
