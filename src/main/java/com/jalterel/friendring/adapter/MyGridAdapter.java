/*
 * Feeds a grid of a talk's pictures: a cell is inflated from item_gridview only when no recycled
 * view is offered, and the shared ImageLoader fills its image view from the matching UserImgs URL.
 */
package com.jalterel.friendring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalterel.friendring.bean.UserImgs;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态的图片网格
 */
public class MyGridAdapter extends BaseAdapter {
	private List<UserImgs> images;
	private Context mContext;

	public MyGridAdapter(List<UserImgs> images, Context context) {
		this.images = images;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells rather than failing.
		return images == null ? 0 : images.size();
	}

	@Override
	public UserImgs getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, parent, false);
		// ImageLoader must already be initialised, as DemoApplication.onCreate does, before the
		// first cell is drawn.
		ImageLoader.getInstance().displayImage(getItem(position).urls, (ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
