/*
 * Simple holder for one friend request: its id, sender, reason text, chat id and status.
 */
package com.jalterel.domain;

/**
 * 好友申请
 */
public class InviteMessage {
	private String strId; // 申请的id
	private String from; // 申请人
	private String reason; // 申请人手机号
	private String chatId;
	/**
	 * Null until setStatus is called; NewFriendsMsgAdapter compares it with BEAPPLYED.
	 */
	private InviteMesageStatus status;

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	/**
	 * Constant order matters, because InviteMessgeDao writes and reads status by ordinal.
	 */
	public enum InviteMesageStatus {
		/** 申请中 */
		BEAPPLYED,
		/** 已同意 */
		AGREED
	}
}
