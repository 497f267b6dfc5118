package com.jx.xj.data.entity.baseData;

import java.util.List;

/**
 * Read-only department details: whether the user is a department user, the sender's name and
 * phone, the department name, a work phrase and a list of offices. offices is null when the data
 * leaves it out.
 */
public class bas_deptProperty {
	private boolean deptUser;
	private String senderName;
	private String senderPhone;
	private String deptName;
	private String workPhrase;
	private List<bas_deptOffice> offices;
	public boolean isDeptUser() {
		return deptUser;
	}
	public String getSenderName() {
		return senderName;
	}
	public String getSenderPhone() {
		return senderPhone;
	}
	public String getDeptName() {
		return deptName;
	}
	public String getWorkPhrase() {
		return workPhrase;
	}
	public List<bas_deptOffice> getOffices() {
		return offices;
	}
}
