/*
 * Turns a list of UserInfo posts into answer_item rows, each with a head image, name, text, time,
 * a picture grid and a nested comment list. setData keeps the caller's list reference, so changes
 * to that list appear after notifyDataSetChanged.
 */
package com.jalterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.activity.SelfListView;
import com.jalterel.friendring.adapter.CommentAdapter;
import com.jalterel.friendring.adapter.MyGridAdapter;
import com.jalterel.friendring.bean.Msg;
import com.jalterel.friendring.bean.MsgSet;
import com.jalterel.friendring.bean.UserInfo;
import com.jalterel.friendring.widget.NoScrollGridView;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业动态：发布人头像、名字、内容、时间、图片和评论。setData 须在设置到列表前调用。
 */
public class AnswerAdapter extends BaseAdapter {

	private List<UserInfo> mList;
	private Context mContext;

	public AnswerAdapter(Context _context) {
		this.mContext = _context;
	}

	public void setData(List<UserInfo> _list) {
		mList = _list;
	}

	@Override
	public int getCount() {
		// mList starts null, so setData must be called before the list asks for a count.
		return mList.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: the holder in the tag caches the view lookups, and every field below
		// is rebound on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.answer_item, parent, false);
			holder.headImg = (ImageView) convertView.findViewById(R.id.imgUrl);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.talk = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.comment_container = (SelfListView) convertView.findViewById(R.id.ll_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo mUserInfo = getItem(position);
		ImageLoader.getInstance().displayImage(mUserInfo.getImgUrl(), holder.headImg);
		holder.name.setText(mUserInfo.getName());
		holder.talk.setText(mUserInfo.getTalk());
		holder.time.setText(mUserInfo.getTime());
		// A fresh grid adapter is built on each bind, so a recycled row never keeps the previous
		// post's grid.
		holder.gridView.setAdapter(new MyGridAdapter(mUserInfo.getUi(), mContext));

		// 各组评论依次接成一个列表
		List<Msg> msgs = new ArrayList<Msg>();
		// Joins all MsgSet groups in order; for example, sets of 2 and 3 comments give one list of
		// 5 rows.
		for (MsgSet set : mUserInfo.getMsgSets())
			msgs.addAll(set.getMsgs());
		CommentAdapter commentAdapter = new CommentAdapter(mContext);
		commentAdapter.setData(msgs);
		// SelfListView expands to fit all the comments, so the row grows with them instead of
		// scrolling.
		holder.comment_container.setAdapter(commentAdapter);
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHolder {
		ImageView headImg;
		TextView name;
		TextView talk;
		TextView time;
		NoScrollGridView gridView;
		SelfListView comment_container;
	}
}
