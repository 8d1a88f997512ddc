/*
 * Registers through two screens. register fills the card number and sex on PreRegiterActivity and
 * follows the intent that its finish starts into RegisterActivity. There it fills the mobile and
 * the same password twice and submits. A new user is stored with card and sex and can then log in.
 * An empty card stops at the first screen, and a taken mobile shows the server's error.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalterel.WithBackend;
import com.jalterel.xpb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends WithBackend {

	private static RegisterActivity register(String card, String mobile, String password) {
		PreRegiterActivity pre = Robolectric.buildActivity(PreRegiterActivity.class).setup().get();
		((EditText) pre.findViewById(R.id.sch_card)).setText(card);
		((Spinner) pre.findViewById(R.id.sex_spanner)).setSelection(1);
		pre.finish(null);
		Intent next = shadowOf(pre).getNextStartedActivity();
		// No started intent means the first screen refused its input, so there is no second screen
		// to return.
		if (next == null)
			return null;
		// The second screen is built from the first screen's intent, which is how the card and sex
		// chosen there reach the request.
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		((EditText) activity.findViewById(R.id.mobile)).setText(mobile);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		((EditText) activity.findViewById(R.id.confirm_password)).setText(password);
		activity.register(null);
		return activity;
	}

	@Test
	public void registeredUserCanLogIn() throws Exception {
		assertTrue(register("C1024", "13700000009", "pw1234").isFinishing());
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		JSONObject user = backend.find("users", "mobile", "13700000009");
		assertEquals("C1024", user.getString("cardNo"));
		// Spinner position 1 is stored as sex "2".
		assertEquals("2", user.getString("sex"));
		login("13700000009", "pw1234");
	}

	@Test
	public void emptyCardIsRefusedAndATakenMobileShowsTheServerError() throws Exception {
		assertNull(register("", "13700000009", "pw1234"));
		assertEquals("请输入校卡编号！", ShadowToast.getTextOfLatestToast());
		register("C1024", "13800000001", "pw1234");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
	}
}
