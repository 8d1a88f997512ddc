package com.jalterel.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalterel.adapter.AnswerAdapter;
import com.jalterel.friendring.bean.UserInfo;
import com.jalterel.friendring.ui.CustomListView;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends Fragment {
	AnswerAdapter commonAdapter;
	private CustomListView listView;
	
	List<UserInfo> list;
	Boolean m_bIsFin;
	int m_iCount;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common_list, container, false);
	}
	
	/**
	 * Only the exact flag sent by onRefresh clears the rows and resets the counter and finished
	 * flag. Any other flag keeps the existing rows and loads more.
	 */
	private void getData(final String flag)
	{
		if ("下拉刷新".equals(flag)) {
			list.clear();commonAdapter.notifyDataSetChanged();m_iCount=1;m_bIsFin=false;
			// initWorkView only starts a thread and returns, so the refresh indicator closes
			// before that load finishes.
			initView();listView.onRefreshComplete();
		} else {
			initView();listView.onLoadMoreComplete();
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (CustomListView) getView().findViewById(R.id.fragment_common_list);
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData("下拉刷新");
				
			}
		});
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getData("上拉加载更多");
			}
		});
		
		// This state must be set before initView. initWorkView unboxes m_bIsFin, and a null value
		// would throw.
		m_iCount=1;m_bIsFin=false;
		list=new ArrayList<UserInfo>();
		commonAdapter = new AnswerAdapter(getActivity());
		
		commonAdapter.setData(list);
		listView.setAdapter(commonAdapter);
		
		initView();
		listView.onRefreshComplete();
		
	}
	
	protected void initView() {
		initWorkView();
	}
	
	protected void initWorkView() {
		// Once m_bIsFin is true, no dialog is shown and no thread is started.
		if(!m_bIsFin)
		{
			final ProgressDialog pd = new ProgressDialog(getActivity());
			pd.setMessage("正在加载...");
			pd.show();
			// The dialog goes to the worker, whose failure path dismisses it.
			new Thread(new WorkFragment$3(this, pd)).start();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
