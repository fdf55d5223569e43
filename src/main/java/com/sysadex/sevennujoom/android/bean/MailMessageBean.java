/*
 * Holds one in-app message as bound from JSON: fastjson maps each short key such as ct, st or md
 * onto a field, and the getters and setters pass values through with no checks. A few public
 * fields with no @JSONField key carry display state beside the parsed data. clone gives a typed
 * copy through the superclass chain, and isJumpPlayMsg reads messageType to pick out one kind of
 * message.
 */
package com.sysadex.sevennujoom.android.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.util.Logger;

import java.io.Serializable;

public class MailMessageBean extends BaseMessage implements Serializable, Cloneable {

	/**
	 * Fixed so serialized copies still load after the class is recompiled with changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Plain int codes; the messageStyle and state fields accept any int through their setters, and
	 * nothing here checks them against these values.
	 */
	public static final int MESSAGE_STYLE_MAILINSITE = 1;
	public static final int MESSAGE_STYLE_VIP = 2;

	public static final int MESSAGE_STATE_READ = 1;
	public static final int MESSAGE_STATE_UNREAD = 2;

	public boolean isFirstShow;
	public int textLines;
	public boolean isShowExprission;
	@JSONField(name = "ct")
	private String content;
	@JSONField(name = "st")
	private int state;// 消息状态
	@JSONField(name = "sd")
	private String sendUid;

	@JSONField(name = "ut")
	public int ut;
	@JSONField(name = "md")
	private int messageId;
	@JSONField(name = "hf")
	private String htmlF;
	@JSONField(name = "au")
	public String appUrl;
	@JSONField(name = "lk")
	private String link;
	@JSONField(name = "pc")
	private String pic;
	@JSONField(name = "tt")
	private String title;
	@JSONField(name = "ud")
	private String userId;
	@JSONField(name = "dt")
	private long time;
	private boolean isExprission;
	@JSONField(name = "cid")
	private int conversationId;

	@JSONField(name = "ms")
	private int messageStyle;
	@JSONField(name = "mt")
	private int messageType;
	
	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHtmlF() {
		return htmlF;
	}

	public void setHtmlF(String htmlF) {
		this.htmlF = htmlF;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isExprission() {
		return isExprission;
	}

	public void setExprission(boolean exprission) {
		isExprission = exprission;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getSendUid() {
		return sendUid;
	}

	public void setSendUid(String sendUid) {
		this.sendUid = sendUid;
	}

	public int getConversationId() {
		return conversationId;
	}

	public void setConversationId(int conversationId) {
		this.conversationId = conversationId;
	}

	public int getMessageStyle() {
		return messageStyle;
	}

	public void setMessageStyle(int messageStyle) {
		this.messageStyle = messageStyle;
	}

	@Override
	public MailMessageBean clone() {
		Logger.log("MailMessageBean", "clone");
		MailMessageBean copy = null;
		try {
			copy = (MailMessageBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}

	/**
	 * A bean whose mt key was missing keeps messageType 0, so it returns false, as it does for
	 * every value other than 3.
	 */
	public boolean isJumpPlayMsg() {
		// message type 3 jumps to playback
		if (messageType == 3)
			return true;
		return false;
	}

}
