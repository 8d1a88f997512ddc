/*
 * Renders each of a post's comments as one line of text. The list is set through setData before
 * use, and refresh redraws after that list changes.
 */
package com.jalterel.friendring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterel.friendring.bean.Msg;
import com.jalterel.xpb.R;

import java.util.List;

/**
 * 动态的评论：“名字：内容”，回复为“名字回复名字：内容”
 */
public class CommentAdapter extends BaseAdapter {
	private List<Msg> mList;
	private Context mContext;

	public CommentAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<Msg> list) {
		mList = list;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// mList starts null, so setData must come first.
		return mList.size();
	}

	@Override
	public Msg getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
		Msg msg = getItem(position);
		// A null or empty reply name means a plain comment: name A with content hi gives "A：hi",
		// and with reply name B it gives "A回复B：hi".
		String who = msg.getReplyName() == null || msg.getReplyName().isEmpty() ? msg.getName()
				: msg.getName() + "回复" + msg.getReplyName();
		((TextView) convertView.findViewById(R.id.content)).setText(who + "：" + msg.getContent());
		return convertView;
	}
}
