/*
 * Sets up the settings screen: a toolbar titled 设置 with an Up arrow, and SettingsFragment placed
 * in content_fl.
 */
package com.jx.xj.activity.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;

/**
 * 设置：hosts SettingsFragment under a toolbar with the Up arrow.
 */
public class SettingsActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("设置");
        // setSupportActionBar must come first, or getSupportActionBar on the next line returns
        // null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a first create. After recreation the fragment manager restores the existing
        // SettingsFragment, and a new replace would discard it and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fl, new SettingsFragment())
                    .commit();
        }
    }
}
