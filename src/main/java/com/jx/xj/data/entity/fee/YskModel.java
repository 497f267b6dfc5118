package com.jx.xj.data.entity.fee;

/**
 * One fee item within one period, with ids and names for both and five amounts: yskMoney,
 * payMoney, remitMoney, returnMoney and owedMoney. All of it is read-only, and nothing here
 * computes or checks how the amounts relate.
 */
public class YskModel {
	private String periodId;
	private String itemId;
	private String itemName;
	private String periodName;
	private double yskMoney;
	private double payMoney;
	private double remitMoney;
	private double returnMoney;
	private double owedMoney;
	public String getPeriodId() {
		return periodId;
	}
	public String getItemId() {
		return itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public String getPeriodName() {
		return periodName;
	}
	public double getYskMoney() {
		return yskMoney;
	}
	public double getPayMoney() {
		return payMoney;
	}
	public double getRemitMoney() {
		return remitMoney;
	}
	public double getReturnMoney() {
		return returnMoney;
	}
	public double getOwedMoney() {
		return owedMoney;
	}
}
