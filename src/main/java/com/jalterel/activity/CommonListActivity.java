/*
 * Shows a paged list of entries for one category, named by the "type" intent extra, and opens a
 * detail screen when a row is tapped. onCreate, pull-to-refresh and load-more all go through
 * initView, which shows a progress dialog and starts a LoadTask thread. LoadTask builds a
 * PageAnswer, whose constructor posts the HTTP request on that thread, then hands it to the UI
 * thread to parse the JSON into the shared list and refresh the adapter. The page counter m_iCount
 * and the end flag m_bIsFin are shared between these steps, and a refresh resets both. A server
 * errno of -2 logs out and opens the login screen.
 */
package com.jalterel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.adapter.StrongCommonAdapter;
import com.jalterel.domain.AnyCellEntity;
import com.jalterel.domain.COMMON_DATA;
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

/**
 * 通用列表
 */
public class CommonListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	CustomListView listView;
	StrongCommonAdapter commonAdapter;
	List<AnyCellEntity> list;
	/**
	 * Next page number to request. It starts at 1, PageAnswer advances it once per request, and a
	 * refresh resets it to 1.
	 */
	int m_iCount;
	/**
	 * Set to true once the server returns an empty page. While true, initView starts no request; a
	 * refresh sets it back to false.
	 */
	Boolean m_bIsFin;

	/**
	 * Chosen in onCreate from the "type" extra. It decides whether a tapped row opens a web page
	 * or a text detail screen.
	 */
	CommonType type;

	public enum CommonType {
		HomeEdu, // 家教培训
		NotifyInSchool, // 进校通知
		ActivityShare, // 活动分享
		EduNewSolution, // 教育学习新方法
		Abord, // 假期出国交流
		DaySurprise, // 今日惊喜
		ChildHappyZone, // 儿童乐园
		Convenience, // 惠民乐园
		AnyThing, // 生活百事通
		SaveOther, // 发起救助
		LoveMover, // 爱心大使
		LoseClue, // 失踪线索
		Check, // 核查监督
		GoodMerchant, // --优质商家
		GoodNews, // --优惠快讯
		GoodStudent, // --特长生补助
		PoorStudent, // --特困生扶持
		IllStudent, // --大病生救助
		ScholarShip, // --奖学金资助
		ScholarShipPerMonth, // -- 每月一奖
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		TextView txt = (TextView) findViewById(R.id.title_name);
		txt.setText(getIntent().getStringExtra("title"));

		listView = (CustomListView) findViewById(R.id.fragment_common_list);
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

		listView.setOnItemClickListener(this);
		// Maps the Chinese category name in the extra to an enum value. A string that matches no
		// branch leaves type null.
		if (getIntent().getStringExtra("type").equals("教育学习新方法"))
			type = CommonType.EduNewSolution;
		else if (getIntent().getStringExtra("type").equals("活动分享"))
			type = CommonType.ActivityShare;
		else if (getIntent().getStringExtra("type").equals("假期出国交流"))
			type = CommonType.Abord;
		else if (getIntent().getStringExtra("type").equals("进校通知"))
			type = CommonType.NotifyInSchool;
		else if (getIntent().getStringExtra("type").equals("今日惊喜"))
			type = CommonType.DaySurprise;
		else if (getIntent().getStringExtra("type").equals("儿童乐园"))
			type = CommonType.ChildHappyZone;
		else if (getIntent().getStringExtra("type").equals("惠民乐园"))
			type = CommonType.Convenience;
		else if (getIntent().getStringExtra("type").equals("生活百事通"))
			type = CommonType.AnyThing;

		else if (getIntent().getStringExtra("type").equals("发起救助"))
			type = CommonType.SaveOther;
		else if (getIntent().getStringExtra("type").equals("爱心大使"))
			type = CommonType.LoveMover;
		else if (getIntent().getStringExtra("type").equals("失踪线索"))
			type = CommonType.LoseClue;
		else if (getIntent().getStringExtra("type").equals("核查监督"))
			type = CommonType.Check;

		else if (getIntent().getStringExtra("type").equals("家教培训"))
			type = CommonType.HomeEdu;
		else if (getIntent().getStringExtra("type").equals("优质商家"))
			type = CommonType.GoodMerchant;
		else if (getIntent().getStringExtra("type").equals("优惠快讯"))
			type = CommonType.GoodNews;
		else if (getIntent().getStringExtra("type").equals("特长生补助"))
			type = CommonType.GoodStudent;
		else if (getIntent().getStringExtra("type").equals("特困生扶持"))
			type = CommonType.PoorStudent;
		else if (getIntent().getStringExtra("type").equals("大病生救助"))
			type = CommonType.IllStudent;
		else if (getIntent().getStringExtra("type").equals("奖学金资助"))
			type = CommonType.ScholarShip;
		else if (getIntent().getStringExtra("type").equals("每月一奖"))
			type = CommonType.ScholarShipPerMonth;
		// The first load sends page 1, and m_bIsFin must be false or initView would skip the
		// request.
		m_iCount = 1;
		m_bIsFin = false;
		list = new ArrayList<AnyCellEntity>();
		// The adapter is assigned after the load thread starts. This still works because
		// PageAnswer reaches the UI thread through runOnUiThread, so it cannot run until onCreate
		// has returned and commonAdapter is set.
		initView();
		commonAdapter = new StrongCommonAdapter(this, list, listView);
		listView.setAdapter(commonAdapter);
	}

	/** 获取数据 */
	private void getData(String operate) {
		// A refresh empties the list and notifies the adapter so stale rows vanish at once, then
		// resets paging and loads page 1. onRefreshComplete is called right away, while the
		// request is still running.
		if ("下拉刷新".equals(operate)) {
			// 执行下拉刷新获取数据操作
			list.clear();
			commonAdapter.notifyDataSetChanged();
			m_iCount = 1;
			m_bIsFin = false;
			initView();
			listView.onRefreshComplete();
		} else {// 执行上拉加载更多获取数据操作
			// Load-more only asks for the next page; once m_bIsFin is true, initView sends
			// nothing.
			initView();
			listView.onLoadMoreComplete();
		}
	}

	protected void initView() {
		if (m_bIsFin == false) {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在加载...");
			pd.show();
			// The request runs on a separate thread because Android forbids network calls on the
			// UI thread.
			new Thread(new LoadTask(this, pd)).start();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Subtracts one from the click position to index the adapter's list, so position 1 reads
		// element 0.
		AnyCellEntity en = commonAdapter.strongList.get(position - 1);
		// Web categories open en.url in WebViewActivity, and text categories pass en.content to
		// TextDetailActivity.
		switch (type) {
		case HomeEdu:
		case ActivityShare:
		case EduNewSolution:
		case Abord:
		case DaySurprise:
		case ChildHappyZone:
		case Convenience:
		case AnyThing:

			// --优质商家
		case GoodMerchant:
		case GoodNews:
		case GoodStudent:
		case PoorStudent:
		case IllStudent:
		case ScholarShip:
		case ScholarShipPerMonth:
			// Skips rows whose url is missing, empty or the literal text "null", which is what
			// org.json's getString yields for a JSON null.
			if (en.url == null || en.url.isEmpty() || en.url.equals("null"))
				break;
			try {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", en.url);
				intent.putExtra("title", en.title);
				startActivity(intent);
			} catch (Exception e) {
			}
			break;

		case NotifyInSchool:
		case SaveOther:
		case LoveMover:
		case LoseClue:
		case Check:
			// Check and the other text categories fall through to default, which only breaks, so
			// nothing more happens after startActivity.
			Intent intent = new Intent(this, TextDetailActivity.class);
			intent.putExtra("content", en.content);
			startActivity(intent);

		default:
			break;
		}

	}

	@Override
	public void back(View view) {
		finish();
	}
	

	/**
	 * Worker-thread entry point that owns the activity and dialog references used by the tasks it
	 * posts.
	 */
	static class LoadTask implements Runnable {
		final CommonListActivity activity;
		private final ProgressDialog pd;

		/**
		 * Runs on the thread started by initView. Building the page answer sends the request; if
		 * that throws, the failure task runs instead and dismisses the dialog.
		 */
		public void run() {
			try {
				// PageAnswer's constructor does the network call here on the worker thread. The
				// answer is posted to the UI thread only if it returns normally.
				activity.runOnUiThread(new PageAnswer(this, pd));
				return;
			}
			catch(Exception exception) {
				activity.runOnUiThread(new LoadFailure(this, pd));
			}
		}

		LoadTask(CommonListActivity activity, ProgressDialog pd) {
			this.activity = activity;
			this.pd = pd;
		}
	}

	/**
	 * Carries one page's buffered HTTP response from the worker thread to the UI thread.
	 */
	static class PageAnswer implements Runnable {
		final LoadTask task;
		private final ProgressDialog pd;
		private final HttpResponse response;

		/**
		 * Runs on the worker thread, where LoadTask builds this task. Posts for the next page of
		 * the list named by the "type" extra and reads the answer; a failed request throws to
		 * LoadTask, which posts its failure task instead.
		 */
		PageAnswer(LoadTask task, ProgressDialog pd) throws Exception {
			this.task = task;
			this.pd = pd;
			CommonListActivity activity = task.activity;
			HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/commonList.action");
			mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the current page and then advances the counter, so the first load sends page=1
			// and leaves m_iCount at 2.
			params.add(new BasicNameValuePair("page", String.valueOf(activity.m_iCount++)));
			params.add(new BasicNameValuePair("pageSize", "20"));
			params.add(new BasicNameValuePair("type", activity.getIntent().getStringExtra("type")));
			mPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = new DefaultHttpClient().execute(mPost);
			// Buffering reads the whole body on the worker thread, so EntityUtils.toString on the
			// UI thread does no network I/O.
			if (response.getEntity() != null)
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
		}

		/**
		 * Runs on the UI thread. Appends the page's rows and notifies the adapter. An empty page
		 * ends paging; errno -2 logs out and opens LoginActivity; any other failure shows a toast.
		 * Every path dismisses the dialog.
		 */
		public void run() {
			CommonListActivity activity = task.activity;
			try {
				// A non-200 status or a missing body is turned into an exception, so it lands in
				// the catch below and shows the failure toast.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null)
					throw new Exception("status " + response.getStatusLine().getStatusCode());
				JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
				int errno = jsonObject.getInt("errno");
				// The dialog is dismissed only while the activity is not finishing, so a closing
				// window's dialog is left alone.
				if (!activity.isFinishing())
					pd.dismiss();
				if (errno == 0) {
					JSONArray arr = jsonObject.getJSONArray("data");
					// An empty page marks the end of the list; later load-more gestures send
					// nothing until a refresh.
					if (arr.length() == 0)
						activity.m_bIsFin = true;
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jo = arr.getJSONObject(i);
						AnyCellEntity en = new AnyCellEntity();
						// Each row uses the Pic2Word layout, and title and content are each copied
						// into two fields of the entity.
						en.type = AnyCellEntity.AnyType.Pic2Word;
						en.title = en.title1 = jo.getString("title");
						en.content = en.title2 = jo.getString("content");
						en.image = jo.getString("image");
						en.time = jo.getString("createAt");
						en.url = jo.getString("url");
						activity.list.add(en);
					}
					activity.commonAdapter.notifyDataSetChanged();
				} else if (errno == -2) {
					// The dialog was already dismissed above, so this branch only logs out and
					// lets LogoutCallback open the login screen.
					DemoApplication.getInstance().logout(new LogoutCallback(this));
				} else {
					Toast.makeText(activity.getApplicationContext(), "获取列表失败！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				if (!activity.isFinishing())
					pd.dismiss();
				Toast.makeText(activity.getApplicationContext(), "获取列表失败！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Posted when building PageAnswer threw, for example when the connection failed. It dismisses
	 * the dialog and reports the server failure.
	 */
	static class LoadFailure implements Runnable {
		final LoadTask task;
		private final ProgressDialog pd;

		LoadFailure(LoadTask task, ProgressDialog pd) {
			this.task = task;
			this.pd = pd;
		}

		public void run() {
			if (!task.activity.isFinishing())
				pd.dismiss();
			Toast.makeText(task.activity.getApplicationContext(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * On both success and error, the callback switches to the UI thread and opens LoginActivity.
	 * Progress reports are ignored.
	 */
	static class LogoutCallback implements EMCallBack {
		final PageAnswer parent;

		public void onError(int code, String message) {
			parent.task.activity.runOnUiThread(new LoginAfterLogoutError(this));
		}

		public void onProgress(int progress, String status) {
		}

		public void onSuccess() {
			parent.task.activity.runOnUiThread(new LoginAfterLogout(this));
		}

		LogoutCallback(PageAnswer parent) {
			this.parent = parent;
		}
	}

	/**
	 * Opens LoginActivity after a successful logout, using the application context to build the
	 * intent.
	 */
	static class LoginAfterLogout implements Runnable {
		final LogoutCallback callback;

		LoginAfterLogout(LogoutCallback callback) {
			this.callback = callback;
		}

		public void run() {
			callback.parent.task.activity.startActivity(new Intent(callback.parent.task.activity.getApplicationContext(), LoginActivity.class));
		}
	}

	/**
	 * Does the same as LoginAfterLogout, so the user still reaches the login screen when logout
	 * reports an error.
	 */
	static class LoginAfterLogoutError implements Runnable {
		final LogoutCallback callback;

		LoginAfterLogoutError(LogoutCallback callback) {
			this.callback = callback;
		}

		public void run() {
			callback.parent.task.activity.startActivity(new Intent(callback.parent.task.activity.getApplicationContext(), LoginActivity.class));
		}
	}
}
