package com.jx.xj.data.entity.message;

import java.util.List;

/**
 * A message with its title, type, content, sender, dates, reply question and options, status
 * strings, and the tag, user and attachment ids. All 21 fields have setters, so an instance can be
 * filled by parsing or built by hand, and the last three fields have no getters.
 */
public class msg_message {
	private String msgId;
	private String title;
	private int msgType;
	private String content;
	private String senderId;
	private String senderName;
	private String senderDesc;
	/**
	 * sendDate here and scheduleDate below are kept as plain strings, and no date parsing happens
	 * in this class.
	 */
	private String sendDate;
	/**
	 * needResponse and the isSenderCached, isNewMessage, hasAttachment, isSchedule and isResponsed
	 * fields are strings, not booleans. Code that tests them must compare text, and this class
	 * defines no accepted values.
	 */
	private String needResponse;
	private String question;
	/**
	 * All options are held as one string. ResponseDialogFragment splits a string of this form on
	 * commas, so "同意,不同意" gives two choices.
	 */
	private String responseOptions;
	private String inputOption;
	private String isSenderCached;
	private String isNewMessage;
	private String scheduleDate;
	private String hasAttachment;
	private String isSchedule;
	private String isResponsed;
	/**
	 * tagId, userIds and attachmentIds have setters but no getters, so only reflection, such as
	 * serialization, reads them.
	 */
	private int tagId;
	private List<String> userIds;
	/**
	 * attachmentIds is a single string while userIds is a list, so joining several attachment ids
	 * into it happens outside this class.
	 */
	private String attachmentIds;
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public String getSenderDesc() {
		return senderDesc;
	}
	public void setSenderDesc(String senderDesc) {
		this.senderDesc = senderDesc;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getNeedResponse() {
		return needResponse;
	}
	public void setNeedResponse(String needResponse) {
		this.needResponse = needResponse;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getResponseOptions() {
		return responseOptions;
	}
	public void setResponseOptions(String responseOptions) {
		this.responseOptions = responseOptions;
	}
	public String getInputOption() {
		return inputOption;
	}
	public void setInputOption(String inputOption) {
		this.inputOption = inputOption;
	}
	public String getIsSenderCached() {
		return isSenderCached;
	}
	public void setIsSenderCached(String isSenderCached) {
		this.isSenderCached = isSenderCached;
	}
	public String getIsNewMessage() {
		return isNewMessage;
	}
	public void setIsNewMessage(String isNewMessage) {
		this.isNewMessage = isNewMessage;
	}
	public String getScheduleDate() {
		return scheduleDate;
	}
	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
	public String getHasAttachment() {
		return hasAttachment;
	}
	public void setHasAttachment(String hasAttachment) {
		this.hasAttachment = hasAttachment;
	}
	public String getIsSchedule() {
		return isSchedule;
	}
	public void setIsSchedule(String isSchedule) {
		this.isSchedule = isSchedule;
	}
	public String getIsResponsed() {
		return isResponsed;
	}
	public void setIsResponsed(String isResponsed) {
		this.isResponsed = isResponsed;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}
	public void setAttachmentIds(String attachmentIds) {
		this.attachmentIds = attachmentIds;
	}
}
