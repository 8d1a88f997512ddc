/*
 * Shows the address book. An empty adapter is attached first, then a worker thread posts
 * mobileBook through CommonUtils.post, and the UI thread parses the data array into
 * TelePhoneEntity rows.
 */
package com.jalterel.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.adapter.TelePhoneAdapter;
import com.jalterel.domain.TelePhoneEntity;
import com.jalterel.utils.CommonUtils;
import com.jalterel.xpb.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录（mobileBook.action），搜索栏在最上，可加好友
 */
public class TelePhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tele_phone);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		final TelePhoneAdapter adapter = new TelePhoneAdapter(this, R.layout.tele_phone, new ArrayList<TelePhoneEntity>());
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = CommonUtils.post(TelePhoneActivity.this, "mobileBook",
						new ArrayList<BasicNameValuePair>());
				// A null reply leaves the list empty and reports nothing.
				if (json == null)
					return;
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Parsing runs on the UI thread because adapter.add changes the data
							// the ListView reads.
							JSONArray arr = json.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject dict = arr.getJSONObject(i);
								TelePhoneEntity en = new TelePhoneEntity();
								en.name = dict.getString("name");
								en.telephone = dict.getString("mobile");
								en.userId = dict.getString("id");
								en.imgUrl = dict.getString("headUrl");
								en.isFriend = dict.getBoolean("isFriend");
								// Each entry needs all five fields; a JSONException ends the loop
								// and keeps only the rows added before it.
								adapter.add(en);
							}
						} catch (JSONException e) {
						}
					}
				});
			}
		}).start();
	}
}
