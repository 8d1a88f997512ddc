/*
 * Signs in with a mobile number and password. login checks both fields and stores them on the
 * application object, then runs COMMON_DATA.loginBackend on a worker thread and goes back to the
 * UI thread to open MainActivity or show a failure toast.
 */
package com.jalterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

/**
 * 登录：手机号和密码
 */
public class LoginActivity extends BaseActivity {
	private EditText mobileEditText;
	private EditText passwordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mobileEditText = (EditText) findViewById(R.id.mobile);
		passwordEditText = (EditText) findViewById(R.id.password);
		// Prefills the mobile field with the user name the application object last stored.
		mobileEditText.setText(DemoApplication.getInstance().getUserName());
	}

	public void login(View v) {
		String mobile = mobileEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入手机号和密码！", Toast.LENGTH_LONG).show();
			return;
		}
		// Stored before the worker starts, and left stored even when the login fails.
		DemoApplication.getInstance().setUserName(mobile);
		DemoApplication.getInstance().setPassword(password);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; the result returns through runOnUiThread, because views
				// and activity changes belong on that thread.
				final boolean ok = COMMON_DATA.loginBackend();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							// Only a successful login records the mobile number in COMMON_DATA,
							// after which MainActivity replaces this screen.
							COMMON_DATA.strMyMobile = mobile;
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
							finish();
						} else {
							Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}).start();
	}

	public void register(View v) {
		startActivity(new Intent(this, PreRegiterActivity.class));
	}
}
