/*
 * Lets the signed-in user change their password. modifypasswd reads the old, new and confirmation
 * fields and sends all three untrimmed, with no local check, as a form POST carrying the session
 * cookie. The request runs on a new worker thread and its result is handled on the UI thread.
 * errno 0 shows success and closes the screen, errno -2 logs out and opens LoginActivity, and
 * other values show the server's error text.
 */
package com.jalterel.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class ModifyPasswordActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypasswd);
		
		oldpasswdEditText = (EditText) findViewById(R.id.oldpasswd);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
	}
	
	/**
	 * These fields are declared after onCreate but assigned in it. modifypasswd reads all three,
	 * so they must be set before any button click.
	 */
	private EditText oldpasswdEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;
	
	public void modifypasswd(View v) {
		String oldpasswd = oldpasswdEditText.getText().toString();
		String passwd = passwordEditText.getText().toString();
		String repasswd = confirmPwdEditText.getText().toString();
		
		// A new client and request are built on every tap, so repeated taps start independent
		// requests, each on its own thread.
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/modifyPassword.action");
		mPost.setHeader("Cookie","JSESSIONID=" + COMMON_DATA.strCookie);
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("oldPassword", oldpasswd));
		values.add(new BasicNameValuePair("newPassword", passwd));
		// The confirmation is sent as rePassword without being compared to newPassword here.
		values.add(new BasicNameValuePair("rePassword", repasswd));
		//为mPost设置封装有POST提交的数据的UrlEncodedFormEntity对象
		try {
			mPost.setEntity(new UrlEncodedFormEntity(values,HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(this, "密码修改失败！", Toast.LENGTH_LONG).show();
			return;
		}
		//为httpClient提交数据，并获得服务器端发回的响应
		new Thread(new Runnable() {
			@Override
			public void run() {
		try {
			final HttpResponse httpResponse = mHttpClient.execute(mPost);
					// The body is read on the worker thread before switching threads. info is null
					// when there is no entity, which the UI branch reports as a failure.
					final String info = httpResponse.getEntity() == null ? null : EntityUtils.toString(httpResponse.getEntity());// 得到服务器响应信息
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			// Only HTTP 200 moves on to JSON parsing; any other status shows the generic failure
			// toast.
			int res = httpResponse.getStatusLine().getStatusCode();
			if (res == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					JSONObject jsonObject = null;
					int errno = -1;
					try {
						jsonObject = new JSONObject(info);
						errno = jsonObject.getInt("errno");
					} catch (JSONException e) {
						Toast.makeText(ModifyPasswordActivity.this, "密码修改失败！", Toast.LENGTH_LONG).show();
						return;
					}
					if (errno == 0) {
						Toast.makeText(ModifyPasswordActivity.this, "密码修改成功！", Toast.LENGTH_LONG).show();
						// On success the activity finishes right after the toast.
						finish();
					} else if (errno == -2) {
						// errno -2 triggers logout. Both callbacks then open LoginActivity on the
						// UI thread, so the login screen appears even if logout reports an error.
						DemoApplication.getInstance().logout(new EMCallBack() {
							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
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
										startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
									}
								});
							}
						});
					 } else {
						String strErr;
						try {
							// Other codes show the server's error field, falling back to the
							// generic failure toast when that key is missing.
							strErr = jsonObject.getString("error");
						} catch (JSONException e) {
							Toast.makeText(ModifyPasswordActivity.this, "密码修改失败！", Toast.LENGTH_LONG).show();
							return;
						}
						Toast.makeText(ModifyPasswordActivity.this, strErr, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ModifyPasswordActivity.this, "密码修改失败！", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(ModifyPasswordActivity.this, "密码修改失败！", Toast.LENGTH_LONG).show();
			}
						}
					});
		} catch (Exception e1) {
					// Failures in execute or in reading the body are caught on the worker thread
					// and reported on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			Toast.makeText(ModifyPasswordActivity.this, "密码修改失败！", Toast.LENGTH_LONG).show();
						}
					});
		}
			}
		}).start();
		
	}
	
	public void back(View v) {
		finish();
	}
}
