/*
 * Tests TelePhoneActivity's phone book against the backend. It lists entries under a search-bar
 * row and marks users already added. It sends a friend request that the backend stores and the
 * receiver then sees in NewFriendsMsgActivity. It toasts the server's refusal text and filters by
 * typed name. row and text are public helpers that other tests reuse.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.WithBackend;
import com.jalterel.xpb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TelePhoneActivityTest extends WithBackend {

	/** Row n of a list as it shows after a layout pass (here row 0 is the search bar). */
	public static View row(ListView list, int n) {
		// A ListView makes child views only when laid out; an exact 480 by 4000 measure leaves
		// room for every row these tests read, so getChildAt(n) finds row n.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(n);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsThePhoneBookAndAddingSendsARequest() throws Exception {
		login("13800000001", "123456");
		TelePhoneActivity activity = Robolectric.buildActivity(TelePhoneActivity.class,
				new Intent().putExtra("title", "电话拨打")).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Rows arrive from a background request, so the test waits for the count: the search-bar
		// row plus three entries.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("李妈妈", text(row(list, 1), R.id.name));
		assertEquals("13800000002", text(row(list, 1), R.id.telephone));
		assertEquals("已添加", text(row(list, 1), R.id.add));
		assertEquals("游客", text(row(list, 2), R.id.name));
		// the adapter renumbers a row's 添加 button to its entry index
		assertEquals("添加", text(row(list, 2), 1));
		// The click sends a request from user 1 to user 3, which the backend records in requests
		// under id 3.
		row(list, 2).findViewById(1).performClick();
		waitOffUiThread(() -> "添加好友信息已经发送！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject request = backend.find("requests", "id", "3");
		assertEquals("1", request.getString("fromUserId"));
		assertEquals("3", request.getString("toUserId"));
		// refusals show the server's error: 王老师 has not registered
		row(list, 3).findViewById(2).performClick();
		waitFor(() -> "该用户未注册".equals(ShadowToast.getTextOfLatestToast()));

		// the other user finds the request in his invitations
		login("13800000003", "888888");
		// Logging in as the receiver replaces the session, so the invitations are fetched for that
		// user.
		NewFriendsMsgActivity invitations = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
		ListView msgs = (ListView) invitations.findViewById(R.id.list);
		waitFor(() -> msgs.getAdapter().getCount() == 1);
		assertEquals("张爸爸", text(row(msgs, 0), R.id.name));
		// A pending request shows the accept label to its receiver.
		assertEquals("同意", text(row(msgs, 0), R.id.user_state));
	}

	@Test
	public void searchBarFiltersByName() throws Exception {
		login("13800000001", "123456");
		TelePhoneActivity activity = Robolectric.buildActivity(TelePhoneActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 4);
		((EditText) row(list, 0).findViewById(R.id.query)).setText("王");
		// Typing into the header's query field leaves the header plus the one matching entry.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("王老师", text(row(list, 1), R.id.name));
	}
}
