/*
 * Holds one advertisement entry with sequence number, image and page URLs.
 */
package com.jalterel.domain;

import java.util.Date;

public class ADT {
	public int NO;            // 广告的序号
	public String picURL;     // 显示的广告图片的URL
	public String webURL;     // （图片被点击后转向的）页面的URL
	public Date   time;
}
