/*
 * Checks the screen that edits a child's guardian numbers and common contacts. It loads them from
 * the backend when opened, lets rows be added and removed, and saves them with bondmobile. Every
 * test opens it through open(), which fails if the load runs on the UI thread, and reads the saved
 * state back from the backend's watches data.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalterel.WithBackend;
import com.jalterel.xpb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BindingActivityTest extends WithBackend {

	private BindingActivity open() throws Exception {
		ActivityController<BindingActivity> controller = Robolectric.buildActivity(BindingActivity.class).create();
		// The rows are laid out before the answer arrives, as a device draws the screen first.
		View list = controller.get().findViewById(R.id.lv_add_common);
		// Measuring and laying out the list in a 480 by 800 box gives it a size, so its adapter
		// creates child rows that getChildAt and rowField can reach.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Only create has run here, so the guardian field must still be empty and fill only when
		// the looper delivers the answer; the remaining lifecycle steps then bring the screen to
		// visible.
		waitOffUiThread(() -> field(controller.get(), R.id.guardian1).length() > 0);
		return controller.start().postCreate(null).resume().visible().get();
	}

	private static EditText field(BindingActivity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	private static EditText rowField(BindingActivity activity, int row, int id) {
		return (EditText) ((ListView) activity.findViewById(R.id.lv_add_common)).getChildAt(row).findViewById(id);
	}

	@Test
	public void savedNumbersComeBackOnNextOpen() throws Exception {
		login("13800000001", "123456");
		BindingActivity activity = open();
		assertEquals("13800000001", field(activity, R.id.guardian1).getText().toString());
		assertEquals("奶奶", rowField(activity, 0, R.id.et_commonName).getText().toString());
		assertEquals("13700000001", rowField(activity, 0, R.id.et_commonNmb).getText().toString());

		field(activity, R.id.guardian3).setText("13600000003");
		ListView list = (ListView) activity.findViewById(R.id.lv_add_common);
		list.getChildAt(0).findViewById(R.id.ibtn_add_number).performClick();
		// Idling lets the adapter change lay out the new row before rowField reads it.
		shadowOf(Looper.getMainLooper()).idle();
		rowField(activity, 1, R.id.et_commonName).setText("爷爷");
		rowField(activity, 1, R.id.et_commonNmb).setText("13700000002");
		list.getChildAt(0).findViewById(R.id.ibtn_add_number).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		rowField(activity, 2, R.id.et_commonName).setText("舅舅");
		rowField(activity, 2, R.id.et_commonNmb).setText("13700000003");
		// Pressed on row 2, the same button removes that row, so the third contact is dropped
		// before saving and only the loaded row and the second contact remain.
		list.getChildAt(2).findViewById(R.id.ibtn_add_number).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		activity.bondmobile(null);
		waitOffUiThread(() -> ShadowToast.getLatestToast() != null);
		assertEquals("绑定孩子成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		JSONObject watch = backend.find("watches", "childId", "11");
		// The empty guardian2 is skipped, so the filled guardians are stored as a two-entry list
		// in slot order rather than as three slots with a gap.
		assertEquals("[\"13800000001\",\"13600000003\"]", watch.getJSONArray("sos").toString());
		assertEquals(2, watch.getJSONArray("common").length());
		assertEquals("爷爷", watch.getJSONArray("common").getJSONObject(1).getString("name"));

		activity = open();
		// Because the list was compacted on save, the number typed into the third field comes back
		// in the second.
		assertEquals("13600000003", field(activity, R.id.guardian2).getText().toString());
		assertEquals("爷爷", rowField(activity, 1, R.id.et_commonName).getText().toString());
		assertEquals("13700000002", rowField(activity, 1, R.id.et_commonNmb).getText().toString());
	}

	@Test
	public void noGuardianIsRefused() throws Exception {
		login("13800000001", "123456");
		BindingActivity activity = open();
		field(activity, R.id.guardian1).setText("");
		activity.bondmobile(null);
		// The toast is checked without any wait, so the refusal happens before a request, and the
		// backend keeps the old first number.
		assertEquals("监护人必填其一、学生卡不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("13800000001", backend.find("watches", "childId", "11").getJSONArray("sos").getString(0));
	}

	@Test
	public void contactsCanBeAddedWhenThereAreNone() throws Exception {
		login("13800000002", "654321");
		BindingActivity activity = open();
		rowField(activity, 0, R.id.et_commonName).setText("外婆");
		rowField(activity, 0, R.id.et_commonNmb).setText("13700000009");
		activity.bondmobile(null);
		waitFor(activity::isFinishing);
		// The second user's child starts with no contacts, yet the screen still offers an empty
		// first row to fill, and saving it creates the first contact.
		assertEquals("外婆", backend.find("watches", "childId", "21").getJSONArray("common").getJSONObject(0).getString("name"));
	}
}
