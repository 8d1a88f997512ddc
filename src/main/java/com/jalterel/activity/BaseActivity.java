/*
 * Base screen that adds back(View), a click handler that closes the current activity.
 */
package com.jalterel.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {

	public void back(View view) {
		finish();
	}
}
