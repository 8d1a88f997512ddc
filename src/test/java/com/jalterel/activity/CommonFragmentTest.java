/*
 * Checks CommonFragment, one list screen whose Type picks which backend list it loads, how its
 * rows read and what a tap opens. show() places the fragment in MainActivity while SlowAnswers
 * holds back the backend, then waits until the list has the expected rows. texts() reads a row's
 * texts joined by bars. Further tests cover paging, scrolled rows, recreation from saved state, an
 * ended session and the parents' help screen that switches between these lists.
 */
package com.jalterel.activity;

import static com.jalterel.activity.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalterel.SlowAnswers;
import com.jalterel.WithBackend;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CommonFragmentTest extends WithBackend {

	@Before
	public void logIn() {
		login("13800000001", "123456");
	}

	private ListView show(CommonFragment fragment, final int rows) throws Exception {
		// The backend is held before mainWith and released after it, so rows loaded off the UI
		// thread can only appear once the looper runs.
		SlowAnswers slow = new SlowAnswers(backend);
		mainWith(fragment);
		slow.letGo();
		final ListView list = (ListView) fragment.getView().findViewById(R.id.fragment_common_list);
		waitOffUiThread(() -> rows(list) == rows);
		return list;
	}

	@Test
	public void eachTypeShowsItsList() throws Exception {
		// Each line builds a fragment of one Type, waits for the given row count and compares the
		// texts of one row.
		assertEquals("一班通知2|第2条通知：请按时接送孩子。|", texts(row(show(new CommonFragment(CommonFragment.Type.Notify), 3), 2)));
		assertEquals("数学作业,关化结果：良|计算题有两处粗心。|", texts(row(show(new CommonFragment(CommonFragment.Type.Work), 2), 2)));
		View video = row(show(new CommonFragment(CommonFragment.Type.Course_Math), 1), 1);
		assertEquals("九九乘法表讲解|", texts(video));
		// the logo is being loaded into the row's picture (the loader's key is the url and a size)
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) video.findViewById(R.id.image))
				.startsWith(backend.url() + "upload/mediafold/m3.png_"));
		assertEquals("生字卡片|第三单元生字|", texts(row(show(new CommonFragment(CommonFragment.Type.Course), 3), 2)));
		assertEquals("1个回复|7乘8等于多少？|", texts(row(show(new CommonFragment(CommonFragment.Type.Answer_Math), 1), 1)));
		assertEquals("每天亲子共读二十分钟。|", texts(row(show(new CommonFragment(CommonFragment.Type.ParentHelp_Stragery), 1), 1)));
		assertEquals("英语口语培训||", texts(row(show(new CommonFragment(CommonFragment.Type.HomeEdu), 2), 2)));
	}

	@Test
	public void tapsOpenWhatTheTypeNames() throws Exception {
		CommonFragment notify = new CommonFragment(CommonFragment.Type.Notify);
		ListView list = show(notify, 3);
		list.performItemClick(row(list, 1), 1, 0);
		Intent intent = shadowOf(notify.getActivity()).getNextStartedActivity();
		assertEquals(TextDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("第1条通知：请按时接送孩子。", intent.getStringExtra("content"));

		CommonFragment edu = new CommonFragment(CommonFragment.Type.HomeEdu);
		list = show(edu, 2);
		list.performItemClick(row(list, 2), 2, 0);
		intent = shadowOf(edu.getActivity()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(backend.url() + "edu/2.html", intent.getStringExtra("url"));
		assertEquals("英语口语培训", intent.getStringExtra("title"));

		// Course types start no screen of the app; instead, the video url goes to the system as an
		// ACTION_VIEW intent.
		CommonFragment course = new CommonFragment(CommonFragment.Type.Course_Chinese);
		list = show(course, 2);
		list.performItemClick(row(list, 1), 1, 0);
		intent = shadowOf(course.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(backend.url() + "upload/mediafold/m1.mp4", intent.getData().toString());
	}

	@Test
	public void loadMoreStopsAtTheEndAndRefreshStartsOver() throws Exception {
		final CommonFragment fragment = new CommonFragment(CommonFragment.Type.Notify);
		final ListView list = show(fragment, 3);
		loadMore(list);
		// The first page already held all three notices, so asking for the next page ends paging
		// without adding rows.
		waitFor(() -> fragment.m_bIsFin);
		assertEquals(3, rows(list));

		backend.data.getJSONArray("bulletins").put(new JSONObject().put("notifyTitle", "新通知")
				.put("notifyContext", "明天放假。").put("curserId", "4"));
		// SlowAnswers holds the refresh's answer, so the list can be seen between clearing and
		// refilling; waitFor(() -> true) only runs the looper once.
		SlowAnswers slow = new SlowAnswers(backend);
		pull(list);
		waitFor(() -> true);
		// no row of the old first page is left while the new one is on its way
		assertFalse(texts(list).contains("一班通知"));
		slow.letGo();
		waitFor(() -> rows(list) == 4);
		// The notice just added to the backend data comes back as the fourth row.
		assertEquals("新通知|明天放假。|", texts(row(list, 4)));
		// m_iCount is one more than the pages loaded, so after the single refreshed page it is 2.
		assertEquals(2, fragment.m_iCount);
	}

	@Test
	public void scrolledRowsAreDrawnInTheirOwnKind() throws Exception {
		// eight more courses, videos and pictures in turn, so the list scrolls
		JSONArray media = backend.data.getJSONArray("media");
		// Copies of the first two entries alternate video and picture, giving 3 + 8 = 11 rows.
		for (int i = 0; i < 8; i++)
			media.put(new JSONObject(media.getJSONObject(i % 2).toString()));
		ListView list = show(new CommonFragment(CommonFragment.Type.Course), 11);
		list.scrollListBy(2000);
		int last = list.getChildCount() - 1;
		// After a 2000-pixel scroll, the last visible child must read the same as the row built
		// for its position, which fails if it shows another row's layout or content.
		assertEquals(texts(row(list, list.getFirstVisiblePosition() + last)), texts(list.getChildAt(last)));
	}

	@Test
	public void recreatedFragmentKeepsItsType() throws Exception {
		CommonFragment math = new CommonFragment(CommonFragment.Type.Answer_Math);
		MainActivity main = mainWith(math);
		// as the system recreates it: the no-argument constructor and the saved state
		CommonFragment again = new CommonFragment();
		// Only the saved state can carry the Type here, since the no-argument constructor sets
		// none.
		again.setInitialSavedState(main.getSupportFragmentManager().saveFragmentInstanceState(math));
		assertEquals("1个回复|7乘8等于多少？|", texts(row(show(again, 1), 1)));
	}

	@Test
	public void endedSessionLogsOutToLogin() throws Exception {
		// With a cookie the backend did not issue, the first load fails as an ended session, and
		// the fragment's activity starts LoginActivity.
		COMMON_DATA.strCookie = "ended";
		final MainActivity main = mainWith(new CommonFragment(CommonFragment.Type.Answer));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void parentsHelpShowsItsThreeLists() throws Exception {
		final ParentsHelpActivity help = Robolectric.buildActivity(ParentsHelpActivity.class,
				new Intent().putExtra("title", "家长帮")).setup().get();
		// The first list shown holds the enrolment entry; tapping btn_answer swaps in the answers
		// list, and the first list's text must then be gone from the container.
		waitFor(() -> texts(help.findViewById(R.id.fragment_container)).contains("适龄儿童按学区登记入学。"));
		help.findViewById(R.id.btn_answer).performClick();
		waitFor(() -> texts(help.findViewById(R.id.fragment_container)).contains("先定小目标，再慢慢加量。"));
		assertFalse(texts(help.findViewById(R.id.fragment_container)).contains("适龄儿童按学区登记入学。"));
	}
}
