/*
 * Stand-in for the chat SDK's density helper (the SDK itself cannot be had here).
 */
package com.easemob.util;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
