/*
 * Plain record of a video file's path, duration, title, size and ID.
 */
package com.jalterel.domain;

public class VideoEntity {
	public String filePath;
	public int duration;
	public String title;
	public int size;
	public int ID;
	
}
