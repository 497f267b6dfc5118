/*
 * Holds one budget record: an int id, text code-and-name pairs for several classification
 * dimensions, and four double amounts, each read and written through a plain getter and setter
 * with no checks. Strings stay null and amounts stay 0.0 until set.
 */
package com.jx.xj.data.entity.u8query;

public class BudgetModel  {
	/**
	 * zbid is the only int field; every other identifier here is held as text.
	 */
	private int zbid;
	/**
	 * The year is kept as a string, so any comparison or sorting by year works on text.
	 */
	private String 	kjnd;//会计年度
	/**
	 * Each code field has a matching name field; setting one never updates its partner, so both
	 * must be set to keep a pair consistent.
	 */
	private String 	zydm;//摘要代码
	private String 	zymc;//摘要名称
	private String 	zbdm;
	private String 	zy;
	private String 	xmmc;//	项目名称
	private String 	bmdm;//	部门代码
	private String 	bmmc;//	部门名称
	private String 	gnkmdm;//	功能科目代码
	private String 	gnkmmc;//	功能科目名称
	private String 	jflxdm;//	缴费类型代码
	private String 	jflxmc;//	缴费类型名称
	private String 	zblydm;//	指标来源代码
	private String 	zblymc;//	指标来源名称
	private String 	zjlydm;//	资金来源代码
	private String 	zjlymc;//	资金来源名称
	private String 	zjxzdm;//	资金性质代码
	private String 	zjxzmc;//	资金性质名称
	private String 	fz8dm;//	辅助8代码
	private String 	fz8mc;//	辅助8名称
	/**
	 * The four amounts are stored exactly as given; no method here derives the balance from the
	 * opening balance, income and expense, so a caller that changes one amount must set the
	 * balance itself.
	 */
	private double qcye;//	期初余额
	private double sr;//	收入
	private double zc;//	支出
	private double ye;//	余额
	public String getKjnd() {
		return kjnd;
	}
	public void setKjnd(String kjnd) {
		this.kjnd = kjnd;
	}
	public String getZydm() {
		return zydm;
	}
	public void setZydm(String zydm) {
		this.zydm = zydm;
	}
	public String getZymc() {
		return zymc;
	}
	public void setZymc(String zymc) {
		this.zymc = zymc;
	}
	public String getXmmc() {
		return xmmc;
	}
	public void setXmmc(String xmmc) {
		this.xmmc = xmmc;
	}
	public String getBmdm() {
		return bmdm;
	}
	public void setBmdm(String bmdm) {
		this.bmdm = bmdm;
	}
	public String getBmmc() {
		return bmmc;
	}
	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}
	public double getQcye() {
		return qcye;
	}
	public void setQcye(double qcye) {
		this.qcye = qcye;
	}
	public double getSr() {
		return sr;
	}
	public void setSr(double sr) {
		this.sr = sr;
	}
	public double getZc() {
		return zc;
	}
	public void setZc(double zc) {
		this.zc = zc;
	}
	public double getYe() {
		return ye;
	}
	public void setYe(double ye) {
		this.ye = ye;
	}
	public int getZbid() {
		return zbid;
	}
	public void setZbid(int zbid) {
		this.zbid = zbid;
	}
	public String getZbdm() {
		return zbdm;
	}
	public void setZbdm(String zbdm) {
		this.zbdm = zbdm;
	}
	public String getZy() {
		return zy;
	}
	public void setZy(String zy) {
		this.zy = zy;
	}
	public String getJflxdm() {
		return jflxdm;
	}
	public void setJflxdm(String jflxdm) {
		this.jflxdm = jflxdm;
	}
	public String getJflxmc() {
		return jflxmc;
	}
	public void setJflxmc(String jflxmc) {
		this.jflxmc = jflxmc;
	}
	public String getZblydm() {
		return zblydm;
	}
	public void setZblydm(String zblydm) {
		this.zblydm = zblydm;
	}
	public String getZblymc() {
		return zblymc;
	}
	public void setZblymc(String zblymc) {
		this.zblymc = zblymc;
	}
	public String getZjlydm() {
		return zjlydm;
	}
	public void setZjlydm(String zjlydm) {
		this.zjlydm = zjlydm;
	}
	public String getZjlymc() {
		return zjlymc;
	}
	public void setZjlymc(String zjlymc) {
		this.zjlymc = zjlymc;
	}
	public String getZjxzdm() {
		return zjxzdm;
	}
	public void setZjxzdm(String zjxzdm) {
		this.zjxzdm = zjxzdm;
	}
	public String getZjxzmc() {
		return zjxzmc;
	}
	public void setZjxzmc(String zjxzmc) {
		this.zjxzmc = zjxzmc;
	}
	public String getGnkmdm() {
		return gnkmdm;
	}
	public void setGnkmdm(String gnkmdm) {
		this.gnkmdm = gnkmdm;
	}
	public String getGnkmmc() {
		return gnkmmc;
	}
	public void setGnkmmc(String gnkmmc) {
		this.gnkmmc = gnkmmc;
	}
	public String getFz8dm() {
		return fz8dm;
	}
	public void setFz8dm(String fz8dm) {
		this.fz8dm = fz8dm;
	}
	public String getFz8mc() {
		return fz8mc;
	}
	public void setFz8mc(String fz8mc) {
		this.fz8mc = fz8mc;
	}
	
	
	

}
