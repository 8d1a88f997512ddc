/*
 * Stand-in for the chat SDK's manager (the SDK itself cannot be had here). There is no chat
 * server: logging out has nothing to close and reports success at once.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void logout(EMCallBack callback) {
		if (callback != null)
			callback.onSuccess();
	}
}
