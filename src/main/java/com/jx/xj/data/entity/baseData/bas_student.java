package com.jx.xj.data.entity.baseData;

/**
 * A student's phone, email, bank name and bank card number, each of which can be changed through
 * its setter. editableFields is a read-only string, and userId has no accessor at all.
 */
public class bas_student {
	private String userId;
	private String editableFields;
	private String phone;
	private String email;
	private String bankName;
	private String bankCardNo;
	public String getEditableFields() {
		return editableFields;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankCardNo() {
		return bankCardNo;
	}
	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}
}
