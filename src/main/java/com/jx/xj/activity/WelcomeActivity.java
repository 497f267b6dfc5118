/*
 * Startup screen that checks for a newer app version and then sends the user either to the login
 * screen or to the main screen. After a one-second delay, checkUpdate asks the server for update
 * info, but only when the device is online and a login name is stored. Otherwise, or once an
 * update is declined or not needed, doLoginLogic runs. doLoginLogic does one of three things: it
 * seeds the server address on first launch, restores the stored user when offline, or, when
 * online, requests an access token and then the login user before opening the main screen. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy; it shows download
 * progress while an update is fetched.
 */
package com.jx.xj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.oblabex.autoupdate.AutoUpdate;
import com.oblabex.autoupdate.AutoUpdateDialog;
import com.oblabex.autoupdate.entity.AutoUpdateEntity;
import com.jx.client.AccessToken;
import com.jx.client.Client;
import com.jx.common.NetworkUtil;
import com.jx.xj.R;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.data.Account;
import com.jx.xj.data.Content;
import com.jx.xj.data.entity.system.sys_loginUser;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 欢迎页面，自动更新、判断登录信息
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Used only to delay the first update check, and kept as a field so onDestroy can cancel the
     * pending callback.
     */
    private Handler mHandler;

    /**
     * Hidden until the user accepts an update, after which UpdateReceiver drives these two views.
     */
    private ProgressBar mProgressBar;
    private TextView mProgressTitle;

    /**
     * Stays null when onCreate ends early, which is why onDestroy checks it before unregistering.
     */
    private UpdateReceiver mUpdateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the application already reports itself as running, this launch only closes itself. No
        // receiver or handler is set up, so onDestroy's null checks skip their cleanup.
        if (app!=null &&app.getIsRunning()) {
            finish();
        } else {
            setContentView(R.layout.activity_welcome);

            mProgressTitle = (TextView)findViewById(R.id.tvProgressTitle);
            mProgressBar = (ProgressBar)findViewById(R.id.progressBar);

            // Registered before the delayed check, so progress broadcasts from an update accepted
            // in the dialog reach the progress views.
            registerUpdateReceiver();

            mHandler = new Handler();
            // The update check starts one second after creation, and removeCallbacksAndMessages in
            // onDestroy drops it if the activity ends first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkUpdate();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        if(mUpdateReceiver != null){
            unregisterReceiver(mUpdateReceiver);
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * 检查更新。
     */
    private void checkUpdate() {
        // With no connection the update request is skipped and login logic runs at once, which
        // then takes its offline branch.
        int status = NetworkUtil.getConnectivityStatus(WelcomeActivity.this);
        if(status == NetworkUtil.TYPE_NOT_CONNECTED) {
            doLoginLogic();
        } else {
            final String loginName = sp.getLoginName();
            // Only a stored login name triggers the update request. A null name goes to
            // doLoginLogic, which ends at the login screen either way, seeding defaults first on
            // the first launch.
            if(loginName != null) {
                Content service = new Content();
                service.getAutoUpdate(new JsonCallback<AutoUpdateEntity>() {
                    @Override
                    public void onSuccess(AutoUpdateEntity autoUpdateEntity, Call call, Response response) {
                        if(autoUpdateEntity != null){
                            int versionCode = autoUpdateEntity.getVersionCode();
                            // The running build's version code is read from a string resource, so
                            // it must parse as an integer or parseInt throws
                            // NumberFormatException. For example, server 12 against local 11
                            // offers the update, while 11 or lower continues to login.
                            int curVersionCode = Integer.parseInt(getString(R.string.versionCode));
                            if(versionCode > curVersionCode){
                                // On this path login is deferred to the dialog listener below, so
                                // startup waits for the user's button choice.
                                AutoUpdate autoUpdate = new AutoUpdate(WelcomeActivity.this, autoUpdateEntity);
                                autoUpdate.setAutoDialogListener(new AutoUpdateDialog.AutoUpdateDialogListener() {
                                    @Override
                                    public void onClick(int buttonId) {
                                        // Button 1 reveals the progress views and keeps this
                                        // screen open for the download that UpdateReceiver tracks.
                                        // Button 2 declines and proceeds to login. Any other id
                                        // does nothing.
                                        switch (buttonId){
                                            case 1:     //更新
                                                mProgressTitle.setVisibility(View.VISIBLE);
                                                mProgressBar.setVisibility(View.VISIBLE);
                                                break;
                                            case 2:     //取消
                                                doLoginLogic();
                                                break;
                                        }
                                    }
                                });
                            } else {
                                doLoginLogic();
                            }
                        } else {
                            // A null body counts as a failed check: the user is warned, but
                            // startup still continues into login logic.
                            Toast.makeText(getApplicationContext(),"自动更新检测失败。请联系软件供应商。",Toast.LENGTH_LONG).show();
                            doLoginLogic();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Toast.makeText(getApplicationContext(),"网络连接错误，请检查您的网络。",Toast.LENGTH_LONG).show();
                        // A request error goes straight to the login screen, bypassing
                        // doLoginLogic and with it the first-launch setup and automatic sign-in.
                        startLoginActivity();
                    }

                }, WelcomeActivity.this);
            } else {
                doLoginLogic();
            }
        }
    }

    /**
     * 判断当前登录状态.
     */
    private void doLoginLogic(){
        // On first launch a fixed server address and port are saved, the first-launch flag is
        // cleared and the application's client is initialised with them, all before the login
        // screen opens.
        if(sp.getIsFirst()){    //第一次启动客户端
            String ip = "http://203.0.113.10";
            int port = 8080;

            sp.setIp(ip);
            sp.setPort(port);
            sp.setIsFirst(false);
            app.initClient(ip, port);
            // 第一次启动客户端直接转到登录界面
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }else{  //非第一次
            final String loginName = sp.getLoginName();   //先读取要登录账号
            // A missing or empty login name leaves nothing to sign in with, so the user must log
            // in by hand.
            if(loginName == null || loginName.isEmpty()){	//loginName为空，跳转至登录页面
                startLoginActivity();
            }else{
                final int status = NetworkUtil.getConnectivityStatus(this);
                // Offline, the stored user id, name, login name and type are rebuilt into a login
                // user without contacting the server, and the shared client is marked as not
                // logged in.
                if(status == NetworkUtil.TYPE_NOT_CONNECTED) {  //无网状态
                    final Client client = Client.getClient();
                    client.setUserId(sp.getUserId());
                    client.setIsLogin(false);

                    sys_loginUser loginUser = new sys_loginUser();
                    loginUser.setUserId(sp.getUserId());
                    loginUser.setUserName(sp.getUserName());
                    loginUser.setLoginName(sp.getLoginName());
                    loginUser.setUserType(sp.getUserType());

                    app.setLoginUser(loginUser);

                    startMainActivity();
                } else {    //有网状态
                    String password = sp.getPassword();
                    final Client client = Client.getClient();

                    // Online, the stored name and password are exchanged for an access token, then
                    // a second request fetches the login user. The main screen opens only when
                    // both return non-null data; any null result or error falls back to the login
                    // screen.
                    client.getAccessToken(loginName, password, new JsonCallback<AccessToken>() {
                        @Override
                        public void onSuccess(AccessToken accessToken, Call call, Response response) {
                            if(accessToken != null) {
                                // The token is set on the shared client before getLoginUser is
                                // called.
                                client.setAccessToken(accessToken);
                                String registrationId="";
                                // 尚未保存推送注册ID时才向JPush获取
                                if(app.sp.getRegistrationId().equals("")){
                                    registrationId = JPushInterface.getRegistrationID(getApplicationContext());
                                }
                                // Copied to a final local so the inner callback can read it. It
                                // stays empty when a registration id was already saved.
                                final String regId = registrationId;

                                Account service = new Account();
                                service.getLoginUser(loginName, regId,
                                        new JsonCallback<sys_loginUser>() {
                                            @Override
                                            public void onSuccess(sys_loginUser loginUser, Call call, Response response) {
                                                if(loginUser != null){
                                                    // Only a newly obtained id is saved. After that the
                                                    // lookup above is skipped and an empty id is sent on
                                                    // later launches.
                                                    if(!regId.equals("")){
                                                        app.sp.setRegistrationId(regId);
                                                    }

                                                    // Unlike the offline branch, the user id and login
                                                    // flag here come from the server's answer rather
                                                    // than from preferences.
                                                    client.setUserId(loginUser.getUserId());
                                                    client.setIsLogin(true);

                                                    app.setLoginUser(loginUser);

                                                    startMainActivity();
                                                } else {
                                                    startLoginActivity();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                Toast.makeText(getApplicationContext(),"网络连接错误，请检查您的网络。",Toast.LENGTH_LONG).show();
                                                startLoginActivity();
                                            }
                                        }, WelcomeActivity.this);
                            } else {
                                startLoginActivity();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            Toast.makeText(getApplicationContext(),"网络连接错误，请检查您的网络。",Toast.LENGTH_LONG).show();

                            startLoginActivity();
                        }
                    }, WelcomeActivity.this);
                }
            }
        }
    }

    /**
     * Both navigation helpers finish this screen, so Back from the next screen does not return to
     * it.
     */
    private void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void startMainActivity(){
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);

        // FLAG_ACTIVITY_PREVIOUS_IS_TOP tells the system that this finishing activity should not
        // be treated as the top one when the new activity is launched.
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

        startActivity(intent);
        finish();
    }

    /**
     * 自动更新广播
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            //按照action内容分别处理
            //就一个action
            if("com.oblabex.autoupdate.service.ACTION_UPDATE".equals(intent.getAction())){
                // Progress arrives as an integer percentage extra, defaulting to 0 when absent. At
                // 100 this screen finishes.
                int progress = intent.getIntExtra("FINISH_PROGRESS", 0);
                mProgressTitle.setText("正在下载:"+progress + "%");
                mProgressBar.setProgress(progress);
                if(progress == 100) finish();
            }
        }
    }

    /**
     * 注册广播接收器
     */
    public void registerUpdateReceiver(){
        //new一个UpdateReceiver
        mUpdateReceiver = new UpdateReceiver();

        IntentFilter filter = new IntentFilter();   //新建intentFilter
        // Priority only orders receivers of ordered broadcasts; it has no effect on ordinary ones.
        filter.setPriority(1000);   //设置优先级
        filter.addAction("com.oblabex.autoupdate.service.ACTION_UPDATE");  //设置action，有更新
        registerReceiver(mUpdateReceiver, filter);   //注册广播，绑定action和广播接受器
    }

}
