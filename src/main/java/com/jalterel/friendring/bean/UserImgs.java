/*
 * Holds one picture address of a talk, read by MyGridAdapter.
 */
package com.jalterel.friendring.bean;

/**
 * 动态中的一张图片
 */
public class UserImgs {
	public String urls;
}
