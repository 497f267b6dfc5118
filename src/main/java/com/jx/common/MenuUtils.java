package com.jx.common;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Reads a menu resource into a Menu without an Activity.
 */
public class MenuUtils {

    public static Menu getMenuItems(Context context, int menuRes) {
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        return menu;
    }
}
