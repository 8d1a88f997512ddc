package com.jalterel.view.datepicker;

/**
 *  Wheel scrolled listener interface.
 *  <p>The onScrollingStarted() method is called when wheel view is started to be scrolled
 *   <p>The onScrollingFinished() method is called when wheel view scrolling is finished
 */
public interface OnWheelScrollListener {

    /**
     * Both callbacks receive the scrolled wheel, so one listener can serve several wheels.
     */
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
