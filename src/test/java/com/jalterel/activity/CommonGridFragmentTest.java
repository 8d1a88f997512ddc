package com.jalterel.activity;

import static com.jalterel.activity.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.jalterel.WithBackend;
import com.jalterel.xpb.R;

import org.junit.Test;

public class CommonGridFragmentTest extends WithBackend {

	@Test
	public void coursesOfTheTypeFillTheGridAndATapPlaysTheVideo() throws Exception {
		login("13800000001", "123456");
		CommonGridFragment fragment = new CommonGridFragment(CommonGridFragment.Type.Course_Math);
		MainActivity main = mainWith(fragment);
		GridView grid = (GridView) fragment.getView().findViewById(R.id.fragment_common_grid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("数学第二课|", texts(grid.getAdapter().getView(1, null, grid)));

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(backend.url() + "video/c3.mp4", intent.getData().toString());
	}
}
