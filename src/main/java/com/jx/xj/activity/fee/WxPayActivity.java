/*
 * onCreate only inflates activity_wx_pay and installs its toolbar as the action bar; no order is
 * read and no payment is started here.
 */
package com.jx.xj.activity.fee;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;

public class WxPayActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

}
