/*
 * Binds feed rows built from UserInfo: head image through ImageLoader, name, text, time, a grid of
 * pictures and a flat list of comments. The row position is stored as the view id of the comment
 * button, picture grid and comment list, so their click handlers can find their row again. The
 * comment button casts mContext to ActivityActivity and opens its input bar for that row, and a
 * picture tap opens ImagePagerActivity with all of the row's picture URLs.
 */
package com.jalterel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.activity.ActivityActivity;
import com.jalterel.activity.SelfListView;
import com.jalterel.friendring.adapter.CommentAdapter;
import com.jalterel.friendring.adapter.MyGridAdapter;
import com.jalterel.friendring.bean.Msg;
import com.jalterel.friendring.bean.UserInfo;
import com.jalterel.friendring.ui.ImagePagerActivity;
import com.jalterel.friendring.widget.NoScrollGridView;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

	/**
	 * Set by setData and read directly, not copied; it must be set before the adapter is attached,
	 * since getCount calls mList.size().
	 */
	private List<UserInfo> mList;
	private Context mContext;
	public ActivityAdapter(Context _context) {
		this.mContext = _context;
	}

	public void setData(List<UserInfo> _list) {
		mList = _list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return mList.get(position);
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which fits because the ids are never stored.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.activity_item, parent, false);

			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.headImg = (ImageView) convertView.findViewById(R.id.imgUrl);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.talk = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.btnGood = (ImageView) convertView.findViewById(R.id.good_btn);
			holder.btnComment = (ImageView) convertView.findViewById(R.id.comment_btn);
			holder.comment_container = (SelfListView) convertView.findViewById(R.id.ll_comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserInfo mUserInfo = getItem(position);
		ImageLoader.getInstance().displayImage(mUserInfo.getImgUrl(),holder.headImg);
		holder.name.setText(mUserInfo.getName());
		holder.talk.setText(mUserInfo.getTalk());
		holder.time.setText(mUserInfo.getTime());
		//动态 评论
		holder.btnComment.setId(position);
		holder.btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The friend index is the tapped row, and the reply index is set to -1 so the
				// input is a new comment on that entry, not a reply.
				int position = v.getId();
				//点击别人的朋友评论
				((ActivityActivity)mContext).setFriendNO(position);
				//回复 置空
				((ActivityActivity)mContext).setReplyNO(-1);
				((ActivityActivity)mContext).getBarLayout().setVisibility(View.VISIBLE);
			}
		});
		/**
		 * 初始化、设置图片
		 */
		if (mList != null && mList.size() > 0) {
			//显示图片的配置
			holder.gridView.setId(position);
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setAdapter(new MyGridAdapter(mUserInfo.getUi(), mContext));
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// parent.getId() is the row position set on the grid, while position is the
					// tapped picture: tapping the second of three pictures sends index 1 with an
					// array of three URLs.
					UserInfo userInfo = getItem(parent.getId());
					String[] fin_urls = new String[userInfo.getUi().size()];
					for (int i=0;i<userInfo.getUi().size();i++) {
						fin_urls[i] = userInfo.getUi().get(i).urls;
					}
					imageBrower(position, fin_urls);
				}
			});
		}
		//评论列表
		CommentAdapter commentAdapter = new CommentAdapter(mContext);
		// Every MsgSet is flattened into one list in set order, so sets of 2 and 1 messages give 3
		// rows. A fresh CommentAdapter per bind keeps a recycled row from showing another row's
		// comments.
		if (mUserInfo.getMsgSets().size() > 0) {
			List<Msg> list = new ArrayList<Msg>();
			for (int i = 0; i < mUserInfo.getMsgSets().size(); i++) {
				List<Msg> list1 = mUserInfo.getMsgSets().get(i).getMsgs();
				for (int j = 0; j < list1.size(); j++) {
					list.add(list1.get(j));
				}
			}
			commentAdapter.setData(list);
		} else {
			commentAdapter.setData(new ArrayList<Msg>());
		}
		//评论和回复
		holder.comment_container.setAdapter(commentAdapter);
		holder.comment_container.setId(position);
		holder.comment_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
			}
		});
		commentAdapter.refresh();
		return convertView;
	}

	/**
	 * ImagePagerActivity receives the URL array under image_urls and the starting picture under
	 * image_index.
	 */
	private void imageBrower(int position, String[] urls2) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	public class ViewHolder {
		TextView name;
		TextView talk;
		ImageView headImg;
		TextView time;
		NoScrollGridView gridView;
		ImageView btnComment;
		ImageView btnGood;
		SelfListView comment_container;
	}

}
