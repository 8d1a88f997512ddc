package com.jalterel.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalterel.WithBackend;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.domain.TelePhoneEntity;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangeChildAdapterTest extends WithBackend {

	private static TelePhoneEntity child(String id, String name, String mobile) {
		TelePhoneEntity child = new TelePhoneEntity();
		child.userId = id;
		child.name = name;
		child.telephone = mobile;
		return child;
	}

	private static Button button(ListView list, int row) {
		return (Button) list.getChildAt(row).findViewById(R.id.add);
	}

	@Test
	public void currentChildButtonWorksAlsoAfterSearch() throws Exception {
		login("13800000001", "123456");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ListView list = new ListView(activity);
		List<TelePhoneEntity> children = new ArrayList<TelePhoneEntity>();
		children.add(child("11", "张小明", "13900000001"));
		children.add(child("12", "张小红", "13900000003"));
		list.setAdapter(new ChangeChildAdapter(activity, R.layout.child_info, children));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("当前孩子", button(list, 2).getText().toString());
		button(list, 2).performClick();
		assertEquals("13900000003", COMMON_DATA.strChildmobile);
		assertEquals("13900000003", backend.find("users", "id", "1").getString("stuMobile"));

		((EditText) list.getChildAt(0).findViewById(R.id.query)).setText("张小明");
		waitFor(() -> list.getAdapter().getCount() == 2);
		button(list, 1).performClick();
		assertEquals("13900000001", COMMON_DATA.strChildmobile);
		assertEquals("13900000001", backend.find("users", "id", "1").getString("stuMobile"));
	}
}
