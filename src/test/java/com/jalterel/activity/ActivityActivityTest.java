/*
 * Opens the activities screen as the second user and waits for its list to fill from the backend.
 * It then comments on the first entry and checks the comment three ways: the input bar closes, the
 * backend stores it under activity 1, and the row shows it as name and text joined by a full-width
 * colon.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static com.jalterel.activity.TelePhoneActivityTest.row;
import static com.jalterel.activity.TelePhoneActivityTest.text;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalterel.WithBackend;
import com.jalterel.friendring.ui.FriendRingActivityTest;
import com.jalterel.xpb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityActivityTest extends WithBackend {

	@Test
	public void listsActivitiesAndACommentShowsAndIsStored() throws Exception {
		login("13800000002", "654321");
		final ActivityActivity activity = Robolectric.buildActivity(ActivityActivity.class,
				new Intent().putExtra("title", "活动发起")).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// waitFor is used rather than waitOffUiThread, so this test does not check which thread
		// loads the list.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("六一亲子活动报名", text(row, R.id.content));
		assertEquals("张爸爸", text(row, R.id.name));

		FriendRingActivityTest.button(row, "评论").performClick();
		assertEquals(View.VISIBLE, activity.getBarLayout().getVisibility());
		((EditText) activity.findViewById(R.id.comment_edit)).setText("算我一个");
		activity.sendComment(null);
		waitFor(() -> activity.getBarLayout().getVisibility() == View.GONE);
		// The stored name comes from the logged-in account, not from anything typed, and the sent
		// comment is expected as the second entry of activity 1's comments.
		JSONObject comment = backend.find("activities", "id", "1").getJSONArray("comments").getJSONObject(1);
		assertEquals("李妈妈", comment.getString("name"));
		assertEquals("算我一个", comment.getString("content"));
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		row(list, 0).findViewsWithText(found, "李妈妈：算我一个", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
