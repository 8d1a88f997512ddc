package com.jalterel.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.xpb.R;

import org.robolectric.Robolectric;

/** What the list tests share: reading rows as the screen shows them, pulling, the hosts. */
class ListScreens {

	/** The texts a view shows, joined with "|". */
	static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** The row at a list position (0 is the pull-down header), as the list draws it. */
	static View row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		row.layout(0, 0, 480, row.getMeasuredHeight());
		return row;
	}

	/** Data rows of a CustomListView (its header and footer not counted). */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Taps the 加载更多 footer of a CustomListView. */
	static void loadMore(ListView list) {
		row(list, list.getAdapter().getCount() - 1).performClick();
	}

	/** MainActivity with the fragment shown in its container, as a 家校通 tile shows it. */
	static MainActivity mainWith(Fragment fragment) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}
}
