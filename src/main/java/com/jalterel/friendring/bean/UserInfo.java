/*
 * Holds one talk as FriendRingActivity parses it: the poster's name and picture, the text and
 * time, its pictures, its praises and its comments.
 */
package com.jalterel.friendring.bean;

import com.jalterel.domain.Praise;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态：发布人、内容、图片、赞和评论
 */
public class UserInfo {
	private String talkId;
	private String name;
	private String imgUrl;
	private String talk;
	private String time;
	/**
	 * The lists are created with the object, so parsing can append to them directly and the
	 * getters never return null.
	 */
	private List<UserImgs> ui = new ArrayList<UserImgs>();
	/**
	 * FriendRingActivity fills exactly one MsgSet per talk and reads its comments at index 0.
	 */
	private List<MsgSet> msgSets = new ArrayList<MsgSet>();
	public List<Praise> praises = new ArrayList<Praise>();

	public String getTalkId() {
		return talkId;
	}

	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTalk() {
		return talk;
	}

	public void setTalk(String talk) {
		this.talk = talk;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<UserImgs> getUi() {
		return ui;
	}

	public List<MsgSet> getMsgSets() {
		return msgSets;
	}
}
