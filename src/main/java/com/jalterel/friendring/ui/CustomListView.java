/*
 * Adds pull-to-refresh and load-more to a ListView. A fixed-height header is hidden by negative
 * top padding and revealed as the user drags down from the top; releasing far enough calls the
 * refresh listener and keeps the header open until onRefreshComplete. A footer row loads the next
 * page when tapped or when scrolling stops on it, and ignores further requests until
 * onLoadMoreComplete. The refreshing and loading flags keep each listener from being called again
 * while its work is pending.
 */
package com.jalterel.friendring.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.util.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的列表。头部占第 0 行，所以数据行的位置比下标大 1。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private LinearLayout header;
	private TextView headerText;
	private TextView footer;
	private int refreshHeight;
	/**
	 * -1 means no pull is being tracked; a non-negative value is the Y where the current pull
	 * started.
	 */
	private float startY = -1;
	private boolean refreshing;
	private boolean loading;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = DensityUtil.dip2px(context, 50);
		// 头部文字高度固定，用负的上边距藏起来，往下拉多少露出多少
		header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		header.addView(headerText, LayoutParams.MATCH_PARENT, refreshHeight);
		setHeader(0, "下拉刷新");
		// Not selectable, so taps on the header do nothing.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setMinHeight(refreshHeight);
		footer.setText("加载更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeader(0, "下拉刷新");
	}

	public void onLoadMoreComplete() {
		loading = false;
		footer.setText("加载更多");
	}

	private void setHeader(int height, String text) {
		// Top padding is height - refreshHeight: 0 hides the header fully and refreshHeight shows
		// it whole.
		header.setPadding(0, height - refreshHeight, 0, 0);
		headerText.setText(text);
	}

	private void loadMore() {
		if (loading || loadListener == null)
			return;
		loading = true;
		footer.setText("正在加载...");
		loadListener.onLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 在第一行按下后往下拉：拉过两倍头部高度松手就刷新
		int action = ev.getAction();
		// A pull is tracked only when the first row is showing and no refresh is already running.
		if (action == MotionEvent.ACTION_DOWN)
			startY = getFirstVisiblePosition() == 0 && !refreshing ? ev.getY() : -1;
		else if (startY >= 0 && action == MotionEvent.ACTION_MOVE) {
			// Half the finger travel is shown, so a 200 px drag opens the header 100 px; the text
			// flips once that reaches refreshHeight, the same point at which release refreshes.
			int pulled = (int) Math.max(0, (ev.getY() - startY) / 2);
			setHeader(pulled, pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
		} else if (startY >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			if (action == MotionEvent.ACTION_UP && ev.getY() - startY >= 2 * refreshHeight && refreshListener != null) {
				refreshing = true;
				setHeader(refreshHeight, "正在刷新...");
				refreshListener.onRefresh();
			} else
				setHeader(0, "下拉刷新");
			startY = -1;
		}
		// Events always reach the list too, so normal scrolling still works during a pull.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * getCount includes header and footer, so the last position is the footer row; a first
	 * position above 0 means the header has scrolled out of view.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一行（加载更多）时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getFirstVisiblePosition() > 0)
			loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
