package com.jx.xj.data.entity.fee;

/**
 * One payment record with period and item names, a billDate and a payment type name as text, and
 * the paid amount. All read-only; billDate stays a string and is never parsed here.
 */
public class fee_PayDetail {
	private String periodName;
	private String itemName;
	private String billDate;
	private String payTypeName;
	private double payMoney;
	public String getPeriodName() {
		return periodName;
	}
	public String getItemName() {
		return itemName;
	}
	public String getBillDate() {
		return billDate;
	}
	public String getPayTypeName() {
		return payTypeName;
	}
	public double getPayMoney() {
		return payMoney;
	}
}
