/*
 * Holds one item with a department code and name, three double amounts and a note, each read and
 * written through a plain getter and setter with no checks. sf is stored as given rather than
 * derived from je or ks.
 */
package com.jx.xj.data.entity.u8query;

public class QtsrItem  {
	private String 	sbbmdm; //部门代码
	private String 	sbbmmc; //部门名称
	private double je; //金额
	private double ks; //课时
	private double sf; //实发
	private String 	bz; //备注
	public String getSbbmdm() {
		return sbbmdm;
	}
	public void setSbbmdm(String sbbmdm) {
		this.sbbmdm = sbbmdm;
	}
	public String getSbbmmc() {
		return sbbmmc;
	}
	public void setSbbmmc(String sbbmmc) {
		this.sbbmmc = sbbmmc;
	}
	public double getJe() {
		return je;
	}
	public void setJe(double je) {
		this.je = je;
	}
	public double getKs() {
		return ks;
	}
	public void setKs(double ks) {
		this.ks = ks;
	}
	public double getSf() {
		return sf;
	}
	public void setSf(double sf) {
		this.sf = sf;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	
	

}
