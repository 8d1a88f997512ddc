/*
 * Checks CommonListActivity, a list screen whose type extra picks what it loads from the backend
 * and whose title extra becomes its heading. Its first page fills 20 rows. The tests follow
 * m_iCount and m_bIsFin through load-more and pull-to-refresh, and check that a row opens either a
 * web page or a text page depending on the type.
 */
package com.jalterel.activity;

import static com.jalterel.activity.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.SlowAnswers;
import com.jalterel.WithBackend;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CommonListActivityTest extends WithBackend {

	@Before
	public void logIn() {
		login("13800000001", "123456");
	}

	private CommonListActivity open(String type) {
		Intent intent = new Intent().putExtra("type", type).putExtra("title", type);
		return Robolectric.buildActivity(CommonListActivity.class, intent).setup().get();
	}

	@Test
	public void pagesUntilAnEmptyPageAndRefreshStartsOver() throws Exception {
		SlowAnswers slow = new SlowAnswers(backend);
		final CommonListActivity activity = open("优质商家");
		slow.letGo();
		final ListView list = (ListView) activity.findViewById(R.id.fragment_common_list);
		assertEquals("优质商家", ((TextView) activity.findViewById(R.id.title_name)).getText());
		waitOffUiThread(() -> rows(list) == 20);
		assertEquals("商家1|2026-03-01|第1家优质商家，凭校卡九折。|", texts(row(list, 1)));

		loadMore(list);
		// The second page adds the last 2 rows, giving 22.
		waitFor(() -> rows(list) == 22);
		assertEquals("商家22|2026-03-22|第22家优质商家，凭校卡九折。|", texts(row(list, 22)));
		loadMore(list);
		// The third page comes back empty, which sets m_bIsFin.
		waitFor(() -> activity.m_bIsFin);
		// after the empty page no more pages are asked for
		loadMore(list);
		Thread.sleep(200);
		waitFor(() -> true);
		// m_iCount went 2, 3, 4 over the three pages asked for, and the extra load-more left it at
		// 4.
		assertEquals(4, activity.m_iCount);
		assertEquals(22, rows(list));

		pull(list);
		// Refreshing drops the rows of page two and sets m_iCount back to 2, as after the first
		// page.
		waitFor(() -> rows(list) == 20);
		assertEquals(2, activity.m_iCount);
		assertEquals("商家1|2026-03-01|第1家优质商家，凭校卡九折。|", texts(row(list, 1)));
	}

	@Test
	public void tapOpensTheWebPageOrTheText() throws Exception {
		CommonListActivity web = open("优质商家");
		final ListView list = (ListView) web.findViewById(R.id.fragment_common_list);
		waitFor(() -> rows(list) == 20);
		// Rows of this type open WebViewActivity with the entry's page url and name. Building that
		// screen from the intent shows that it loads the url into its WebView and uses the name as
		// its title.
		list.performItemClick(row(list, 2), 2, 0);
		Intent intent = shadowOf(web).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(backend.url() + "shop/2.html", intent.getStringExtra("url"));
		assertEquals("商家2", intent.getStringExtra("title"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("商家2", ((TextView) page.findViewById(R.id.title_name)).getText());
		assertEquals(backend.url() + "shop/2.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		CommonListActivity text = open("进校通知");
		final ListView notices = (ListView) text.findViewById(R.id.fragment_common_list);
		waitFor(() -> rows(notices) == 1);
		// A notice row opens TextDetailActivity instead, which shows the notice content.
		notices.performItemClick(row(notices, 1), 1, 0);
		intent = shadowOf(text).getNextStartedActivity();
		assertEquals(TextDetailActivity.class.getName(), intent.getComponent().getClassName());
		TextDetailActivity detail = Robolectric.buildActivity(TextDetailActivity.class, intent).setup().get();
		assertEquals("家长进校请出示校卡。", ((TextView) detail.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void endedSessionLogsOutToLogin() throws Exception {
		// With a cookie the backend did not issue, the first load ends the session and starts
		// LoginActivity.
		COMMON_DATA.strCookie = "ended";
		final CommonListActivity activity = open("优质商家");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
