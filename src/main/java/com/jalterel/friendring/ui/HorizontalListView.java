/*
 * Lays out every item of an adapter in one horizontal row; setAdapter clears the old children and
 * builds all views at once without reuse, so it must be called again after the data changes.
 */
package com.jalterel.friendring.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横排的列表（赞过的人）：适配器的每一项排成一行
 */
public class HorizontalListView extends LinearLayout {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(ListAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
	}
}
