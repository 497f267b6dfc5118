package com.jx.xj.data.entity.system;

/**
 * The logged-in user with id, name, login name, an int userType, deptId and zydm. All but deptId
 * and zydm have setters, so those two are filled only by reflection.
 */
public class sys_loginUser {
	private String userId;
	private String userName;
	private String loginName;
	private int userType;
	private String deptId;
	private String zydm;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getDeptId() {
		return deptId;
	}
	public String getZydm() {
		return zydm;
	}
}
