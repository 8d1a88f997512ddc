/*
 * A GridView that takes the full height of all its rows, for use inside a scrolling list item.
 */
package com.jalterel.friendring.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表条目里的网格：展开全部高度，不自己滚动
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its size in the low 30 bits, so Integer.MAX_VALUE >> 2 is the
		// largest size that leaves the mode bits intact; AT_MOST then lets the grid size itself to
		// its content.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
