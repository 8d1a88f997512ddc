/*
 * One user's record, filled from queryUser replies in COMMON_DATA.
 */
package com.jalterel.domain;

public class FriendInfo {
	public String name;
	public String chatid;	
	public String headUrl;
	public String userid;
	public String type;
}
