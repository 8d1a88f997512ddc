/*
 * Checks the new-friends screen. A locally stored invitation row shows first, and the server's
 * invitations for the logged-in user follow once fetched. Opening the screen clears the unread
 * count on the item_new_friends contact. Agreeing to a pending request marks it accepted and adds
 * friend links in both directions. With an ended session the screen instead opens LoginActivity.
 * Rows are read through TelePhoneActivityTest's row and text helpers.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.jalterel.activity.TelePhoneActivityTest.row;
import static com.jalterel.activity.TelePhoneActivityTest.text;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.jalterel.WithBackend;
import com.jalterel.db.InviteMessgeDao;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Started as SettingsFragment's entry starts it: a plain intent. */
public class NewFriendsMsgActivityTest extends WithBackend {

	@Test
	public void showsLocalThenServerInvitationsAndAgreeingMakesFriends() throws Exception {
		DemoApplication app = DemoApplication.getInstance();
		new InviteMessgeDao(app).getMessagesList(); // creates the table
		ContentValues local = new ContentValues();
		local.put("strId", "9");
		local.put("username", "赵爷爷");
		local.put("reason", "13600000000");
		local.put("status", 0);
		SQLiteDatabase db = app.openOrCreateDatabase(InviteMessgeDao.DATABASE_NAME, 0, null);
		db.insert(InviteMessgeDao.TABLE_NAME, null, local);
		db.close();
		login("13800000002", "654321");
		// Given a nonzero count so that the assertion after create shows the screen itself resets
		// it to zero.
		app.getContactList().get("item_new_friends").setUnreadMsgCount(3);

		// create() alone: setup() would idle the main looper until the server's rows are in
		NewFriendsMsgActivity activity = Robolectric.buildActivity(NewFriendsMsgActivity.class).create().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(0, app.getContactList().get("item_new_friends").getUnreadMsgCount());
		assertEquals("赵爷爷", text(row(list, 0), R.id.name));
		// One local row plus two server rows make three.
		waitOffUiThread(() -> list.getAdapter().getCount() == 3);
		assertEquals("张爸爸", text(row(list, 1), R.id.name));
		assertEquals("已同意", text(row(list, 1), R.id.user_state));
		assertFalse(row(list, 1).findViewById(R.id.user_state).isEnabled());
		assertEquals("游客", text(row(list, 2), R.id.name));
		assertEquals("13800000003", text(row(list, 2), R.id.message));

		// Tapping the pending row's state button sends the agreement; the wait rebuilds the row
		// until its label reads 已同意.
		row(list, 2).findViewById(R.id.user_state).performClick();
		waitFor(() -> "已同意".equals(text(row(list, 2), R.id.user_state)));
		// Request 2 becomes status "1", and friends gains one link from user 2 to 3 and one from 3
		// to 2.
		assertEquals("1", backend.find("requests", "id", "2").getString("status"));
		String friends = backend.data.getJSONArray("friends").toString();
		assertEquals(true, friends.contains("{\"userId\":\"2\",\"friendId\":\"3\"}")
				&& friends.contains("{\"userId\":\"3\",\"friendId\":\"2\"}"));
	}

	@Test
	public void endedSessionOpensLogin() throws Exception {
		COMMON_DATA.strCookie = "ended";
		NewFriendsMsgActivity activity = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
