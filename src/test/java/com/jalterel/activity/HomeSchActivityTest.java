/*
 * Checks the school news screen. It loads news cards from the backend off the UI thread and shows
 * each as title, time and summary. A tap opens SchoolInfoActivity with that entry.
 */
package com.jalterel.activity;

import static com.jalterel.activity.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.SlowAnswers;
import com.jalterel.WithBackend;
import com.jalterel.domain.AnyCellEntity;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeSchActivityTest extends WithBackend {

	@Test
	public void newsCardsOpenTheEntry() throws Exception {
		login("13800000001", "123456");
		Intent start = new Intent().putExtra("title", "校园资讯");
		// The backend is held during setup, so a load on the UI thread would already have its
		// three rows before the first check.
		SlowAnswers slow = new SlowAnswers(backend);
		HomeSchActivity activity = Robolectric.buildActivity(HomeSchActivity.class, start).setup().get();
		slow.letGo();
		final ListView list = (ListView) activity.findViewById(R.id.fragment_homesch_list);
		waitOffUiThread(() -> rows(list) == 3);
		assertEquals("图书馆开放时间调整|2026-03-28 10:30|图书馆周六上午开放。|", texts(row(list, 2)));

		list.performItemClick(row(list, 1), 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SchoolInfoActivity.class.getName(), intent.getComponent().getClassName());
		AnyCellEntity info = (AnyCellEntity) intent.getSerializableExtra("schoolInfo");
		assertEquals(backend.url() + "news/1.html", info.url);
		// The entry travels as a serialized AnyCellEntity, and the detail screen shows its title
		// and body in two text views.
		SchoolInfoActivity page = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
		assertEquals("春季运动会通知", ((TextView) page.findViewById(R.id.content1)).getText().toString());
		assertEquals("4月18日全校运动会，请家长为孩子准备运动服。", ((TextView) page.findViewById(R.id.content2)).getText().toString());
	}
}
