/*
 * Reuses the friend-ring screen for activities: the constructor swaps the list and comment action
 * names, and createAdapter binds an ActivityAdapter to the inherited list.
 */
package com.jalterel.activity;

import android.widget.BaseAdapter;

import com.jalterel.adapter.ActivityAdapter;
import com.jalterel.friendring.ui.FriendRingActivity;

/**
 * 活动：列表同校友圈（activityList.action），可评论（commentActivity.action）
 */
public class ActivityActivity extends FriendRingActivity {

	public ActivityActivity() {
		listAction = "activityList";
		commentAction = "commentActivity";
	}

	@Override
	protected BaseAdapter createAdapter() {
		ActivityAdapter activityAdapter = new ActivityAdapter(this);
		activityAdapter.setData(mList);
		return activityAdapter;
	}
}
