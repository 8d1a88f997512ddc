/*
 * Small helpers for network state and for posting form requests to the app server. post builds
 * app/<action>.action under COMMON_DATA.HomeURL, sends the session cookie, and reduces every
 * outcome to either the parsed reply or null, reporting failures itself by toast or by sending the
 * user to log in.
 */
package com.jalterel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.activity.LoginActivity;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		// With no active network, getActiveNetworkInfo gives null and the result is false.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Posts app/ACTION.action with the session cookie, off the main thread. Returns the reply when
	 * errno is 0. Otherwise it returns null after a toast of the server's "error" (or of a failure),
	 * and errno -2 logs out and opens LoginActivity instead.
	 */
	public static JSONObject post(final Activity activity, String action, List<BasicNameValuePair> params) {
		// Default toast text, used for a non-200 status, any exception and a reply without an
		// "error" field.
		String error = "请求失败！";
		try {
			DefaultHttpClient mHttpClient = new DefaultHttpClient();
			// For action "talkList" the URL is HomeURL + "app/talkList.action".
			HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/" + action + ".action");
			mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
			// Parameters are form-encoded as UTF-8 so non-ASCII comment text survives.
			mPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse rsp = mHttpClient.execute(mPost);
			if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(EntityUtils.toString(rsp.getEntity()));
				int errno = jsonObject.getInt("errno");
				if (errno == 0)
					return jsonObject;
				if (errno == -2) {
					// 登录失效，退出后跳转到登录页
					final Runnable toLogin = new Runnable() {
						public void run() {
							activity.startActivity(new Intent(activity, LoginActivity.class));
						}
					};
					// Both logout outcomes open the login screen, on the UI thread since the
					// callback may arrive on another thread.
					DemoApplication.getInstance().logout(new EMCallBack() {
						@Override
						public void onSuccess() {
							activity.runOnUiThread(toLogin);
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String message) {
							activity.runOnUiThread(toLogin);
						}
					});
					// No toast here; the login screen is the only feedback.
					return null;
				}
				error = jsonObject.optString("error", error);
			}
		} catch (Exception e) {
		}
		final String text = error;
		// post blocks on the network on its caller's thread, so the toast is posted to the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
		return null;
	}
}
