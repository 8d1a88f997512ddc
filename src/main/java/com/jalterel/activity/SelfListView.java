/*
 * ListView that takes the height of all its rows, for nesting inside another list.
 */
package com.jalterel.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表条目里的列表：展开全部高度，不自己滚动
 */
public class SelfListView extends ListView {

	public SelfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST limit makes ListView measure every row; the >> 2 keeps the size inside
		// MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
