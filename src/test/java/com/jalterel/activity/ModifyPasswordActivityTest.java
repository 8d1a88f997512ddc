/*
 * Changes the password through ModifyPasswordActivity and checks the result by logging in again.
 * change fills the old, new and confirm fields and waits for the first toast. loginWorks sets a
 * password on DemoApplication and calls COMMON_DATA.loginBackend. A wrong old password and a
 * mismatched confirmation are both refused by the server, which leaves the screen open and the old
 * password still valid.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyPasswordActivityTest extends FromSettings {

	private ModifyPasswordActivity change(String old, String password, String confirm) throws Exception {
		ModifyPasswordActivity activity = open(R.id.modify_password, ModifyPasswordActivity.class);
		((EditText) activity.findViewById(R.id.oldpasswd)).setText(old);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		((EditText) activity.findViewById(R.id.confirm_password)).setText(confirm);
		// Cleared first so the wait below ends on this call's toast and not on a leftover one.
		ShadowToast.reset();
		activity.modifypasswd(null);
		waitOffUiThread(() -> ShadowToast.getLatestToast() != null);
		return activity;
	}

	private static boolean loginWorks(String password) {
		// The password is set on the application before loginBackend is called, and the returned
		// flag says whether the backend accepted the login.
		DemoApplication.getInstance().setPassword(password);
		return COMMON_DATA.loginBackend();
	}

	@Test
	public void newPasswordLogsInAndOldNoLonger() throws Exception {
		loginToMe("13800000001", "123456");
		assertTrue(change("123456", "abc999", "abc999").isFinishing());
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(loginWorks("abc999"));
		assertFalse(loginWorks("123456"));
	}

	@Test
	public void wrongOldOrUnmatchedNewShowsTheServerError() throws Exception {
		loginToMe("13800000001", "123456");
		assertFalse(change("000000", "abc999", "abc999").isFinishing());
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change("123456", "abc999", "abc998").isFinishing());
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		assertTrue(loginWorks("123456"));
	}
}
