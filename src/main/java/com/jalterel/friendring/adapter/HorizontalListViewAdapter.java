/*
 * Shows the names from a Praise list as bare TextViews, one per entry; setData must come before
 * the list is shown.
 */
package com.jalterel.friendring.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterel.domain.Praise;

import java.util.List;

/**
 * 赞过的人的名字
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private List<Praise> mList;
	private Context mContext;

	public HorizontalListViewAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<Praise> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Praise getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view can be cast to TextView because this method only ever creates TextViews.
		TextView name = convertView == null ? new TextView(mContext) : (TextView) convertView;
		// A right padding of 16 pixels separates neighbouring names.
		name.setPadding(0, 0, 16, 0);
		name.setText(getItem(position).name);
		return name;
	}
}
