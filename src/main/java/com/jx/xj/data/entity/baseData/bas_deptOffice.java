package com.jx.xj.data.entity.baseData;

/**
 * Read-only office entry with a name and a phone number.
 */
public class bas_deptOffice {
	private String officeName;
	private String phone;
	public String getOfficeName() {
		return officeName;
	}
	public String getPhone() {
		return phone;
	}
}
