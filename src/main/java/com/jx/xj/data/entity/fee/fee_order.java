package com.jx.xj.data.entity.fee;

import java.io.Serializable;
import java.util.List;

/**
 * An order with its number, time, type, pay type, total, status and detail lines. It is
 * Serializable so it can be passed whole, and the details need fee_orderDetail to be Serializable
 * too. Only status has a setter.
 */
public class fee_order implements Serializable {
	private String orderNumber;
	private String orderTime;
	private String orderType;
	private String payType;
	private double sumMoney;
	private int status;
	private List<fee_orderDetail> details;
	public String getOrderNumber() {
		return orderNumber;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public String getOrderType() {
		return orderType;
	}
	public String getPayType() {
		return payType;
	}
	public double getSumMoney() {
		return sumMoney;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<fee_orderDetail> getDetails() {
		return details;
	}
}
