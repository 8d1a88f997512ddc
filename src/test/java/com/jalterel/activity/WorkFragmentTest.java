/*
 * Checks WorkFragment's homework feed inside MainActivity, opened through mainWith from
 * ListScreens. Rows show text, pictures and comment threads. Loading a further page ends with
 * m_bIsFin set and no new row. An ended session sends the user to LoginActivity.
 */
package com.jalterel.activity;

import static com.jalterel.activity.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalterel.SlowAnswers;
import com.jalterel.WithBackend;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;

import org.junit.Test;

public class WorkFragmentTest extends WithBackend {

	@Test
	public void homeworkFeedShowsTextPicturesAndComments() throws Exception {
		login("13800000001", "123456");
		final WorkFragment fragment = new WorkFragment();
		// SlowAnswers holds the backend's replies until letGo, so the fragment is attached before
		// its first page arrives.
		SlowAnswers slow = new SlowAnswers(backend);
		mainWith(fragment);
		slow.letGo();
		final ListView list = (ListView) fragment.getView().findViewById(R.id.fragment_common_list);
		waitOffUiThread(() -> rows(list) == 2);
		View first = row(list, 1);
		assertEquals("王老师|今天语文作业：背诵《静夜思》。|2026-04-01 16:00|张爸爸：收到|王老师回复张爸爸：明天抽查|",
				texts(first));
		GridView pictures = (GridView) first.findViewById(R.id.gridView);
		assertEquals(2, pictures.getAdapter().getCount());
		// A picture's URL must be its path joined to backend.url().
		assertEquals(backend.url() + "upload/hw2.png", fragment.list.get(0).getUi().get(1).urls);
		assertEquals("刘老师|数学练习册第12页。|2026-03-31 15:30|", texts(row(list, 2)));

		loadMore(list);
		// The next page brings nothing, so loading more sets m_bIsFin and the row count stays 2.
		waitFor(() -> fragment.m_bIsFin);
		assertEquals(2, rows(list));
	}

	@Test
	public void endedSessionLogsOutToLogin() throws Exception {
		login("13800000001", "123456");
		// A cookie that names no backend session gets errno -2 on the fragment's first request.
		COMMON_DATA.strCookie = "ended";
		final MainActivity main = mainWith(new WorkFragment());
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
