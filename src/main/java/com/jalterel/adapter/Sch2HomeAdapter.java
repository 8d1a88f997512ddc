/*
 * Fills a grid with eight fixed cells, each built from the shared appitem layout and given an icon
 * and caption picked by position alone. It follows the same holder-reuse pattern as
 * ParentsParadiseAdapter: it inflates and sizes a cell once and caches its two views in the tag.
 * It then rebinds the icon and text on every call. Only getItem reads the list passed in.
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

public class Sch2HomeAdapter extends BaseAdapter {
    private Context mContext;
    private GridView gridView;
    private List<ImageEntity> imageList;
    public Sch2HomeAdapter(Context context, List<ImageEntity> list, GridView gridview) {
        mContext = context;
        imageList=list;
        gridView=gridview;
    }

    @Override
    public int getCount() {
        // Fixed at eight, so each of positions 0 to 7 hits a named case in the switch below.
        return 8;
    }

    @Override
    public ImageEntity getItem(int position) {
        // Position 0 yields null and position n yields list index n-1, so getItem(7) needs at
        // least seven list entries.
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
			// The 100 dp square is converted to pixels for the screen density, because an inflate
			// with no parent drops the layout's own root size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					DensityUtil.dip2px(mContext, 100), DensityUtil.dip2px(mContext, 100)));
			holder.image = (ImageView) convertView.findViewById(R.id.img_app_item);
			holder.name = (TextView) convertView.findViewById(R.id.txt_app_item);
			convertView.setTag(holder);
		} else {
			// Recycled cells reuse the holder from their tag, which avoids fresh view lookups.
			holder = (ViewHolder) convertView.getTag();
		}
        switch (position){
            case 0:{
                holder.image.setImageResource(R.drawable.sch2home_tab1);
                holder.name.setText("校园资讯");
                break;
            }
            case 1:{
                holder.image.setImageResource(R.drawable.sch2home_tab2);
                holder.name.setText("家校互通");
                break;
            }
            case 2:{
                holder.image.setImageResource(R.drawable.sch2home_tab3);
                holder.name.setText("在线学习");
                break;
            }
            case 3:{
                holder.image.setImageResource(R.drawable.sch2home_tab4);
                holder.name.setText("找baby");
                break;
            }
            case 4:{
                holder.image.setImageResource(R.drawable.sch2home_tab5);
                holder.name.setText("电子考勤");
                break;
            }
            case 5:{
                holder.image.setImageResource(R.drawable.sch2home_tab6);
                holder.name.setText("同步解题");
                break;
            }
            case 6:{
                holder.image.setImageResource(R.drawable.sch2home_tab7);
                holder.name.setText("作业发布");
                break;
            }
            case 7:{
                holder.image.setImageResource(R.drawable.sch2home_tab8);
                holder.name.setText("家教培训");
                break;
            }
            // Reached only for positions outside 0 to 7, which getCount never yields; it falls
            // back to the first cell's icon.
            default:{
                holder.image.setImageResource(R.drawable.sch2home_tab1);
                holder.name.setText("家校资讯");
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
