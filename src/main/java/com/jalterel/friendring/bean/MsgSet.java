/*
 * Holds a talk's comments in a list made with the object, so getMsgs never returns null.
 */
package com.jalterel.friendring.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组评论
 */
public class MsgSet {
	private List<Msg> msgs = new ArrayList<Msg>();

	public List<Msg> getMsgs() {
		return msgs;
	}
}
