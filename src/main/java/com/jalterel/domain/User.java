/*
 * Chat contact extending EMContact with a real user name, avatar URL, header string and unread
 * message count kept as plain fields.
 */
package com.jalterel.domain;

import com.easemob.chat.EMContact;

/**
 * 好友信息
 * 
 */
public class User extends EMContact {

	private String realusername;
	private String headUrl;
	private String header;
	private int unreadMsgCount;

	public String getRealUserName() {
		return realusername;
	}

	public void setRealUserName(String realusername) {
		this.realusername = realusername;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}


	/**
	 * Equality and hashing both use only the inherited username, so two Users with the same
	 * username match in sets and maps; username must be non-null since both call methods on it.
	 */
	@Override
	public int hashCode() {
		return 17 * getUsername().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof User && getUsername().equals(((User) o).getUsername());
	}

	/**
	 * Shows the nick when one is set, otherwise the username.
	 */
	@Override
	public String toString() {
		return nick == null ? username : nick;
	}

}
