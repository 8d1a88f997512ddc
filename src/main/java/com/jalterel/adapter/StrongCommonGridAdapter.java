/*
 * Binds each AnyCellEntity to an appitem cell, with the picture loaded from its image URL and
 * content as the label.
 */
package com.jalterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.domain.AnyCellEntity;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 网格：每格一张图片（image）和名字（content）。列表公开，点击时按位置直接读取。
 */
public class StrongCommonGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list itself, so outside changes show after notifyDataSetChanged.
	 */
	public List<AnyCellEntity> imageList;

	public StrongCommonGridAdapter(Context context, List<AnyCellEntity> list, GridView gridview) {
		mContext = context;
		imageList = list;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public AnyCellEntity getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.appitem, parent, false);
		ImageView image = (ImageView) convertView.findViewById(R.id.img_app_item);
		// The default image is set first on every bind, so a recycled cell never shows the
		// previous picture, and it stays in place when image is empty.
		image.setImageResource(R.drawable.default_image);
		// An empty URL skips loading; image must be non-null for isEmpty.
		if (!getItem(position).image.isEmpty())
			ImageLoader.getInstance().displayImage(getItem(position).image, image);
		((TextView) convertView.findViewById(R.id.txt_app_item)).setText(getItem(position).content);
		return convertView;
	}
}
