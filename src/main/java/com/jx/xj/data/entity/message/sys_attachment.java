package com.jx.xj.data.entity.message;

/**
 * An attachment record with its id, file type, name and size, local file name, type code, outId,
 * date and path. Every field has a getter and a setter, and nothing here checks that they agree,
 * for example that path and localFileName point to the same file.
 */
public class sys_attachment {
	private String attachmentId;
	private String fileType;
	private String fileName;
	/**
	 * An int, so a size above 2,147,483,647 cannot be held. This class does not define the unit.
	 */
	private int fileSize;
	private String localFileName;
	/**
	 * A short, so the type code must lie between -32768 and 32767.
	 */
	private short attachmentType;
	private String outId;
	private String attachmentDate;
	private String path;
	public String getAttachmentId() {
		return attachmentId;
	}
	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public String getLocalFileName() {
		return localFileName;
	}
	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}
	public short getAttachmentType() {
		return attachmentType;
	}
	public void setAttachmentType(short attachmentType) {
		this.attachmentType = attachmentType;
	}
	public String getOutId() {
		return outId;
	}
	public void setOutId(String outId) {
		this.outId = outId;
	}
	public String getAttachmentDate() {
		return attachmentDate;
	}
	public void setAttachmentDate(String attachmentDate) {
		this.attachmentDate = attachmentDate;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
