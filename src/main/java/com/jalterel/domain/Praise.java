/*
 * One like on a post: the liker's user id and name.
 */
package com.jalterel.domain;

public class Praise {
	public String userId;
	public String name;

}
