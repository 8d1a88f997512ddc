/*
 * Sets a watch quiet period on QuietActivity. pick opens the date picker from a button, turns its
 * five wheels to a given time and confirms. The test then checks the buttons' text and that the
 * backend stores both ends as epoch millis in local time on child 11's watch. A backend action
 * replaced to refuse setQuietTime must end in the failure toast.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalterel.WithBackend;
import com.jalterel.view.datepicker.WheelView;
import com.jalterel.xpb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class QuietActivityTest extends WithBackend {

	/** Opens the picker from the button, turns the wheels to the time and presses OK. */
	private static void pick(QuietActivity activity, int button, int year, int month, int day, int hour, int minute) {
		activity.findViewById(button).performClick();
		ViewGroup wheels = (ViewGroup) activity.datePicker.getView();
		WheelView yearWheel = (WheelView) wheels.getChildAt(0);
		// Moves the year wheel from where it stands by the target year minus the current calendar
		// year, so the wheel must start on the current year. Month and day wheels are zero-based,
		// so month 2 is item 1, while hour and minute items equal their values.
		yearWheel.setCurrentItem(yearWheel.getCurrentItem() + year - Calendar.getInstance().get(Calendar.YEAR));
		((WheelView) wheels.getChildAt(1)).setCurrentItem(month - 1);
		((WheelView) wheels.getChildAt(2)).setCurrentItem(day - 1);
		((WheelView) wheels.getChildAt(3)).setCurrentItem(hour);
		((WheelView) wheels.getChildAt(4)).setCurrentItem(minute);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so that the OK handler has updated the button text before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long millis(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds so the expected value matches a time picked
		// to the minute; Calendar months are zero-based, hence month - 1.
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis();
	}

	@Test
	public void pickedPeriodReachesTheWatchAsMillis() throws Exception {
		login("13800000001", "123456");
		QuietActivity activity = Robolectric.buildActivity(QuietActivity.class).setup().get();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
		Button start = (Button) activity.findViewById(R.id.btn_select_starttime);
		Button end = (Button) activity.findViewById(R.id.btn_select_endtime);
		assertEquals(24 * 3600 * 1000L, format.parse(end.getText().toString()).getTime()
				- format.parse(start.getText().toString()).getTime());

		pick(activity, R.id.btn_select_starttime, 2031, 2, 28, 21, 30);
		// The end falls on the next month's first day, so the period crosses the end of February.
		pick(activity, R.id.btn_select_endtime, 2031, 3, 1, 7, 5);
		assertEquals("2031-02-28 21:30", start.getText().toString());
		assertEquals("2031-03-01 07:05", end.getText().toString());

		activity.findViewById(R.id.btn_set_quiet_time).performClick();
		// Polls the backend until endTime appears, since the request is answered off the UI
		// thread.
		waitFor(() -> backend.find("watches", "childId", "11").getJSONObject("quietTime").has("endTime"));
		JSONObject quiet = backend.find("watches", "childId", "11").getJSONObject("quietTime");
		assertEquals(String.valueOf(millis(2031, 2, 28, 21, 30)), quiet.getString("startTime"));
		assertEquals(String.valueOf(millis(2031, 3, 1, 7, 5)), quiet.getString("endTime"));
	}

	@Test
	public void refusedPeriodShowsFailureOnceAnswered() throws Exception {
		login("13800000001", "123456");
		// Every setQuietTime request is refused with code 1, and the screen must show its own
		// 设置失败！ toast.
		backend.action("setQuietTime", request -> {
			throw new Backend.Refusal(1, "手表离线");
		});
		QuietActivity activity = Robolectric.buildActivity(QuietActivity.class).setup().get();
		activity.findViewById(R.id.btn_set_quiet_time).performClick();
		waitOffUiThread(() -> "设置失败！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
