package com.jx.xj.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jx.client.Client;
import com.jx.xj.XjApplication;
import com.jx.xj.data.XjSharedPreference;

/**
 * Base of every screen. app and sp are set before the subclass's onCreate body runs.
 */
public class BaseActivity extends AppCompatActivity {

    protected XjApplication app;
    protected XjSharedPreference sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = (XjApplication) getApplication();
        sp = app.sp;
        super.onCreate(savedInstanceState);
    }

    /**
     * Each time a screen comes back, a missing access token is requested again (for example after
     * an offline start), so later server calls carry one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Client.getClient().checkAccessToken();
    }
}
