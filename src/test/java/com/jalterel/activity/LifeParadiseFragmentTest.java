/*
 * Logs in, builds MainActivity, and switches to the life tab and then the love tab through
 * ParentsParadiseFragmentTest.tab. It clicks each grid tile in turn and checks which screen the
 * click starts. Each tap takes its intent off the shadow's queue, so an intent from one tap can
 * never satisfy the next assertion.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.jalterel.WithBackend;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LifeParadiseFragmentTest extends WithBackend {

	private static Intent tap(MainActivity main, GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * A list tile must open CommonListActivity and carry the same label in both the type and title
	 * extras.
	 */
	private static void assertList(String label, Intent intent) {
		assertEquals("com.jalterel.activity.CommonListActivity", intent.getComponent().getClassName());
		assertEquals(label, intent.getStringExtra("type"));
		assertEquals(label, intent.getStringExtra("title"));
	}

	@Test
	public void lifeAndLoveTilesOpenTheirScreens() {
		login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView life = ParentsParadiseFragmentTest.tab(main, R.id.btn_life);
		assertList("优质商家", tap(main, life, 0));
		assertList("优惠快讯", tap(main, life, 1));
		assertEquals(ActivityActivity.class.getName(), tap(main, life, 2).getComponent().getClassName());

		GridView love = ParentsParadiseFragmentTest.tab(main, R.id.btn_love);
		assertList("特长生补助", tap(main, love, 0));
		assertList("特困生扶持", tap(main, love, 1));
		// The third love tile starts no activity, so the queue yields null.
		assertNull(tap(main, love, 2));
	}
}
