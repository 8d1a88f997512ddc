/*
 * Validates the form, then posts it as a UTF-8 form under COMMON_DATA.HomeURL with the card number
 * and sex taken from the starting intent. The JSON reply decides the outcome: errno 0 sets
 * RESULT_OK and closes the screen, and otherwise the server's error text, or a default message, is
 * shown.
 */
package com.jalterel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Second registration step: mobile and password, sent with the card number and sex from
 * PreRegiterActivity to register.action.
 */
public class RegisterActivity extends BaseActivity {
	private EditText mobileEditText;
	private EditText passwordEditText;
	private EditText confirmEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mobileEditText = (EditText) findViewById(R.id.mobile);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmEditText = (EditText) findViewById(R.id.confirm_password);
	}

	public void register(View v) {
		String mobile = mobileEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入手机号和密码！", Toast.LENGTH_LONG).show();
			return;
		}
		// The confirmation is compared exactly as typed, untrimmed, the same way the password
		// itself is read.
		if (!password.equals(confirmEditText.getText().toString())) {
			Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
			return;
		}
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/register.action");
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("mobile", mobile));
		values.add(new BasicNameValuePair("password", password));
		// The intent key is schcard while the form field is named cardNo.
		values.add(new BasicNameValuePair("cardNo", getIntent().getStringExtra("schcard")));
		values.add(new BasicNameValuePair("sex", getIntent().getStringExtra("sex")));
		try {
			mPost.setEntity(new UrlEncodedFormEntity(values, HTTP.UTF_8));
			HttpResponse httpResponse = mHttpClient.execute(mPost);
			JSONObject jsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
			// Any errno other than 0 counts as a refusal; a reply with no errno throws and ends in
			// the catch below.
			if (jsonObject.getInt("errno") == 0) {
				Toast.makeText(this, "注册成功！", Toast.LENGTH_LONG).show();
				// RESULT_OK tells the calling screen that registration went through.
				setResult(RESULT_OK);
				finish();
			} else {
				// optString falls back to the default failure text when the reply has no error
				// field.
				Toast.makeText(this, jsonObject.optString("error", "注册失败！"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Network, encoding and JSON failures all end here with the same generic message.
			Toast.makeText(this, "注册失败！", Toast.LENGTH_LONG).show();
		}
	}
}
