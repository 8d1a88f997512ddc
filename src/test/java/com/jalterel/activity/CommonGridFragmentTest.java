/*
 * Checks CommonGridFragment, a grid of the courses of one Type, where a tap plays the course
 * video, and checks that a recreated fragment still loads the same Type.
 */
package com.jalterel.activity;

import static com.jalterel.activity.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.jalterel.SlowAnswers;
import com.jalterel.WithBackend;
import com.jalterel.xpb.R;

import org.junit.Test;

public class CommonGridFragmentTest extends WithBackend {

	@Test
	public void coursesOfTheTypeFillTheGridAndATapPlaysTheVideo() throws Exception {
		login("13800000001", "123456");
		CommonGridFragment fragment = new CommonGridFragment(CommonGridFragment.Type.Course_Math);
		// The backend is held while mainWith adds the fragment, so a grid filled on the UI thread
		// would already hold two items at the first check.
		SlowAnswers slow = new SlowAnswers(backend);
		MainActivity main = mainWith(fragment);
		slow.letGo();
		final GridView grid = (GridView) fragment.getView().findViewById(R.id.fragment_common_grid);
		waitOffUiThread(() -> grid.getAdapter().getCount() == 2);
		assertEquals("数学第二课|", texts(grid.getAdapter().getView(1, null, grid)));

		// The item's view is taken from the adapter rather than the laid-out grid, and the tap
		// sends its video url as an ACTION_VIEW intent.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(backend.url() + "video/c3.mp4", intent.getData().toString());
	}

	@Test
	public void recreatedGridKeepsItsCourseType() throws Exception {
		login("13800000001", "123456");
		CommonGridFragment math = new CommonGridFragment(CommonGridFragment.Type.Course_Math);
		MainActivity main = mainWith(math);
		// as the system recreates it: the no-argument constructor and the saved state
		CommonGridFragment again = new CommonGridFragment();
		// Only the saved state tells the new fragment its Type, and the first item again shows a
		// math course.
		again.setInitialSavedState(main.getSupportFragmentManager().saveFragmentInstanceState(math));
		mainWith(again);
		final GridView grid = (GridView) again.getView().findViewById(R.id.fragment_common_grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals("数学第一课|", texts(grid.getAdapter().getView(0, null, grid)));
	}
}
