/*
 * Stand-in for the chat SDK's callback type (the SDK itself cannot be had here).
 * Only the members the app calls are present.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
