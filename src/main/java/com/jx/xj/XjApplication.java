/*
 * Application object that sets up push, preferences and the network client at startup, and holds
 * the logged-in user and a running flag that activities share.
 */
package com.jx.xj;

import android.app.Application;
import android.os.StrictMode;

import cn.jpush.android.api.JPushInterface;

import com.jx.client.Client;
import com.jx.xj.data.XjSharedPreference;
import com.jx.xj.data.entity.system.sys_loginUser;

public class XjApplication extends Application {

	private static final String TAG = "epo.studentplatform";
	private sys_loginUser loginUser;
	//记录APP是否已启动（描述）
	private Boolean isRunning= false;
	
	private Client mClient;
	public XjSharedPreference sp;
	
	
	public Boolean getIsRunning() {
		return isRunning;
	}

	public void setIsRunning(Boolean isRunning) {
		this.isRunning = isRunning;
	}
    
	
	public synchronized sys_loginUser getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(sys_loginUser loginUser) {
		this.loginUser = loginUser;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		// Preferences are loaded first because the client is built from the stored host and port.
		sp = XjSharedPreference.getInstance(this);
		initClient(sp.getIp(), sp.getPort());
		//使用空的VmPolicy，避免使用 file:// Uri 时抛出 FileUriExposedException
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
	}

	public void initClient(String host, int port) {
		// Replaces the kept client with the one Client.getInstance returns for the given host and
		// port; it can be called again after startup.
		mClient = Client.getInstance(this, host, port);
	}
	
}
