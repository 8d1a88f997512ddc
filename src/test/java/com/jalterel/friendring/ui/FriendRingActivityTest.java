/*
 * Tests FriendRingActivity's talk feed against the backend, logging in before each test. Talks
 * list newest first with their praises and comments, and a picture tap opens ImagePagerActivity at
 * that picture. Praise, comment and reply reach the backend's talks and show in the row. A failed
 * praise toasts, scrolling to the end fetches the next page, and an ended session opens
 * LoginActivity. The adapter renumbers view ids, so button and find look views up by content
 * description or class.
 */
package com.jalterel.friendring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.jalterel.activity.TelePhoneActivityTest.text;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.WithBackend;
import com.jalterel.activity.LoginActivity;
import com.jalterel.activity.SelfListView;
import com.jalterel.activity.TelePhoneActivityTest;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.friendring.bean.UserInfo;
import com.jalterel.friendring.widget.NoScrollGridView;
import com.jalterel.xpb.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FriendRingActivityTest extends WithBackend {
	/**
	 * Set by start and read by row and the assertions.
	 */
	private FriendRingActivity activity;
	private ListView list;

	@Before
	public void logIn() throws Exception {
		login("13800000001", "123456");
	}

	/**
	 * Opens the feed and waits until the adapter holds the rows each test expects: the seeded
	 * talks plus any it added.
	 */
	private void start(int rows) throws Exception {
		activity = Robolectric.buildActivity(FriendRingActivity.class, new Intent().putExtra("title", "校友圈")).setup().get();
		list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	private View row(int position) {
		return TelePhoneActivityTest.row(list, position);
	}

	/** The row's button with that description (the adapter renumbers the buttons' ids). */
	public static View button(View row, String description) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// Matches content descriptions, not ids; found.get(0) throws IndexOutOfBoundsException
		// when no view has that description.
		row.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	/** The row's view of that class (the adapter renumbers the ids of these too). */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first, in child order, the view itself counting; returns the first instance of
		// type, or null when there is none.
		if (type.isInstance(view))
			return (T) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Stores a talk as pubTalk.action does (BarCodeActivity's share, say). */
	private void talk(String id, String text, JSONArray pics) throws Exception {
		// Appended last to the talks list, by user 2, with no praises or comments; the first test
		// shows it in row 0, so the feed puts it first although it is stored last.
		backend.data.getJSONArray("talks").put(new JSONObject().put("id", id).put("userId", "2").put("talk", text)
				.put("pics", pics).put("time", "2026-06-01 10:00").put("praises", new JSONArray())
				.put("comments", new JSONArray()));
	}

	@Test
	public void listsTalksNewestFirstAndPictureTapOpensPager() throws Exception {
		// Two distinct one-byte files give two URLs, so the pager's array order can be checked.
		String a = backend.storeFile(new byte[] { 1 }, "png"), b = backend.storeFile(new byte[] { 2 }, "png");
		talk("3", "我的二维码", new JSONArray().put(a).put(b));
		// Three rows: the two seeded talks and the one just added.
		start(3);
		View first = row(0);
		assertEquals("李妈妈", text(first, R.id.name));
		assertEquals("我的二维码", text(first, R.id.content));
		assertEquals("2026-06-01 10:00", text(first, R.id.time));
		View seeded = row(2);
		assertEquals("今天学校开运动会，孩子们真棒", text(seeded, R.id.content));
		// Praise names sit in the row's HorizontalListView and comments in its SelfListView.
		assertEquals("张爸爸", ((TextView) find(seeded, HorizontalListView.class).getChildAt(0)).getText());
		assertEquals("张爸爸：跑得真快", text(find(seeded, SelfListView.class).getChildAt(0), R.id.content));

		AdapterView<?> grid = find(row(0), NoScrollGridView.class);
		assertEquals(2, grid.getChildCount());
		// Tapping the second picture must pass all the row's URLs and index 1, so the pager opens
		// at item 1 and its indicator reads 2/2.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertArrayEquals(new String[] { a, b }, pager.getStringArrayExtra("image_urls"));
		ImagePagerActivity shown = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		assertEquals(1, ((ViewPager) shown.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) shown.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void praiseAndCommentAndReplyShowAndReachTheStandIn() throws Exception {
		start(2);
		// row 0 is 张爸爸's own talk 2, which has no praise and no comment yet
		button(row(0), "赞").performClick();
		// Row 0 is fetched anew on each check, since row() lays the list out again and the rebound
		// row shows the praise.
		waitOffUiThread(() -> row(0).findViewById(R.id.rl_good).getVisibility() == View.VISIBLE);
		JSONObject talk = backend.find("talks", "id", "2");
		assertEquals("张爸爸", talk.getJSONArray("praises").getJSONObject(0).getString("name"));
		View praised = row(0);
		assertEquals(View.VISIBLE, praised.findViewById(R.id.rl_good).getVisibility());
		assertEquals("张爸爸", ((TextView) find(praised, HorizontalListView.class).getChildAt(0)).getText());

		button(row(0), "评论").performClick();
		// The comment button shows the input bar, and the bar is hidden again once sendComment's
		// request has been handled.
		assertEquals(View.VISIBLE, activity.getBarLayout().getVisibility());
		((EditText) activity.findViewById(R.id.comment_edit)).setText("一起去");
		activity.sendComment(null);
		waitFor(() -> activity.getBarLayout().getVisibility() == View.GONE);
		AdapterView<?> comments = find(row(0), SelfListView.class);
		assertEquals("张爸爸：一起去", text(comments.getChildAt(0), R.id.content));

		// tapping a comment row replies to its author
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		((EditText) activity.findViewById(R.id.comment_edit)).setText("好的");
		// After a comment row is tapped, the comment is stored with replyName set to that
		// comment's author (here the same user) and shown as a reply line.
		activity.sendComment(null);
		// talk is the live object inside backend.data, so its comments array grows as the backend
		// handles the request.
		waitFor(() -> talk.getJSONArray("comments").length() == 2);
		assertEquals("张爸爸", talk.getJSONArray("comments").getJSONObject(1).getString("replyName"));
		waitFor(() -> find(row(0), SelfListView.class).getChildCount() == 2);
		assertEquals("张爸爸回复张爸爸：好的",
				text(find(row(0), SelfListView.class).getChildAt(1), R.id.content));
	}

	@Test
	public void failedPraiseSaysSo() throws Exception {
		start(2);
		// With the server stopped the praise request cannot connect, and the activity must still
		// report failure.
		backend.stop();
		button(row(0), "赞").performClick();
		waitFor(() -> "点赞失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// Talks 3 to 21 with the two seeded ones make 21; the first page holds 20, leaving the
		// oldest seeded talk for page 2.
		for (int i = 3; i <= 21; i++)
			talk("" + i, "t" + i, new JSONArray());
		start(20);
		row(0); // all 20 rows shown: the list is at its end
		// State 0 is SCROLL_STATE_IDLE; calling the listener directly acts as the user stopping at
		// the list's end.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		waitFor(() -> list.getAdapter().getCount() == 21);
		assertEquals("今天学校开运动会，孩子们真棒", ((UserInfo) list.getAdapter().getItem(20)).getTalk());
	}

	@Test
	public void endedSessionOpensLogin() throws Exception {
		// A cookie that names no session makes the first feed request answer errno -2.
		COMMON_DATA.strCookie = "ended";
		activity = Robolectric.buildActivity(FriendRingActivity.class).setup().get();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
