/*
 * Holds one comment on a talk: its id, the writer's name, the name being replied to when it is a
 * reply, and the text.
 */
package com.jalterel.friendring.bean;

/**
 * 一条评论；回复别人时 replyName 为被回复人
 */
public class Msg {
	private String id;
	private String name;
	private String replyName;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
