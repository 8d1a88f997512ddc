/*
 * Lets the user switch the account's mobile number using two server calls. getCheckNO posts the
 * number from the first field to a verification-code endpoint. modifyphone trims the number,
 * password and code, stops at the first empty one and focuses it, then posts mobile, password and
 * vcode while a progress dialog is shown. Both calls carry the session cookie, run the request on
 * a new worker thread and hand the response to the UI thread. There, errno 0 means success, -2
 * leads to logout and LoginActivity, and other values show the server's error text.
 */
package com.jalterel.activity;

import android.app.ProgressDialog;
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

public class ModifyPhoneActivity extends BaseActivity {
	/**
	 * Both methods send this field's text as the mobile parameter.
	 */
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText checkNOEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone);
		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		checkNOEditText = (EditText) findViewById(R.id.confirm_no);
	}

	/**
	 * Suppresses deprecation warnings, since the Apache HTTP client classes used here are
	 * deprecated on Android.
	 */
	@SuppressWarnings("deprecation")
	public void getCheckNO(View v) {
		// Unlike modifyphone, this method neither trims the number nor checks it for emptiness
		// before sending it.
		final String username = userNameEditText.getText().toString();
	
		
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/sendVerifyCode.action");
		mPost.setHeader("Cookie","JSESSIONID=" + COMMON_DATA.strCookie);
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("mobile", username));
		//为mPost设置封装有POST提交的数据的UrlEncodedFormEntity对象
		try {
			// If encoding throws, the send-code failure toast is shown and no thread is started.
			mPost.setEntity(new UrlEncodedFormEntity(values,HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(this, "手机校验码发送失败！", Toast.LENGTH_LONG).show();
			return;
		}
		//为httpClient提交数据，并获得服务器端发回的响应
		new Thread(new Runnable() {
			@Override
			public void run() {
		try {
			final HttpResponse httpResponse = mHttpClient.execute(mPost);
					// The body is read on the worker thread. info is null when the response has no
					// entity, which the UI branch reports as a failure.
					final String info = httpResponse.getEntity() == null ? null : EntityUtils.toString(httpResponse.getEntity());// 得到服务器响应信息
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					JSONObject jsonObject = null;
					int errno = -1;
					try {
						jsonObject = new JSONObject(info);
						errno = jsonObject.getInt("errno");
					} catch (JSONException e) {
						Toast.makeText(ModifyPhoneActivity.this, "手机校验码发送失败！", Toast.LENGTH_LONG).show();
						return;
					}
					// Success here only shows a toast; the screen stays open for the remaining
					// fields.
					if (errno == 0) {
						Toast.makeText(ModifyPhoneActivity.this, "手机校验码已经发送！", Toast.LENGTH_LONG).show();
					} else if (errno == -2) {
						// errno -2 logs out. Both logout callbacks open LoginActivity on the UI
						// thread, so the login screen appears whether or not logout succeeds.
						DemoApplication.getInstance().logout(new EMCallBack() {
							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startActivity(new Intent(ModifyPhoneActivity.this, LoginActivity.class));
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
										startActivity(new Intent(ModifyPhoneActivity.this, LoginActivity.class));
									}
								});
							}
						});
					 } else {
						String strErr;
						try {
							// Any other errno shows the server's error field, or the generic
							// send-failure toast if that key is missing.
							strErr = jsonObject.getString("error");
						} catch (JSONException e) {
							Toast.makeText(ModifyPhoneActivity.this, "手机校验码发送失败！", Toast.LENGTH_LONG).show();
							return;
						}
						Toast.makeText(ModifyPhoneActivity.this, strErr, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ModifyPhoneActivity.this, "手机校验码发送失败！", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(ModifyPhoneActivity.this, "手机校验码发送失败！", Toast.LENGTH_LONG).show();
			}
						}
					});
		} catch (Exception e1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			Toast.makeText(ModifyPhoneActivity.this, "手机校验码发送失败！", Toast.LENGTH_LONG).show();
						}
					});
		}
			}
		}).start();
	}
	
	public void modifyphone(View v) {
		// All three inputs are trimmed, so surrounding spaces are not sent and do not count toward
		// the empty checks below.
		final String username = userNameEditText.getText().toString().trim();
		final String pwd = passwordEditText.getText().toString().trim();
		final String checkCode = checkNOEditText.getText().toString().trim();
		// Checks run in field order and stop at the first empty field, which gets focus. For
		// example, an empty number plus an empty code reports and focuses only the number.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
			userNameEditText.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(checkCode)) {
			Toast.makeText(this, "校验码不能为空！", Toast.LENGTH_SHORT).show();
			checkNOEditText.requestFocus();
		} else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			// The dialog is shown before the request is built; the result handlers below dismiss
			// it.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在修改手机...");
			pd.show();
								DefaultHttpClient mHttpClient = new DefaultHttpClient();
								HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/modMobile.action");
								mPost.setHeader("Cookie","JSESSIONID=" + COMMON_DATA.strCookie);
								List<NameValuePair> values = new ArrayList<NameValuePair>();
								values.add(new BasicNameValuePair("mobile", username));
								values.add(new BasicNameValuePair("password", pwd));
								values.add(new BasicNameValuePair("vcode", checkCode));
								//为mPost设置封装有POST提交的数据的UrlEncodedFormEntity对象
								try {
									mPost.setEntity(new UrlEncodedFormEntity(values,HTTP.UTF_8));
								} catch (UnsupportedEncodingException e) {
									Toast.makeText(getApplicationContext(), "连接服务器失败！", Toast.LENGTH_LONG).show();
									return;
								}
			// The request runs off the UI thread because Android forbids network I/O on the main
			// thread. pd, mHttpClient and mPost are captured from this call.
			new Thread(new Runnable() {
				public void run() {
					try {
								//为httpClient提交数据，并获得服务器端发回的响应
						final HttpResponse httpResponse = mHttpClient.execute(mPost);
						final String info = httpResponse.getEntity() == null ? null : EntityUtils.toString(httpResponse.getEntity());// 得到服务器响应信息
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// This outer try also catches an unexpected exception while
								// handling the reply, turning it into a dismissed dialog and a
								// failure toast.
								try {
									if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
										HttpEntity entity = httpResponse.getEntity();
										if (entity != null) {
											JSONObject jsonObject = null;
											int errno = -1;
											try {
												jsonObject = new JSONObject(info);
												errno = jsonObject.getInt("errno");
											} catch (JSONException e) {
												// The dialog is dismissed only while the activity
												// isn't finishing, so a dialog whose window is being
												// torn down is left alone.
												if (!isFinishing()) {
													pd.dismiss();
												}
												Toast.makeText(getApplicationContext(), "设置失败！", Toast.LENGTH_SHORT).show();
												return;
											}
											if (errno == 0) {
												if (!isFinishing()) {
													pd.dismiss();
												}
												// Toasts here use the application context, so the
												// message shown just before finish() still appears
												// after the activity closes.
												Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
												finish();
											} else if (errno == -2) {
												// The dialog is closed before logout starts, since
												// the screen then moves to LoginActivity.
												if (!isFinishing()) {
													pd.dismiss();
												}
												DemoApplication.getInstance().logout(new EMCallBack() {
													@Override
													public void onSuccess() {
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																startActivity(new Intent(ModifyPhoneActivity.this, LoginActivity.class));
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
																startActivity(new Intent(ModifyPhoneActivity.this, LoginActivity.class));
															}
														});
													}
												});
											 } else {
												if (!isFinishing()) {
													pd.dismiss();
												}
												String strErr;
												try {
													// Other errno values show the server's error field,
													// falling back to the generic failure toast if that
													// key is absent.
													strErr = jsonObject.getString("error");
												} catch (JSONException e) {
													if (!isFinishing()) {
														pd.dismiss();
													}
													Toast.makeText(getApplicationContext(), "设置失败！", Toast.LENGTH_SHORT).show();
													return;
												}
												Toast.makeText(getApplicationContext(), strErr, Toast.LENGTH_SHORT).show();
											}
										} else {
											// A 200 reply without an entity counts as a failure.
											if (!isFinishing()) {
												pd.dismiss();
											}
											Toast.makeText(getApplicationContext(), "设置失败！", Toast.LENGTH_SHORT).show();
										}
									} else {
										if (!isFinishing()) {
											pd.dismiss();
										}
										Toast.makeText(getApplicationContext(), "设置失败！", Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e1) {
									if (!isFinishing()) {
										pd.dismiss();
									}
									Toast.makeText(getApplicationContext(), "设置失败！", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (final Exception e) {
						// A failure in execute or in reading the body shows a connection-failure
						// message, distinct from the setting-failure toasts used for bad replies.
						runOnUiThread(new Runnable() {
							public void run() {
								if (!isFinishing()) {
									pd.dismiss();
								}
								Toast.makeText(getApplicationContext(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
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
