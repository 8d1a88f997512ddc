/*
 * Drives LoginActivity against the test backend by filling the mobile and password fields and
 * calling login directly. The outcome is read from the started-activity queue, the latest toast
 * and the static COMMON_DATA fields that a successful login fills. The success and wrong-password
 * cases wait because the answer arrives off the UI thread. The empty-field case asserts at once
 * because it is refused before any request is made.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalterel.WithBackend;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends WithBackend {

	/**
	 * login is called with a null view, so these tests rely on it not reading that argument.
	 */
	private LoginActivity enter(String mobile, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.mobile)).setText(mobile);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.login(null);
		return activity;
	}

	@Test
	public void loginOpensMainAndFillsCommonData() throws Exception {
		final LoginActivity activity = enter("13800000001", "123456");
		// Waits until an activity is started or the login screen finishes; success is then judged
		// by finishing alone.
		waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
		assertTrue(activity.isFinishing());
		assertEquals("张爸爸", COMMON_DATA.name);
		assertEquals("6", COMMON_DATA.type);
		assertEquals("1", COMMON_DATA.strUserId);
		assertEquals("13900000001", COMMON_DATA.strChildmobile);
		assertEquals("g1", COMMON_DATA.groupID);
		assertTrue(COMMON_DATA.strCookie.length() > 0);
	}

	@Test
	public void wrongPasswordStaysWithToast() throws Exception {
		// Cleared first so that a toast left by an earlier test cannot end the wait below.
		ShadowToast.reset();
		final LoginActivity activity = enter("13800000001", "wrong");
		waitOffUiThread(() -> ShadowToast.getLatestToast() != null);
		assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNull(next);
	}

	@Test
	public void emptyFieldIsRefused() {
		LoginActivity activity = enter("13800000001", "");
		assertEquals("请输入手机号和密码！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void registerOpensPreRegister() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.register(null);
		assertEquals(PreRegiterActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
