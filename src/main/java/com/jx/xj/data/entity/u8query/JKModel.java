/*
 * Holds one record with an id, a text summary, a text field wldrq and three double amounts, each
 * read and written through a plain getter and setter. qian is stored as given; no method here
 * computes it from jie and huan.
 */
package com.jx.xj.data.entity.u8query;

public class JKModel  {
	private String 	idPznr;//	交易码id
	private String 	zy;//	摘要
	private String 	wldrq;//	往来单人签名
	private double jie;//	借
	private double huan;//	还
	private double qian;//	欠
	public String getWldrq() {
		return wldrq;
	}
	public void setWldrq(String wldrq) {
		this.wldrq = wldrq;
	}
	public String getIdPznr() {
		return idPznr;
	}
	public void setIdPznr(String idPznr) {
		this.idPznr = idPznr;
	}
	public String getZy() {
		return zy;
	}
	public void setZy(String zy) {
		this.zy = zy;
	}
	public double getJie() {
		return jie;
	}
	public void setJie(double jie) {
		this.jie = jie;
	}
	public double getHuan() {
		return huan;
	}
	public void setHuan(double huan) {
		this.huan = huan;
	}
	public double getQian() {
		return qian;
	}
	public void setQian(double qian) {
		this.qian = qian;
	}
	
	
	

}
