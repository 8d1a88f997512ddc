/*
 * Drives MainActivity's home grid under Robolectric after logging in, checking where each of its
 * eight tiles leads. Tile 0 starts HomeSchActivity with a title extra. Five tiles swap a fragment
 * into fragment_container over the grid, and back brings the grid back. Tiles 3 and 4 open
 * nothing.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.jalterel.WithBackend;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Sch2HomeFragmentTest extends WithBackend {

	@Test
	public void tilesOpenTheirScreensAndBackReturnsToTheGrid() throws Exception {
		login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.fragment_application_grid);
		assertEquals(8, grid.getAdapter().getCount());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeSchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("校园资讯", intent.getStringExtra("title"));

		// Each pair is a grid position and what the shown fragment must be: a CommonFragment is
		// matched by its m_type, any other fragment by its class.
		Object[][] tiles = { { 1, CommonFragment.Type.Notify }, { 2, CommonGridFragment.class },
				{ 5, CommonFragment.Type.Answer }, { 6, WorkFragment.class }, { 7, CommonFragment.Type.HomeEdu } };
		for (Object[] tile : tiles) {
			int position = (Integer) tile[0];
			grid.performItemClick(grid.getChildAt(position), position, 0);
			// Fragment transactions run on the main looper, so it is idled before findFragmentById
			// is asked what is shown.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			assertTrue(shown.isVisible() && !grid.isShown());
			assertEquals(tile[1], shown instanceof CommonFragment ? ((CommonFragment) shown).m_type : shown.getClass());
			// Back must pop the fragment so the grid is shown again before the next tile is
			// clicked on it.
			main.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(grid.isShown());
		}

		// 找baby and 电子考勤 name no screen
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Positions 3 and 4 must start no activity, keep the grid shown and leave the back stack
		// empty.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(grid.isShown());
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
	}
}
