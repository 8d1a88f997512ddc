/*
 * Fills a grid with three fixed cells, each built from the shared appitem layout and given an icon
 * and caption chosen only by its position. The constructor just keeps the context, list and grid;
 * only getItem reads the list, and getView never touches it.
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

public class ParentsParadiseAdapter  extends BaseAdapter {
    private Context mContext;
    private GridView gridView;
    private List<ImageEntity> imageList;
    public ParentsParadiseAdapter(Context context, List<ImageEntity> list, GridView gridview) {
        mContext = context;
        imageList=list;
        gridView=gridview;
    }

    @Override
    public int getCount() {
        // Fixed at three, so positions run 0 to 2, one for each case in getView.
        return 3;
    }

    @Override
    public ImageEntity getItem(int position) {
        // Position 0 has no entry; any other position n reads list index n-1, so position 2
        // returns imageList.get(1).
        return position==0?null:imageList.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.appitem, null);
			// The cell is inflated without a parent, so its size is set here: 100 dp each way,
			// turned into pixels for the screen density.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					DensityUtil.dip2px(mContext, 100), DensityUtil.dip2px(mContext, 100)));
			holder.image = (ImageView) convertView.findViewById(R.id.img_app_item);
			holder.name = (TextView) convertView.findViewById(R.id.txt_app_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (position){
			case 0:{
				holder.image.setImageResource(R.drawable.parentsparadise_tab5);
				holder.name.setText("校友圈");
				break;
			}
			case 1:{
				holder.image.setImageResource(R.drawable.parentsparadise_tab2);
				holder.name.setText("好友");
				break;
			}
			case 2:{
				holder.image.setImageResource(R.drawable.parentsparadise_tab3);
				holder.name.setText("群聊");
				break;
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
