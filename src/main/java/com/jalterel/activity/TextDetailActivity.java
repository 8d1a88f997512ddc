/*
 * Shows the content extra in one TextView; a missing extra leaves the view empty.
 */
package com.jalterel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalterel.xpb.R;

/**
 * 文字详情：显示 "content"
 */
public class TextDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_detail);
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
	}
}
