/*
 * Plain holder of an image's URL, name and image name strings.
 */
package com.jalterel.domain;

public class ImageEntity {
	public String url;
	public String name;
	public String imagename;

}
