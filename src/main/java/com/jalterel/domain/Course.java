/*
 * Plain pair of strings: a course name and its type.
 */
package com.jalterel.domain;

public class Course {
	public String courseName;
	public String courseType;
}
