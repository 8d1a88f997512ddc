/*
 * Shows the pictures whose URLs come in the image_urls extra as swipeable pages, starting at
 * image_index, with a "current/total" counter. Each page is a fresh ImageView filled by
 * ImageLoader and removed when the pager drops it.
 */
package com.jalterel.friendring.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalterel.xpb.R;

/**
 * 看大图：image_urls 中从 image_index 开始左右翻
 */
public class ImagePagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance().displayImage(urls[position], image);
				container.addView(image);
				// The view itself is returned as the page key, so isViewFromObject can compare by
				// identity.
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions count from 0, so page 0 of 5 reads "1/5".
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		// Set here as well because selecting the page the pager already shows, such as 0, need not
		// call onPageSelected.
		indicator.setText((index + 1) + "/" + urls.length);
	}
}
