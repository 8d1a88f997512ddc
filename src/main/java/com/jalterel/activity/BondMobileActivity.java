/*
 * Collects up to three guardian numbers and a student card number, and submits them through
 * WsHelper.binding. bondmobile tags each filled guardian with its slot number, joins them into
 * keyMobiles, stores the card in cardNo and calls binding. binding makes the call on a background
 * thread and reads the JSON reply on the UI thread.
 */
package com.jalterel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalterel.utils.WsHelper;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定监护人手机号页面
 * 
 */
public class BondMobileActivity extends BaseActivity {
	EditText guardian1, guardian2, guardian3, studentno, studentpasswd;
	String cardNo = "";
	String keyMobiles = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bondmobile);
		guardian1 = (EditText) findViewById(R.id.guardian1);
		guardian2 = (EditText) findViewById(R.id.guardian2);
		guardian3 = (EditText) findViewById(R.id.guardian3);
		studentno = (EditText) findViewById(R.id.student_no);
	}

	public void bondmobile(View view) {
		List<String> parent = new ArrayList<String>();
		// Nothing is sent unless at least one guardian and the card number are filled, and both
		// checks return without a message.
		if (!TextUtils.isEmpty(guardian1.getText())
				|| !TextUtils.isEmpty(guardian2.getText())
				|| !TextUtils.isEmpty(guardian3.getText())) {
			if (TextUtils.isEmpty(studentno.getText())) {
				return;
			}
			try {
				if (!TextUtils.isEmpty(guardian1.getText())) {
					parent.add("1#" + guardian1.getText().toString());
				}
				if (!TextUtils.isEmpty(guardian2.getText())) {
					parent.add("2#" + guardian2.getText().toString());
				}
				if (!TextUtils.isEmpty(guardian3.getText())) {
					parent.add("3#" + guardian3.getText().toString());
				}
				// Each filled field is prefixed with its own slot, so guardian1 "111" and
				// guardian3 "333" give "1#111,3#333".
				for (int i = 0; i < parent.size(); i++) {
					if (i == 0) {
						keyMobiles = parent.get(i).toString();
					} else {
						keyMobiles += "," + parent.get(i).toString();
					}
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			cardNo = studentno.getText().toString();
			binding();
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	private void binding() {
		new Thread(new Runnable() {
			@Override
			public void run() {
		// The call runs on this background thread, and only its returned string is passed to the
		// UI thread.
		final String info = WsHelper.binding(cardNo, keyMobiles);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
		try {
			JSONObject jsonObject = new JSONObject(info);
			int errno = jsonObject.getInt("errno");
			// errno 0 closes the screen. Other codes leave it open with no message, and a reply
			// that does not parse or lacks errno shows the failure toast.
			if (errno == 0) {
				Toast.makeText(BondMobileActivity.this, "绑定孩子成功！", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(BondMobileActivity.this, "绑定孩子失败！", Toast.LENGTH_LONG).show();
		}
					}
				});
			}
		}).start();
	}
}
