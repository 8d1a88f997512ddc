/*
 * Process-wide state: the single instance set in onCreate, the image loader set up there, login
 * credentials and a lazily built contact map that logout drops. getInstance returns null until
 * onCreate has run.
 */
package com.jalterel.xpb;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class DemoApplication extends Application {

	private static DemoApplication instance;
	private String userName;
	private String password;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must run before any ImageLoader.getInstance().displayImage call, such as those in
		// MyGridAdapter and ImagePagerActivity.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 好友列表，含"申请与通知"一项
	 */
	public Map<String, User> getContactList() {
		// Built on first use and again after logout, each time with only the placeholder entry.
		if (contactList == null) {
			contactList = new HashMap<String, User>();
			User newFriends = new User();
			newFriends.setUsername(Constant.NEW_FRIENDS_USERNAME);
			contactList.put(Constant.NEW_FRIENDS_USERNAME, newFriends);
		}
		return contactList;
	}

	/**
	 * 退出登录：忘记会话和密码
	 */
	public void logout(EMCallBack callback) {
		// Local state is cleared before the chat logout, and userName is kept; the callback is
		// handed on to the chat logout.
		password = null;
		COMMON_DATA.setCookie(null);
		contactList = null;
		EMChatManager.getInstance().logout(callback);
	}
}
