/*
 * Checks the screen for picking the current child. The list loads the children from the backend, a
 * tap makes one child current both in COMMON_DATA and on the backend, and the current row is drawn
 * gray and the others white. Row 0 holds the search box, so the adapter counts it along with the
 * children: a count of 3 means two children.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.WithBackend;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChangeChildActivityTest extends WithBackend {

	private ListView open() throws Exception {
		ActivityController<ChangeChildActivity> controller = Robolectric.buildActivity(ChangeChildActivity.class).create();
		ListView list = (ListView) controller.get().findViewById(R.id.telephone_list);
		// Only create has run when the count is first checked, so a load on the UI thread would
		// already show 3 and fail.
		waitOffUiThread(() -> list.getAdapter().getCount() == 3);
		controller.start().postCreate(null).resume().visible();
		return list;
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
	}

	private static int background(ListView list, int row) {
		return ((ColorDrawable) list.getChildAt(row).getBackground()).getColor();
	}

	private static void tap(ListView list, int row) throws Exception {
		// The row number is passed as both the position and the id of the click.
		list.performItemClick(list.getChildAt(row), row, row);
		waitOffUiThread(() -> "切换孩子成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tapChildMakesItCurrentAndMovesHighlight() throws Exception {
		login("13800000001", "123456");
		ListView list = open();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("张小明", name(list, 1));
		assertEquals(Color.GRAY, background(list, 1));
		assertEquals(Color.WHITE, background(list, 2));

		tap(list, 2);
		// Tapping row 2 sets the child's mobile and group in COMMON_DATA, and sets the user's
		// stuMobile on the backend to the same number.
		assertEquals("13900000003", COMMON_DATA.strChildmobile);
		assertEquals("g2", COMMON_DATA.groupID);
		assertEquals("13900000003", backend.find("users", "id", "1").getString("stuMobile"));
		assertEquals(Color.WHITE, background(list, 1));
		assertEquals(Color.GRAY, background(list, 2));
	}

	@Test
	public void searchFiltersRowsAndTapPicksTheShownChild() throws Exception {
		login("13800000001", "123456");
		final ListView list = open();
		((EditText) list.getChildAt(0).findViewById(R.id.query)).setText("张小红");
		// Typing a name leaves the search row plus the one matching child, and the clear button
		// appears.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.search_clear).getVisibility());
		assertEquals("张小红", name(list, 1));
		assertEquals(Color.WHITE, background(list, 1));

		tap(list, 1);
		assertEquals("13900000003", COMMON_DATA.strChildmobile);
		assertEquals("13900000003", backend.find("users", "id", "1").getString("stuMobile"));
		assertEquals(Color.GRAY, background(list, 1));

		((EditText) list.getChildAt(0).findViewById(R.id.query)).setText("139");
		waitFor(() -> list.getAdapter().getCount() == 3);
		// With both children shown again, the gray row is row 2, the chosen child, so the
		// highlight follows the child rather than the row it was tapped in.
		assertEquals(Color.WHITE, background(list, 1));
		assertEquals(Color.GRAY, background(list, 2));
	}

	@Test
	public void endedSessionOpensLogin() throws Exception {
		login("13800000001", "123456");
		COMMON_DATA.strCookie = "ended";
		ChangeChildActivity activity = Robolectric.buildActivity(ChangeChildActivity.class).setup().get();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
