/*
 * Shows a paged homework feed in a pull-to-refresh list. onActivityCreated builds the list, its
 * AnswerAdapter and the refresh and load-more listeners, then starts the first load. Each load
 * shows a progress dialog and runs LoadTask on a new thread, where PageAnswer requests the page
 * number held in m_iCount and buffers the reply. PageAnswer then runs on the UI thread, parsing
 * the JSON and appending entries to the list the adapter reads. A pull-to-refresh clears the list
 * and resets m_iCount and m_bIsFin; an empty page sets m_bIsFin and stops later loads, and errno
 * -2 logs out and opens LoginActivity.
 */
package com.jalterel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.adapter.AnswerAdapter;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.friendring.bean.Msg;
import com.jalterel.friendring.bean.MsgSet;
import com.jalterel.friendring.bean.UserImgs;
import com.jalterel.friendring.bean.UserInfo;
import com.jalterel.friendring.ui.CustomListView;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WorkFragment extends Fragment {
	AnswerAdapter commonAdapter;
	private CustomListView listView;
	
	/**
	 * Shared with commonAdapter through setData, so PageAnswer only appends here and notifies the
	 * adapter; a refresh clears it in place for the same reason.
	 */
	List<UserInfo> list;
	/**
	 * Becomes true when a page comes back with an empty data array; while it is true, initWorkView
	 * starts no request until a pull-to-refresh resets it.
	 */
	Boolean m_bIsFin;
	/**
	 * Next page number to request, starting at 1; PageAnswer reads and increments it in one step,
	 * so successive loads ask for page 1, 2, 3 and so on.
	 */
	int m_iCount;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common_list, container, false);
	}
	
	/**
	 * The refresh flag empties the list, notifies the adapter at once, resets the page to 1 and
	 * clears the end flag, so loading works again even after the last page; any other flag just
	 * loads the next page. In both cases the list's indicator is ended as soon as the thread
	 * starts, not when the page arrives.
	 */
	private void getData(final String flag)
	{
		if ("下拉刷新".equals(flag)) {
			list.clear();commonAdapter.notifyDataSetChanged();m_iCount=1;m_bIsFin=false;
			initView();listView.onRefreshComplete();
		} else {
			initView();listView.onLoadMoreComplete();
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up here because getView() returns the layout inflated in onCreateView only after
		// that method has run.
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
		
		// The counter, list and adapter must exist before the first initView below, since that
		// load appends to list and notifies commonAdapter.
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
	
	/**
	 * With the end flag set, no dialog is shown and no thread starts. Otherwise the dialog travels
	 * with the task, so whichever runnable ends this load, the page answer or the failure, can
	 * dismiss it.
	 */
	protected void initWorkView() {
		if(!m_bIsFin)
		{
			final ProgressDialog pd = new ProgressDialog(getActivity());
			pd.setMessage("正在加载...");
			pd.show();
			new Thread(new LoadTask(this, pd)).start();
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

	static class LoadTask implements Runnable {
		final WorkFragment fragment;
		private final ProgressDialog pd;
		private final Activity activity;

		LoadTask(WorkFragment fragment, ProgressDialog dialog) {
			this.fragment = fragment;
			this.pd = dialog;
			// Captured here on the UI thread, so run can post its result to this activity from the
			// background thread.
			this.activity = fragment.getActivity();
		}

		/**
		 * Building the page answer sends the request, and the answer is posted to the UI thread
		 * through the activity taken when the load began. If that throws, the failure runnable
		 * dismisses the dialog and shows a toast.
		 */
		public void run() {
			try {
				this.activity.runOnUiThread(new PageAnswer(this, this.pd));
			} catch (Exception e) {
				this.activity.runOnUiThread(new LoadFailure(this, this.pd));
			}
		}
	}

	static class PageAnswer implements Runnable {
		final LoadTask task;
		private final ProgressDialog pd;
		private final HttpResponse response;

		/**
		 * Runs on the worker thread, where LoadTask builds this task. Posts for the next page of
		 * the homework feed and reads the answer; a failed request throws to LoadTask, which
		 * posts its failure task instead.
		 */
		PageAnswer(LoadTask task, ProgressDialog dialog) throws Exception {
			this.task = task;
			this.pd = dialog;
			WorkFragment fragment = task.fragment;
			HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/homeworkList.action");
			mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The old value is sent and then the counter moves on: with m_iCount at 3, page=3 is
			// posted and 4 is left. The increment comes before the request, so it stands even if
			// the request then fails.
			params.add(new BasicNameValuePair("page", String.valueOf(fragment.m_iCount++)));
			params.add(new BasicNameValuePair("pageSize", "20"));
			mPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = new DefaultHttpClient().execute(mPost);
			// Buffering reads the whole body now, on the worker thread, so run can parse it later
			// on the UI thread without touching the network.
			if (response.getEntity() != null)
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
		}

		/**
		 * Runs on the UI thread and does nothing once the fragment has left its activity. Appends
		 * one UserInfo per entry: name, head, text, time, pictures and comments. An empty page
		 * ends paging; errno -2 logs out and opens LoginActivity; any other failure shows a toast.
		 */
		public void run() {
			WorkFragment fragment = this.task.fragment;
			if (!fragment.isAdded())
				return;
			try {
				// A non-200 status or an empty body becomes an exception so it reaches the same
				// catch as JSON errors: dialog dismissed, failure toast shown.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null)
					throw new Exception("status " + response.getStatusLine().getStatusCode());
				JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
				int errno = jsonObject.getInt("errno");
				if (!fragment.getActivity().isFinishing())
					this.pd.dismiss();
				if (errno == 0) {
					JSONArray arr = jsonObject.getJSONArray("data");
					if (arr.length() == 0)
						fragment.m_bIsFin = true;
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jo = arr.getJSONObject(i);
						UserInfo info = new UserInfo();
						info.setTalkId(jo.getString("id"));
						info.setName(jo.getString("name"));
						info.setImgUrl(jo.getString("headUrl"));
						info.setTalk(jo.getString("content"));
						info.setTime(jo.getString("createAt"));
						JSONArray images = jo.getJSONArray("images");
						for (int j = 0; j < images.length(); j++) {
							UserImgs img = new UserImgs();
							img.urls = images.getString(j);
							info.getUi().add(img);
						}
						JSONArray comments = jo.getJSONArray("comments");
						// All of an entry's comments go into one MsgSet, so every UserInfo built
						// here gets exactly one set, empty when the comments array is empty.
						MsgSet set = new MsgSet();
						for (int j = 0; j < comments.length(); j++) {
							Msg msg = new Msg();
							// id and replyName use optString and become empty when absent, while
							// name and content are required and throw to the catch.
							msg.setId(comments.getJSONObject(j).optString("id"));
							msg.setName(comments.getJSONObject(j).getString("name"));
							msg.setReplyName(comments.getJSONObject(j).optString("replyName"));
							msg.setContent(comments.getJSONObject(j).getString("content"));
							set.getMsgs().add(msg);
						}
						info.getMsgSets().add(set);
						fragment.list.add(info);
					}
					fragment.commonAdapter.notifyDataSetChanged();
				} else if (errno == -2) {
					// LogoutCallback keeps this answer, so its runnables can reach the fragment
					// through task to start LoginActivity.
					DemoApplication.getInstance().logout(new LogoutCallback(this));
				} else {
					Toast.makeText(fragment.getActivity(), "获取作业列表失败！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				if (!fragment.getActivity().isFinishing())
					this.pd.dismiss();
				Toast.makeText(fragment.getActivity(), "获取作业列表失败！", Toast.LENGTH_LONG).show();
			}
		}
	}

	static class LoadFailure implements Runnable {
		final LoadTask task;
		private final ProgressDialog pd;

		LoadFailure(LoadTask task, ProgressDialog dialog) {
			this.task = task;
			this.pd = dialog;
		}

		public void run() {
			// Nothing is shown once the fragment has left its activity. The dialog is dismissed
			// only while the activity is not finishing. The failure toast is shown in either case.
			if (!this.task.fragment.isAdded())
				return;
			if (!this.task.fragment.getActivity().isFinishing())
				this.pd.dismiss();
			Toast.makeText(this.task.fragment.getActivity(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both outcomes of the logout open LoginActivity, each by posting to the UI thread of the
	 * fragment's current activity.
	 */
	static class LogoutCallback implements EMCallBack {
		final PageAnswer owner;

		LogoutCallback(PageAnswer owner) {
			this.owner = owner;
		}

		public void onError(int code, String message) {
			this.owner.task.fragment.getActivity().runOnUiThread(new LoginAfterLogoutError(this));
		}

		public void onProgress(int progress, String status) {
		}

		public void onSuccess() {
			this.owner.task.fragment.getActivity().runOnUiThread(new LoginAfterLogout(this));
		}
	}

	static class LoginAfterLogout implements Runnable {
		final LogoutCallback callback;

		LoginAfterLogout(LogoutCallback owner) {
			this.callback = owner;
		}

		public void run() {
			this.callback.owner.task.fragment.startActivity(new Intent(this.callback.owner.task.fragment.getActivity(), LoginActivity.class));
		}
	}

	static class LoginAfterLogoutError implements Runnable {
		final LogoutCallback callback;

		LoginAfterLogoutError(LogoutCallback owner) {
			this.callback = owner;
		}

		public void run() {
			this.callback.owner.task.fragment.startActivity(new Intent(this.callback.owner.task.fragment.getActivity(), LoginActivity.class));
		}
	}
}
