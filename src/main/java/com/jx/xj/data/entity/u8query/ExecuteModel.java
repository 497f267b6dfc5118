/*
 * Holds one record of text fields and two double amounts, sr and zc, each read and written through
 * a plain getter and setter with no checks. The date rq is kept as an unparsed string.
 */
package com.jx.xj.data.entity.u8query;

public class ExecuteModel  {
	private String djid;
	private String kjnd;
	private String djzt;
	private String lx;
	private String rq;
	private String djh;
	private String zy;
	/**
	 * sr and zc are independent values; no method here nets one against the other.
	 */
	private double sr;
	private double zc;
	public String getKjnd() {
		return kjnd;
	}
	public void setKjnd(String kjnd) {
		this.kjnd = kjnd;
	}
	public String getDjid() {
		return djid;
	}
	public void setDjid(String djid) {
		this.djid = djid;
	}
	public String getDjzt() {
		return djzt;
	}
	public void setDjzt(String djzt) {
		this.djzt = djzt;
	}
	public String getLx() {
		return lx;
	}
	public void setLx(String lx) {
		this.lx = lx;
	}
	public String getRq() {
		return rq;
	}
	public void setRq(String rq) {
		this.rq = rq;
	}
	public String getDjh() {
		return djh;
	}
	public void setDjh(String djh) {
		this.djh = djh;
	}
	public String getZy() {
		return zy;
	}
	public void setZy(String zy) {
		this.zy = zy;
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
	
	
	

}
