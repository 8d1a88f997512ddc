/*
 * Gives a wheel its item count, each item's text by index, and the longest text length.
 */
package com.jalterel.view.datepicker;

public interface WheelAdapter {


    public int getItemsCount();


    public String getItem(int index);


    public int getMaximumLength();
}
