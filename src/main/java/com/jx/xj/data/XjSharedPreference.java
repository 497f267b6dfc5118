/*
 * Persists login, user, server and startup settings in one SharedPreferences file named
 * "epo_config", opened in multi-process mode. Each getter reads one key and falls back to a fixed
 * default when it is absent. Each setter puts one key through a single shared Editor and commits
 * at once, so the value is stored before the setter returns. getInstance caches one instance in a
 * static field, and getSharedPreference returns that cached instance without creating one. The
 * photo path key is built from the stored user id, so the current user id decides which photo path
 * is read or written.
 */
package com.jx.xj.data;

import android.content.Context;
import android.content.SharedPreferences;

public class XjSharedPreference{

	private SharedPreferences sp;
	/**
	 * Created once in the constructor and reused by every setter; because each setter commits
	 * right after its put, each commit carries only that setter's change.
	 */
	private SharedPreferences.Editor editor;
	private static XjSharedPreference mXjSharedPreference;

	public XjSharedPreference(Context context)
	{
	  this.sp = context.getSharedPreferences("epo_config", Context.MODE_MULTI_PROCESS);
	  this.editor = this.sp.edit();
	}
	/**
	 * Synchronized so that two threads making the first call at once cannot each build an
	 * instance; once one exists, the context passed to later calls is ignored.
	 */
	public static synchronized XjSharedPreference getInstance(
			Context app)
	{
		if (mXjSharedPreference == null) {
			mXjSharedPreference = new XjSharedPreference(app);
		}
		return mXjSharedPreference;
	}
	/**
	 * Returns null until getInstance has run at least once.
	 */
	public static XjSharedPreference getSharedPreference() {
		return mXjSharedPreference;
	}
	
	//保存登陆密码
	public String getPassword() {
		// Falls back to "123" when no password has been stored.
		return this.sp.getString("passwd", "123");
	}

	public void setPassword(String passwd) {
		this.editor.putString("passwd", passwd);
		this.editor.commit();
	}
	//注册ID
	public String getRegistrationId() {
		return this.sp.getString("registrationId", "");
	}

	public void setRegistrationId(String registrationId) {
		this.editor.putString("registrationId", registrationId);
		this.editor.commit();
	}
	//登陆名称
	public String getLoginName() {
		// Unlike the other string getters, returns null when no login name has been stored.
		return this.sp.getString("loginName", null);
	}

	public void setLoginName(String loginName) {
		this.editor.putString("loginName", loginName);
		this.editor.commit();
	}
	//用户权限
	public int getUserType() {
		return this.sp.getInt("userType", 1);
	}

	public void setUserType(int userType) {
		this.editor.putInt("userType", userType);
		this.editor.commit();
	}
	//userID
	public String getUserId() {
		// Falls back to "1", so photo path calls made before any user id is stored use the key
		// "myPhotoPath1".
		return this.sp.getString("userId", "1");
	}

	public void setUserId(String id) {
		this.editor.putString("userId", id);
		this.editor.commit();
	}
	//用户姓名
	public String getUserName() {
		return this.sp.getString("userName", "");
	}

	public void setUserName(String userName) {
		this.editor.putString("userName", userName);
		this.editor.commit();
	}
	public String getMyPhotoPath() {
		// The key is "myPhotoPath" plus the user id; for a user id of "42" the key is
		// "myPhotoPath42", so each user keeps a separate path.
		String id = getUserId();
		return this.sp.getString("myPhotoPath" + id, "");
	}

	public void setMyPhotoPath(String path) {
		String id = getUserId();
		this.editor.putString("myPhotoPath" + id, path);
		this.editor.commit();
	}
	public String getEmail() {
		return this.sp.getString("email", "");
	}

	public void setEmail(String email) {
		this.editor.putString("email", email);
		this.editor.commit();
	}
	public Integer getImg() {
		// The int read is autoboxed into an Integer, so this never returns null; it is 0 when
		// unset.
		return this.sp.getInt("img", 0);
	}

	public void setImg(int img) {
		this.editor.putInt("img", img);
		this.editor.commit();
	}
	public String getIp() {
		return this.sp.getString("ip", "");
	}

	public void setIp(String ip) {
		this.editor.putString("ip", ip);
		this.editor.commit();
	}
	public int getPort() {
		// Falls back to 443 when no port has been stored.
		return this.sp.getInt("port", 443);
	}

	public void setPort(int port) {
		this.editor.putInt("port", port);
		this.editor.commit();
	}
	public int getVersionCode() {
		return this.sp.getInt("versionCode", 1);
	}

	public void setVersionCode(int versionCode) {
		this.editor.putInt("versionCode", versionCode);
		this.editor.commit();
	}
	public boolean getIsStart() {
		return this.sp.getBoolean("isStart", false);
	}

	public void setIsStart(boolean isStart) {
		this.editor.putBoolean("isStart", isStart);
		this.editor.commit();
	}
	public boolean getIsFirst() {
		// Reads true until setIsFirst(false) has been stored.
		return this.sp.getBoolean("isFirst", true);
	}

	public void setIsFirst(boolean isFirst) {
		this.editor.putBoolean("isFirst", isFirst);
		this.editor.commit();
	}
	public String getNetFeeAccount() {
		return this.sp.getString("netFeeAccount", "");
	}

	public void setNetFeeAccount(String netFeeAccount) {
		this.editor.putString("netFeeAccount", netFeeAccount);
		this.editor.commit();
	}
}
