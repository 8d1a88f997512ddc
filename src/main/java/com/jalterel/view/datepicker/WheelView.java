/*
 * Touch and drawing share currentItem: onTouchEvent turns drag distance into index steps through
 * setCurrentItem, which clamps, notifies listeners and redraws, and onDraw paints the five rows
 * around it. setCurrentItem reads the adapter, so setAdapter must come first.
 */
package com.jalterel.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel showing the items of a WheelAdapter, the current one in the middle between two lines.
 * Dragging it up or down moves the current item by one per item height.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private WheelAdapter adapter;
	private int currentItem;
	private float lastY;

	public WheelView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// Row height is 36 dp and text size 18 dp, converted with the screen density.
		itemHeight = (int) (36 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-applies the current index so it is clamped to the new item count.
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the index, kept within the adapter's items, and tells the changing listeners. */
	public void setCurrentItem(int index) {
		// With 12 items, 15 becomes 11 and -3 becomes 0; listeners run only when the index really
		// changes.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width allows one character more than the longest item, each counted as one text size: 4
		// characters at 36 px text give 180 px.
		int width = (int) ((adapter == null ? 2 : adapter.getMaximumLength() + 1) * paint.getTextSize());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, paint);
		canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
		// ascent is negative, so this centres the glyphs on the middle line.
		float baseline = middle - (paint.descent() + paint.ascent()) / 2;
		// VISIBLE_ITEMS / 2 is 2, so rows -2..2 around the current item are drawn; indices past
		// either end are left blank.
		for (int i = -VISIBLE_ITEMS / 2; adapter != null && i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * itemHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up gives positive steps and higher indices; with 72 px rows a 150 px drag
			// moves 2 items and lastY keeps the 6 px left over.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			break;
		}
		// Returning true keeps the move events coming after ACTION_DOWN.
		return true;
	}
}
