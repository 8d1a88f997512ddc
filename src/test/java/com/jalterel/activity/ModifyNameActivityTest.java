/*
 * Renames the user from the settings screen; rename opens ModifyNameActivity, fills the name field
 * and calls modifyme. The cases are: a saved name showing in the settings screen's tv_name, an
 * empty name refused locally, a blank name refused by the server with its own message, and an
 * ended session sending the user to login.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyNameActivityTest extends FromSettings {

	private ModifyNameActivity rename(String name) throws Exception {
		ModifyNameActivity activity = open(R.id.modify_name, ModifyNameActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText(name);
		activity.modifyme(null);
		return activity;
	}

	@Test
	public void newNameIsSavedAndShowsOnSettings() throws Exception {
		loginToMe("13800000001", "123456");
		rename("张三");
		waitOffUiThread(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张三", backend.find("users", "id", "1").getString("name"));
		assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void emptyNameIsRefusedAndServerRefusalShowsItsError() throws Exception {
		loginToMe("13800000001", "123456");
		rename("");
		assertEquals("名字不能为空！", ShadowToast.getTextOfLatestToast());
		// Spaces pass the local empty check, so the refusal here is the server's message, without
		// "！", and the stored name stays 张爸爸.
		rename("  ");
		waitFor(() -> "名字不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张爸爸", backend.find("users", "id", "1").getString("name"));
	}

	@Test
	public void endedSessionOpensLogin() throws Exception {
		loginToMe("13800000001", "123456");
		// Replacing the cookie ends the session before the rename request is sent.
		COMMON_DATA.strCookie = "ended";
		ModifyNameActivity activity = rename("张三");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
