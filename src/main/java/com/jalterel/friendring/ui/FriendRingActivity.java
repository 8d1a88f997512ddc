/*
 * Shows a paged list of talks and lets the user comment on them. load fetches the next page
 * through CommonUtils.post on a worker thread, then on the UI thread parses each row into a
 * UserInfo, appends it to mList and refreshes the adapter, which shares that list. sendComment
 * posts a comment or reply for the talk chosen by setFriendNO and setReplyNO and appends the
 * server's reply to that talk's comments. loading and more keep a page from being requested while
 * one is in flight or after a short page.
 */
package com.jalterel.friendring.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.activity.BaseActivity;
import com.jalterel.domain.Praise;
import com.jalterel.friendring.adapter.WeChatAdapter;
import com.jalterel.friendring.bean.Msg;
import com.jalterel.friendring.bean.MsgSet;
import com.jalterel.friendring.bean.UserImgs;
import com.jalterel.friendring.bean.UserInfo;
import com.jalterel.utils.CommonUtils;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校友圈：动态列表（talkList.action，滑到底加载下一页），赞，评论栏发评论或回复
 */
public class FriendRingActivity extends BaseActivity {
	private static final int PAGE_SIZE = 20;

	/**
	 * The same list is handed to the adapter, so appending here and calling notifyDataSetChanged
	 * is how new rows appear.
	 */
	protected final List<UserInfo> mList = new ArrayList<UserInfo>();
	/**
	 * Names of server actions; CommonUtils.post turns "talkList" into app/talkList.action.
	 */
	protected String listAction = "talkList";
	protected String commentAction = "commentTalk";
	private BaseAdapter adapter;
	/**
	 * Number of pages loaded so far; the next request asks for page + 1.
	 */
	private int page = 0;
	private boolean loading, more = true;
	private int friendNO = -1; // 评论的动态
	private int replyNO = -1; // 回复的评论，-1为不回复
	private View barLayout;
	private EditText commentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_ring);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		barLayout = findViewById(R.id.bar_layout);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter = createAdapter());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With mList empty the bound is -1, so any stop of scrolling asks for a page.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= mList.size() - 1)
					load();
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		load();
	}

	protected BaseAdapter createAdapter() {
		WeChatAdapter weChatAdapter = new WeChatAdapter(this);
		weChatAdapter.setData(mList);
		return weChatAdapter;
	}

	public void setFriendNO(int friendNO) {
		this.friendNO = friendNO;
	}

	public void setReplyNO(int replyNO) {
		this.replyNO = replyNO;
	}

	public View getBarLayout() {
		return barLayout;
	}

	/**
	 * 加载下一页
	 */
	private void load() {
		// Skips while a request is in flight or once a short page has shown there is nothing more.
		if (loading || !more)
			return;
		loading = true;
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page + 1)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(PAGE_SIZE)));
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = CommonUtils.post(FriendRingActivity.this, listAction, params);
				runOnUiThread(new Runnable() {
					public void run() {
						// Cleared on the UI thread before any parsing; a null reply, which post
						// has already reported, just ends the attempt.
						loading = false;
						if (json == null)
							return;
						try {
							JSONArray arr = json.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++)
								mList.add(parse(arr.getJSONObject(i)));
							// page and more change only after every row has parsed; 20 rows keep
							// more true, 7 rows make it false.
							page++;
							more = arr.length() == PAGE_SIZE;
						} catch (JSONException e) {
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * id, name, talk, time, pics and comments are required and throw JSONException when missing;
	 * headUrl and praises may be absent.
	 */
	private static UserInfo parse(JSONObject row) throws JSONException {
		UserInfo info = new UserInfo();
		info.setTalkId(row.getString("id"));
		info.setName(row.getString("name"));
		info.setImgUrl(row.optString("headUrl"));
		info.setTalk(row.getString("talk"));
		info.setTime(row.getString("time"));
		JSONArray pics = row.getJSONArray("pics");
		for (int i = 0; i < pics.length(); i++) {
			UserImgs img = new UserImgs();
			img.urls = pics.getString(i);
			info.getUi().add(img);
		}
		JSONArray praises = row.optJSONArray("praises");
		for (int i = 0; praises != null && i < praises.length(); i++) {
			Praise praise = new Praise();
			praise.userId = praises.getJSONObject(i).getString("userId");
			praise.name = praises.getJSONObject(i).getString("name");
			info.praises.add(praise);
		}
		// All comments go into one MsgSet, which sendComment reads at index 0.
		MsgSet set = new MsgSet();
		JSONArray comments = row.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++)
			set.getMsgs().add(parseMsg(comments.getJSONObject(i)));
		info.getMsgSets().add(set);
		return info;
	}

	private static Msg parseMsg(JSONObject comment) {
		Msg msg = new Msg();
		msg.setId(comment.optString("id"));
		msg.setName(comment.optString("name"));
		msg.setReplyName(comment.optString("replyName"));
		msg.setContent(comment.optString("content"));
		return msg;
	}

	/**
	 * 评论栏的发送：评论第friendNO条动态，replyNO不为-1时回复该条评论
	 */
	public void sendComment(View view) {
		// friendNO must already index mList, and replyNO must index this talk's comments or be -1
		// for a plain comment.
		final List<Msg> msgs = mList.get(friendNO).getMsgSets().get(0).getMsgs();
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", mList.get(friendNO).getTalkId()));
		params.add(new BasicNameValuePair("content", commentEdit.getText().toString()));
		if (replyNO >= 0)
			params.add(new BasicNameValuePair("replyName", msgs.get(replyNO).getName()));
		// The params are built on the UI thread because they read the edit box; only the post runs
		// on the worker.
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = CommonUtils.post(FriendRingActivity.this, commentAction, params);
				if (json == null)
					return;
				runOnUiThread(new Runnable() {
					public void run() {
						// msgs is the talk's live comment list, so the new comment shows after
						// notifyDataSetChanged; then the box clears and the bar closes.
						msgs.add(parseMsg(json.optJSONObject("data")));
						adapter.notifyDataSetChanged();
						commentEdit.setText("");
						barLayout.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}
}
