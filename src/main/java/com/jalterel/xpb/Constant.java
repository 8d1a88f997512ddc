/*
 * Shared string constants: list-item usernames for new friends, groups and the friends circle, an
 * account-removed key, and a message attribute that marks voice calls.
 */
package com.jalterel.xpb;

/**
 * 常量类
 * 
 */
public class Constant{
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String FRIENDS_CIRCLE = "item_friends_circle";
	public static final String NEW_FRIENDS = "item_newfriends";//添加好友、好友消息
	/**
	 * 账号在别处登录
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

}
