/*
 * Shows a fixed three-tile grid for the life section, each tile 100dp square, with its icon and
 * label chosen by position in getView.
 */
package com.jalterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.jalterel.domain.ImageEntity;
import com.jalterel.xpb.R;

import java.util.List;

public class LifeParadiseAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageEntity> imageList;
	private GridView gridView;
	
	public LifeParadiseAdapter(Context context,List<ImageEntity> imageList,GridView gridView) {
		mContext = context;
		this.imageList = imageList;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		// Always three tiles, whatever the length of imageList.
		return 3;
	}

	@Override
	public ImageEntity getItem(int position) {
		// Position 0 has no entity; positions 1 and 2 map to imageList indexes 0 and 1, so those
		// calls need at least two entries.
		return position == 0 ? null : imageList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.appitem, null);
			// dip2px turns 100dp into pixels for this screen's density, making each tile the same
			// size on any display.
			convertView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dip2px(mContext, 100), DensityUtil
					.dip2px(mContext, 100)));
			holder.image = (ImageView) convertView.findViewById(R.id.img_app_item);
			holder.name = (TextView) convertView.findViewById(R.id.txt_app_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (position) {
		case 0:
			holder.image.setImageResource(R.drawable.life_tab1);
			holder.name.setText("优质商家");
			break;
		case 1:
			holder.image.setImageResource(R.drawable.life_tab2);
			holder.name.setText("优惠快讯");
			break;
		case 2:
			holder.image.setImageResource(R.drawable.life_tab3);
			holder.name.setText("活动发起");
			break;

		default:
			// Not reached while getCount returns 3, since positions run from 0 to 2 only.
			break;
		}
		
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
	}

}
