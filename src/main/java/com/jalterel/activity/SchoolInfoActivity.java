/*
 * Fills a detail screen from the AnyCellEntity passed in the intent: title and time as plain text,
 * title2 rendered as HTML, and the image loaded by URL.
 */
package com.jalterel.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.domain.AnyCellEntity;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一条校园资讯："schoolInfo" 的标题、时间、图片和正文
 */
public class SchoolInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_info);
		// Requires the schoolInfo extra; without it info is null and the field reads below throw.
		AnyCellEntity info = (AnyCellEntity) getIntent().getSerializableExtra("schoolInfo");
		((TextView) findViewById(R.id.content1)).setText(info.title1);
		((TextView) findViewById(R.id.time)).setText(info.time);
		((TextView) findViewById(R.id.content2)).setText(Html.fromHtml(info.title2));
		ImageLoader.getInstance().displayImage(info.image, (ImageView) findViewById(R.id.image));
	}
}
