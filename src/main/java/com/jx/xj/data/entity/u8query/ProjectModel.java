package com.jx.xj.data.entity.u8query;

/**
 * Read-only record of the strings kjnd, zydm, bmdm, bmmc, xmdm and xmmc and the doubles qcye, sr,
 * zc and ye. Nothing here relates the four numbers to one another.
 */
public class ProjectModel {
	private String kjnd;
	private String zydm;
	private String bmdm;
	private String bmmc;
	private String xmdm;
	private String xmmc;
	private double qcye;
	private double sr;
	private double zc;
	private double ye;
	public String getKjnd() {
		return kjnd;
	}
	public String getZydm() {
		return zydm;
	}
	public String getBmdm() {
		return bmdm;
	}
	public String getBmmc() {
		return bmmc;
	}
	public String getXmdm() {
		return xmdm;
	}
	public String getXmmc() {
		return xmmc;
	}
	public double getQcye() {
		return qcye;
	}
	public double getSr() {
		return sr;
	}
	public double getZc() {
		return zc;
	}
	public double getYe() {
		return ye;
	}
}
