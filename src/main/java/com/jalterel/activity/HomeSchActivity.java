/*
 * Shows a paged, pull-to-refresh list of school news items loaded from the server, and opens a
 * detail screen for a tapped item. Pull-down and load-more both go through getData, which calls
 * initView. initView posts a form request for the next page on a worker thread, then parses the
 * JSON on the UI thread and appends AnyCellEntity rows to the list the adapter shows. Refresh
 * resets the page counter and end flag, each request advances the counter, and an empty page sets
 * the flag so later loads send nothing. An errno of -2 logs the user out and opens the login
 * screen.
 */
package com.jalterel.activity;

import android.annotation.SuppressLint;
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

import org.apache.http.HttpEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	CustomListView listView;
	/**
	 * The same list instance is handed to StrongCommonAdapter, so rows added here show up after
	 * notifyDataSetChanged; refresh clears it in place rather than replacing it.
	 */
	List<AnyCellEntity> list;
	StrongCommonAdapter commonAdapter;
	// 计数
	int m_iCount;
	// 加载完成标志
	Boolean m_bIsFin;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeschactivity);
		TextView text = (TextView) findViewById(R.id.title_name);
		text.setText(getIntent().getStringExtra("title"));
		listView = (CustomListView) findViewById(R.id.fragment_homesch_list);
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新
				getData("下拉刷新");
			}
		});
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 上拉加载更多
				getData("上拉加载更多");
			}
		});
		listView.setOnItemClickListener(this);
		// 初始化
		m_iCount = 1;
		m_bIsFin = false;
		list = new ArrayList<AnyCellEntity>();
		initView();
		// initView's parsing is posted to the UI thread from a worker thread, so it runs after
		// onCreate returns, when commonAdapter is already set.
		commonAdapter = new StrongCommonAdapter(HomeSchActivity.this, list, listView);
		listView.setAdapter(commonAdapter);
	}

	private void getData(String type) {
		// Any other string, such as the load-more label, just fetches the next page without
		// clearing.
		if ("下拉刷新".equals(type)) {
			list.clear();
			commonAdapter.notifyDataSetChanged();
			// Page numbering restarts at 1 and the end flag clears, so a refresh sends a request
			// even after the last page was reached.
			m_iCount = 1;
			m_bIsFin = false;
			initView();
			// Called right after the background load starts, so the refresh indicator stops before
			// the new rows arrive.
			listView.onRefreshComplete();
		} else {
			initView();
			listView.onLoadMoreComplete();
		}
	}

	protected void initView() {
		// One dialog per call; every branch of the UI-thread handler dismisses it, except while
		// the activity is finishing.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在加载...");
		pd.show();
		new Thread(new Runnable() {
			@SuppressWarnings({ "finally", "unused" })
			@Override
			public void run() {
				try {
					HttpResponse answer = null;
					// Nothing is asked for once the last page has come. The request and its answer
					// go over the network here, off the UI thread.
							if (!m_bIsFin) {
								DefaultHttpClient mHttpClient = new DefaultHttpClient();
								String originUrl = COMMON_DATA.HomeURL;
								String mURL = originUrl + "app/schoolInfos.action";
								HttpPost mPost = new HttpPost(mURL);
								// 声明cookie
								mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								// Sends the current page, then advances the counter: the first
								// load asks for page 1 and the next for page 2, with 20 items
								// each.
								params.add(new BasicNameValuePair("page", String.valueOf(m_iCount++)));
								params.add(new BasicNameValuePair("pageSize", "20"));
									mPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
						answer = mHttpClient.execute(mPost);
						// Buffering reads the whole body on this worker thread, so the later
						// EntityUtils.toString on the UI thread does no network reads.
						if (answer.getEntity() != null)
							answer.setEntity(new BufferedHttpEntity(answer.getEntity()));
					}
					final HttpResponse response = answer;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null response means m_bIsFin was already set and no request was
							// made, so only the dialog is closed.
							if (response == null) {
									if (!isFinishing())
										pd.dismiss();
							} else {
								try {
									int res = response.getStatusLine().getStatusCode();
									if (HttpStatus.SC_OK == res) {
										HttpEntity entity = response.getEntity();
										if (null != entity) {
											String info = EntityUtils.toString(entity);
											JSONObject jsonObject = new JSONObject(info);
											// errno 0 is success, -2 leads to logout, and any
											// other value shows the failure toast.
											int errno = jsonObject.getInt("errno");
											if (0 == errno) {
												try {
													JSONObject data = jsonObject.getJSONObject("data");
													JSONArray arr = data.getJSONArray("infos");
													// An empty infos array marks the end, so later
													// load-more calls skip the request.
													if (0 == arr.length()) {
														m_bIsFin = true;
													}
													for (int i = 0; i < arr.length(); i++) {
														JSONObject item = arr.getJSONObject(i);
														// Each element wraps its fields in an info object;
														// title fills both title1 and title, and context
														// becomes title2. A missing key throws
														// JSONException, which shows the failure toast.
														JSONObject itemInfo = item.getJSONObject("info");
														AnyCellEntity en = new AnyCellEntity();
														en.type = AnyCellEntity.AnyType.Pic2Word;
														en.title1 = itemInfo.getString("title");
														en.title2 = itemInfo.getString("context");
														en.image = itemInfo.getString("pictureurl");
														en.time = itemInfo.getString("createAt");
														en.url = itemInfo.getString("url");
														en.title = itemInfo.getString("title");
														list.add(en);
													}
													commonAdapter.notifyDataSetChanged();
													if (!isFinishing())
														pd.dismiss();
												} catch (JSONException e) {
													if (!isFinishing())
														pd.dismiss();
													Toast.makeText(getApplicationContext(), "获取资讯列表失败！", Toast.LENGTH_LONG)
															.show();
												}
											} else if (-2 == errno) {
												if (!isFinishing())
													pd.dismiss();
												// The login screen opens whether the logout succeeds
												// or fails; both callbacks hop back to the UI thread
												// to start it.
												DemoApplication.getInstance().logout(new EMCallBack() {
													@Override
													public void onSuccess() {
														runOnUiThread(new Runnable() {
															public void run() {
																startActivity(new Intent(getApplicationContext(),
																		LoginActivity.class));
															}
														});
													}

													@Override
													public void onProgress(int progress, String status) {
													}

													@Override
													public void onError(int code, String message) {
														runOnUiThread(new Runnable() {
															public void run() {
																startActivity(new Intent(getApplicationContext(),
																		LoginActivity.class));
															}
														});
													}

												});
											} else {
												if (!isFinishing())
													pd.dismiss();
												Toast.makeText(getApplicationContext(), "获取资讯列表失败！", Toast.LENGTH_LONG)
														.show();
											}
										} else {
											if (!isFinishing())
												pd.dismiss();
											Toast.makeText(getApplicationContext(), "获取资讯列表失败！", Toast.LENGTH_LONG).show();
										}
									} else {
										if (!isFinishing())
											pd.dismiss();
										Toast.makeText(getApplicationContext(), "获取资讯列表失败！", Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									// Catches read and parse errors on the response, such as a
									// body that is not valid JSON.
									if (!isFinishing())
										pd.dismiss();
									Toast.makeText(getApplicationContext(), "获取资讯列表失败！", Toast.LENGTH_LONG).show();
								}
							}
						}

					});
				} catch (Exception e) {
					// A failed request lands here, not errors inside the posted work.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing())
								pd.dismiss();
							Toast.makeText(getApplicationContext(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads from the adapter's strongList with position shifted down by one, so the row at
		// position 1 opens entry 0.
		AnyCellEntity schoolInfo = commonAdapter.strongList.get(position - 1);
		try {
			Intent intent = new Intent(getApplicationContext(), SchoolInfoActivity.class);
			Bundle mBundle = new Bundle();
			// The entity goes as a Serializable extra under the schoolInfo key, for
			// SchoolInfoActivity to read.
			mBundle.putSerializable("schoolInfo", schoolInfo);
			intent.putExtras(mBundle);
			startActivity(intent);
		} catch (Exception e1) {
			Toast.makeText(this, "访问失败！", Toast.LENGTH_LONG).show();
		}
	}
}
