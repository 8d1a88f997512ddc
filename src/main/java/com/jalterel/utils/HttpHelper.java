/*
 * Sends GET requests with the session cookie and returns the raw reply text, turning failures into
 * marker strings instead of exceptions. After a successful read, sessionEnded checks the reply for
 * errno -2; if it is set, the app logs out and toLogin opens the login screen, while the text is
 * still returned to the caller.
 */
package com.jalterel.utils;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.jalterel.activity.LoginActivity;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET 请求，带会话 cookie，返回服务器的 JSON 字符串
 */
public class HttpHelper {

	/**
	 * Answers "ConnectTimeout" or "SocketTimeout" on those time-outs and "" on any other failure.
	 * An errno -2 reply (session ended) logs out and opens LoginActivity; the reply is returned.
	 */
	public static String getJsonString(String baseUrl, String path, Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Each map entry becomes one query pair; an empty map leaves the URL ending in "?".
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		BasicHttpParams httpParams = new BasicHttpParams();
		// Both connecting and waiting for data give up after 6000 ms, which produces the timeout
		// markers below.
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 6000);
		DefaultHttpClient mHttpClient = new DefaultHttpClient(httpParams);
		// Pairs are form-encoded as UTF-8, so {q="a b"} gives path?q=a+b.
		HttpGet mGet = new HttpGet(baseUrl + path + "?" + URLEncodedUtils.format(pairs, "UTF-8"));
		mGet.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
		// The two timeout types are caught before the general Exception, which would otherwise
		// take them.
		try {
			HttpResponse response = mHttpClient.execute(mGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
				return "";
			}
			String json = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (sessionEnded(json)) {
				DemoApplication.getInstance().logout(new EMCallBack() {
					@Override
					public void onSuccess() {
						toLogin();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						toLogin();
					}
				});
			}
			return json;
		} catch (ConnectTimeoutException e) {
			return "ConnectTimeout";
		} catch (SocketTimeoutException e) {
			return "SocketTimeout";
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean sessionEnded(String json) {
		try {
			// Non-JSON text or a missing errno counts as a live session.
			return new JSONObject(json).getInt("errno") == -2;
		} catch (JSONException e) {
			return false;
		}
	}

	private static void toLogin() {
		DemoApplication app = DemoApplication.getInstance();
		// The application context is not an activity, so the start needs FLAG_ACTIVITY_NEW_TASK.
		app.startActivity(new Intent(app, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
