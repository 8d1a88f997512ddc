/*
 * Changes the account's mobile number. sendCode opens ModifyPhoneActivity, requests a code for the
 * new number and reads back the code the backend stored for it, so no real message is needed.
 * modifyphone then submits the code and the password. Success moves the mobile in the users record
 * and lets a login with the new number succeed. An empty code is refused locally, and a wrong one
 * is refused by the server.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jalterel.SlowAnswers;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyPhoneActivityTest extends FromSettings {
	/**
	 * Set by sendCode and used by fill, so sendCode must run before fill.
	 */
	private ModifyPhoneActivity activity;

	private void fill(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String sendCode(String mobile) throws Exception {
		activity = open(R.id.modify_phone, ModifyPhoneActivity.class);
		fill(R.id.username, mobile);
		activity.getCheckNO(null);
		waitOffUiThread(() -> "手机校验码已经发送！".equals(ShadowToast.getTextOfLatestToast()));
		return backend.data.getJSONObject("verifyCodes").getString(mobile);
	}

	@Test
	public void mobileChangesWithTheSentCode() throws Exception {
		loginToMe("13800000001", "123456");
		fill(R.id.confirm_no, sendCode("13811112222"));
		fill(R.id.password, "123456");
		SlowAnswers slow = new SlowAnswers(backend);
		activity.modifyphone(null);
		// a UI thread that sent the request itself would wait here for the held answer
		shadowOf(Looper.getMainLooper()).idle();
		slow.letGo();
		waitOffUiThread(() -> activity.isFinishing());
		assertEquals("13811112222", backend.find("users", "id", "1").getString("mobile"));
		DemoApplication.getInstance().setUserName("13811112222");
		assertTrue(COMMON_DATA.loginBackend());
	}

	@Test
	public void wrongCodeShowsTheServerErrorAndEmptyCodeIsRefused() throws Exception {
		loginToMe("13800000001", "123456");
		String code = sendCode("13811112222");
		fill(R.id.password, "123456");
		activity.modifyphone(null);
		assertEquals("校验码不能为空！", ShadowToast.getTextOfLatestToast());
		// Picks a code sure to differ from the sent one: 123456, unless the sent code is 123456,
		// in which case 654321.
		fill(R.id.confirm_no, code.equals("123456") ? "654321" : "123456");
		activity.modifyphone(null);
		waitFor(() -> "校验码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("13800000001", backend.find("users", "id", "1").getString("mobile"));
	}
}
