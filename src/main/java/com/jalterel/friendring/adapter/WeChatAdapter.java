/*
 * Binds a list of UserInfo posts to friends_circle_item rows: avatar, name, text and time, an
 * image grid, a row of likers and a flat comment list. Its context must be a FriendRingActivity,
 * since every click handler casts to it and reports the row through setFriendNO and setReplyNO.
 * The like button posts praiseTalk on a background thread and, on errno 0, appends a Praise for
 * the current user on the UI thread and refreshes. Clickable views carry their row position as
 * their view id so listeners can find their post after recycling.
 */
package com.jalterel.friendring.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.activity.LoginActivity;
import com.jalterel.activity.SelfListView;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.domain.Praise;
import com.jalterel.friendring.bean.Msg;
import com.jalterel.friendring.bean.UserInfo;
import com.jalterel.friendring.ui.FriendRingActivity;
import com.jalterel.friendring.ui.HorizontalListView;
import com.jalterel.friendring.ui.ImagePagerActivity;
import com.jalterel.friendring.widget.NoScrollGridView;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WeChatAdapter extends BaseAdapter {

	/**
	 * Null until setData; getCount reads it directly, so setData must run before the list view
	 * asks for a count.
	 */
	private List<UserInfo> mList;

	private Context mContext;

	public WeChatAdapter(Context _context){
		this.mContext = _context;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to it show after refresh.
	 */
	public void setData(List<UserInfo> _list){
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
	
	/**
	 * Only notifies the list view; callers change mList first, as the like handler does.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		// Child views are looked up once per new row and cached in a ViewHolder through setTag; a
		// recycled row still holds the previous post's content, so everything below must be
		// rebound.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate( R.layout.friends_circle_item, parent, false );
	
			mViewHolder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			mViewHolder.headImg = (ImageView)convertView.findViewById(R.id.imgUrl);
			mViewHolder.name = (TextView)convertView.findViewById(R.id.name);
			mViewHolder.talk = (TextView)convertView.findViewById(R.id.content);
			mViewHolder.time = (TextView)convertView.findViewById(R.id.time);
			
			mViewHolder.btnGood = (ImageView) convertView.findViewById(R.id.good_btn);
			mViewHolder.btnComment = (ImageView) convertView.findViewById(R.id.comment_btn);
			mViewHolder.comment_container = (SelfListView)convertView.findViewById(R.id.ll_comment);
			mViewHolder.goodListView = (HorizontalListView) convertView.findViewById(R.id.horizon_listview);
			mViewHolder.goodRL = (RelativeLayout) convertView.findViewById(R.id.rl_good);
							
			convertView.setTag(mViewHolder);
		} 
		else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		final UserInfo mUserInfo = getItem(position);
		
		ImageLoader.getInstance().displayImage(mUserInfo.getImgUrl(), mViewHolder.headImg);
		
		mViewHolder.name.setText(mUserInfo.getName());
		mViewHolder.talk.setText(mUserInfo.getTalk());
		mViewHolder.time.setText(mUserInfo.getTime());
	
		// The row position is stored as the button's view id and read back in onClick, because a
		// recycled button is rebound to a new row each time. A button bound at row 3 has id 3 and
		// likes mList.get(3).
		mViewHolder.btnGood.setId(position);
		mViewHolder.btnGood.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) {

				// Final so the worker thread and the UI runnable can read it.
				final int position = v.getId();
				((FriendRingActivity) mContext).setFriendNO(position);
				((FriendRingActivity) mContext).setReplyNO(-1);

				// talkId is read on the UI thread before the worker starts.
				final String talkID = mList.get(position).getTalkId();
				new Thread(new Runnable() {
					public void run() {
				// Blocking request, so it runs on a new thread; mList and views are changed only
				// inside runOnUiThread.
				DefaultHttpClient mHttpClient = new DefaultHttpClient();
				HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/praiseTalk.action");
				mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
				List<BasicNameValuePair> mNameValuePairs = new ArrayList<BasicNameValuePair>();
				try {				
					mNameValuePairs.add(new BasicNameValuePair("talkId",talkID));	
					mPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,"UTF-8"));
					HttpResponse mHttpResponse = mHttpClient.execute(mPost);
					int res = mHttpResponse.getStatusLine().getStatusCode();
					if (res == HttpStatus.SC_OK) {		
						HttpEntity httpEntity = mHttpResponse.getEntity();
						if (httpEntity == null)
							return;	
						String jsonStr = EntityUtils.toString(httpEntity);
						JSONObject jsonobject;
						jsonobject = new JSONObject(jsonStr);
						int errno = jsonobject.getInt("errno");
						// Only errno 0 and -2 act; any other code, and any non-200 status, end
						// without feedback.
						switch(errno){
							case 0:// 无错误
										((FriendRingActivity) mContext).runOnUiThread(new Runnable() {
											public void run() {
								// The Praise is built from COMMON_DATA.name and strUserId, so the
								// logged-in user appears in the likes without reloading the post.
								Praise mPraise = new Praise();
								mPraise.name = COMMON_DATA.name;
								mPraise.userId = COMMON_DATA.strUserId;
								mList.get(position).praises.add( mPraise ); 
								refresh(); // 发送成功, 普通方式刷新
											}
										});
								break;
							case -2://----帐号未登录-----
								// A not-logged-in reply signs out and opens LoginActivity whether
								// the sign-out succeeds or fails.
								DemoApplication.getInstance().logout(new EMCallBack() {
									@Override
									public void onSuccess() {
										// 重新显示登陆页面
												((FriendRingActivity) mContext).runOnUiThread(new Runnable() {
													public void run() {
										mContext.startActivity(new Intent(mContext, LoginActivity.class));
													}
												});
									}
								
									@Override
									public void onProgress(int progress, String status) {
									}
								
									@Override
									public void onError(int code, String message) {
												((FriendRingActivity) mContext).runOnUiThread(new Runnable() {
													public void run() {
										mContext.startActivity(new Intent(mContext, LoginActivity.class));
													}
												});
									}	
								});	
								break;
						}
					}		
				} catch (Exception e) {
							((FriendRingActivity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(mContext, "点赞失败！", Toast.LENGTH_LONG).show();
								}
							});
				}
					}
				}).start();
				
			}

		
		} );
		
		// Same position-as-id scheme as the like button. setReplyNO gets -1 here, while a tap on a
		// comment passes that comment's index.
		mViewHolder.btnComment.setId(position);
		mViewHolder.btnComment.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) {

				int position = v.getId();
				((FriendRingActivity) mContext).setFriendNO(position);
				((FriendRingActivity) mContext).setReplyNO(-1);
				((FriendRingActivity) mContext).getBarLayout().setVisibility(View.VISIBLE);

			}

		
		} );
		
		if(mList != null && mList.size() > 0 )
		{
			// The grid's id holds the row, so onItemClick recovers the post from parent.getId();
			// the images come from this post's getUi() list.
			mViewHolder.gridView.setId(position);
			mViewHolder.gridView.setVisibility(View.VISIBLE);		
			mViewHolder.gridView.setAdapter(new MyGridAdapter(mUserInfo.getUi(),mContext));				
			mViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 网格的ID即所在条目的位置
					UserInfo mUserInfo2 = getItem( parent.getId() );
					// Collects every image URL of the post so the pager can page through all of
					// them: tapping the second of three images sends all three URLs with index 1.
					String[] urls = new String[mUserInfo2.getUi().size()];
					for (int i = 0; i < mUserInfo2.getUi().size(); i++) {
						urls[i] = mUserInfo2.getUi().get(i).urls;
					}
					imageBrower(position, urls);
				}			
			});
		}

		// A new likes adapter per bind; an empty praises list hides the likes area with INVISIBLE,
		// which keeps its space in the layout.
		HorizontalListViewAdapter goodAdapter = new HorizontalListViewAdapter(mContext);
		goodAdapter.setData( mUserInfo.praises );
		if(mUserInfo.praises.size() > 0)
			mViewHolder.goodRL.setVisibility(View.VISIBLE);
		else
			mViewHolder.goodRL.setVisibility(View.INVISIBLE);
		mViewHolder.goodListView.setAdapter(goodAdapter);
		
		final CommentAdapter commentAdapter = new CommentAdapter(mContext);
		
		// Messages of all sets are flattened in order into one list; sets of 2 and 3 messages give
		// 5 rows, and row 3 is the second message of the second set.
		if(mUserInfo.getMsgSets().size() > 0)
		{
			List<Msg> msgs = new ArrayList<Msg>();
			for (int i = 0; i < mUserInfo.getMsgSets().size(); i++) {
				List<Msg> msgs_T = mUserInfo.getMsgSets().get(i).getMsgs();
				for (int j = 0; j < msgs_T.size(); j++) {
					msgs.add(msgs_T.get(j));
				}
			}
			commentAdapter.setData( msgs );
		}
		else
			commentAdapter.setData( new ArrayList<Msg>() );
		mViewHolder.comment_container.setAdapter(commentAdapter);
		// The container id holds the row; onItemClick passes it as the friend number and the
		// flattened message index as the reply number.
		mViewHolder.comment_container.setId(position);
		mViewHolder.comment_container.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = parent.getId();
				((FriendRingActivity) mContext).setFriendNO(pos);
				((FriendRingActivity) mContext).setReplyNO(position);
				((FriendRingActivity) mContext).getBarLayout().setVisibility(View.VISIBLE);
			}			
		});
		
		commentAdapter.refresh();
		return convertView;
		
	}
	
	/**
	 * Opens ImagePagerActivity with all URLs under image_urls and the starting index under
	 * image_index.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Child views of one row, cached in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		NoScrollGridView gridView ;
		ImageView headImg;
		TextView name;
		TextView talk;
		TextView time;
		
		ImageView btnGood;
		ImageView btnComment;
		SelfListView comment_container;
	
		HorizontalListView goodListView;
		RelativeLayout goodRL;
		
	}
}
