/*
 * Tests the parents tab's tile grid on MainActivity. The first tile opens the friend ring, and the
 * second opens the phone book with its title. The third fetches the phone book once and dials its
 * first number, and it keeps dialling that number even after the server's copy changes. A guest
 * login and a missing network are each refused with a toast. tab is shared with
 * LifeParadiseFragmentTest for switching tabs and finding the shown grid.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.jalterel.WithBackend;
import com.jalterel.friendring.ui.FriendRingActivity;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ParentsParadiseFragmentTest extends WithBackend {
	private MainActivity main;

	/** MainActivity on the given tab, and that tab's grid. */
	static GridView tab(MainActivity main, int tabId) {
		// The looper must run after the tab click so the fragment transaction is done before its
		// views are searched.
		main.onTabClicked(main.findViewById(tabId));
		shadowOf(Looper.getMainLooper()).idle();
		android.view.ViewGroup container = (android.view.ViewGroup) main.findViewById(R.id.fragment_container);
		GridView grid = null;
		// The container may hold several tab fragments; only a visible one's grid is kept, and if
		// more than one is visible the last wins.
		for (int i = 0; i < container.getChildCount(); i++)
			if (container.getChildAt(i).getVisibility() == android.view.View.VISIBLE)
				grid = (GridView) container.getChildAt(i).findViewById(R.id.fragment_application_grid);
		// Measured and laid out at 480 by 800 so the grid creates its tile children; getChildAt
		// finds tiles only after layout.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		return grid;
	}

	private GridView grid(String mobile, String password) {
		login(mobile, password);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return tab(main, R.id.btn_parents);
	}

	private Intent tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void tilesOpenFriendRingAndPhoneBook() {
		GridView grid = grid("13800000001", "123456");
		assertEquals(3, grid.getChildCount());
		assertEquals("校友圈", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_app_item)).getText());
		assertEquals("好友", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_app_item)).getText());
		assertEquals(FriendRingActivity.class.getName(), tap(grid, 0).getComponent().getClassName());
		Intent phones = tap(grid, 1);
		assertEquals(TelePhoneActivity.class.getName(), phones.getComponent().getClassName());
		assertEquals("电话拨打", phones.getStringExtra("title"));
	}

	@Test
	public void thirdTileDialsTheFirstNumberFetchedOnce() throws Exception {
		GridView grid = grid("13800000001", "123456");
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		waitOffUiThread(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getData().toString());
		// The server's first number changes, yet the second tap still dials 13800000002, which
		// shows the list is not fetched again.
		backend.data.getJSONArray("phoneBook").getJSONObject(0).put("mobile", "13911111111");
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("tel:13800000002", shadowOf(main).getNextStartedActivity().getData().toString());
	}

	@Test
	public void guestAndNoNetworkAreRefused() {
		GridView grid = grid("13800000003", "888888");
		assertNull(tap(grid, 0));
		assertEquals("游客不能浏览该模块！", ShadowToast.getTextOfLatestToast());

		// Still logged in as the guest, the tap now shows the network message, so the network is
		// checked before the guest rule.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(tap(grid, 0));
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}
}
