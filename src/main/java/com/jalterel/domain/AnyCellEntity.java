/*
 * Serializable record of one cell's content: several text fields, an image string, a URL, a tag
 * and an AnyType kind.
 */
package com.jalterel.domain;

import java.io.Serializable;

public class AnyCellEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String image;
	public String title1;
	public String title2;
	public String content;
	public String time;
	public String url;
	public String tag;
	public AnyType type;
	/**
	 * Ten fixed kinds a cell can take; the enum attaches no data or behaviour to them.
	 */
	public enum AnyType
	{
		Word, PicWord_H, WordPic_H, PicWord_V, Pic2Word, Pic3Word, Pic3Word_ext, WordPic_T, WordPic_V, Video
	}
}
