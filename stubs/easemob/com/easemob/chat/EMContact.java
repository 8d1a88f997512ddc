/*
 * Stand-in for the chat SDK's contact (the SDK itself cannot be had here).
 * Only the members the app uses are present.
 */
package com.easemob.chat;

public class EMContact {
	protected String username;
	protected String nick;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
