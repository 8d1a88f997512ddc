/*
 * Lets the signed-in user change their display name on the server. onCreate fills the text field
 * from COMMON_DATA.name. modifyme rejects an empty entry, builds a form POST with the session
 * cookie, runs it on a new worker thread and passes the reply to the UI thread. There, errno 0
 * stores the new name and refreshes settingFragment if one is set, errno -2 logs out and opens
 * LoginActivity, and any other value shows the server's error text.
 */
package com.jalterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNameActivity extends BaseActivity {
	private EditText userNameEditText;
	/**
	 * Static hook assigned from outside this class. While it is null, a successful change still
	 * shows the success toast, but COMMON_DATA.name and the settings screen are left unchanged.
	 */
	public static SettingsFragment settingFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyname);
		userNameEditText = (EditText)findViewById(R.id.username);
		userNameEditText.setText(COMMON_DATA.name);
	}
	public void modifyme(View v) {
		// Only a zero-length entry is rejected here. The text is not trimmed, so a name made only
		// of spaces is sent as typed.
		if (TextUtils.isEmpty(userNameEditText.getText().toString())) {
			Toast.makeText(this, "名字不能为空！", Toast.LENGTH_LONG).show();
		} else {
			DefaultHttpClient mHttpClient = new DefaultHttpClient();
			HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/modNameHead.action");
			// The session id from COMMON_DATA.strCookie is sent as the JSESSIONID cookie, so the
			// request carries the logged-in session.
			mPost.setHeader("Cookie","JSESSIONID=" + COMMON_DATA.strCookie);
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("name", userNameEditText.getText().toString()));
			//为mPost设置封装有POST提交的数据的UrlEncodedFormEntity对象
			try {
				// If encoding throws, the method returns before any thread starts, so no request
				// is sent.
				mPost.setEntity(new UrlEncodedFormEntity(values,HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(getApplicationContext(), "设置失败！", Toast.LENGTH_LONG).show();
				return;
			}
			//为httpClient提交数据，并获得服务器端发回的响应
			new Thread(new Runnable() {
				@Override
				public void run() {
			try {
				final HttpResponse httpResponse = mHttpClient.execute(mPost);
						// The body is read here on the worker thread, because reading the entity
						// is stream I/O. info stays null when the response has no entity, and the
						// UI branch reports that case as a failure.
						final String info = httpResponse.getEntity() == null ? null : EntityUtils.toString(httpResponse.getEntity());// 得到服务器响应信息
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						JSONObject jsonObject = null;
						// errno starts at -1, but a parse or missing-key failure returns from the
						// handler. So the checks below only see a value read from the reply.
						int errno = -1;
						try {
							jsonObject = new JSONObject(info);
							errno = jsonObject.getInt("errno");
						} catch (JSONException e) {
							Toast.makeText(ModifyNameActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
							return;
						}
						if (errno == 0) {
							Toast.makeText(ModifyNameActivity.this, "设置成功！", Toast.LENGTH_LONG).show();
							if (settingFragment != null) {
								COMMON_DATA.name = userNameEditText.getText().toString();
								settingFragment.fresh();
							}
						} else if (errno == -2) {
							// Both the success and error callbacks of logout open LoginActivity,
							// so the login screen appears whether or not logout succeeds. Each
							// callback hops to the UI thread before starting it.
							DemoApplication.getInstance().logout(new EMCallBack() {
								@Override
								public void onSuccess() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											startActivity(new Intent(ModifyNameActivity.this, LoginActivity.class));
										}
									});
								}

								@Override
								public void onProgress(int progress, String status) {
								}

								@Override
								public void onError(int code, final String message) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											startActivity(new Intent(ModifyNameActivity.this, LoginActivity.class));
										}
									});
								}
							});
						} else {
							String strErr;
							try {
								// For any other errno, the server's error field is shown. If that
								// key is absent, the generic failure toast is shown instead.
								strErr = jsonObject.getString("error");
							} catch (JSONException e) {
								Toast.makeText(ModifyNameActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
								return;
							}
							Toast.makeText(ModifyNameActivity.this, strErr, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(ModifyNameActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ModifyNameActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
				}
							}
						});
			} catch (Exception e1) {
						// Exceptions from execute or from reading the body land here and are
						// reported on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
				Toast.makeText(ModifyNameActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
							}
						});
			}
				}
			}).start();
		}
	}
	public void back(View v) {
		finish();
	}
}
