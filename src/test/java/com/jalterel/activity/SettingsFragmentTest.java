/*
 * Checks the settings screen reached through FromSettings. After loginToMe the user's name is
 * shown, and each entry id opens its activity through open. Logout starts LoginActivity, finishes
 * the main activity and clears the session cookie.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;
import com.jalterel.zxing.BarCodeActivity;

import org.junit.Test;

public class SettingsFragmentTest extends FromSettings {

	@Test
	public void showsTheUserAndEachEntryOpensItsScreen() throws Exception {
		loginToMe("13800000002", "654321");
		assertEquals("李妈妈", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		open(R.id.modify_me, ModifyMeActivity.class);
		open(R.id.modify_head, ModifyHeadImageActivity.class);
		open(R.id.modify_name, ModifyNameActivity.class);
		open(R.id.modify_sex, ModifySexActivity.class);
		open(R.id.modify_password, ModifyPasswordActivity.class);
		open(R.id.modify_phone, ModifyPhoneActivity.class);
		open(R.id.barcode, BarCodeActivity.class);
		open(R.id.change_child, ChangeChildActivity.class);
		open(R.id.binding, BindingActivity.class);
		open(R.id.bond_mobile, BondMobileActivity.class);
		open(R.id.quiet, QuietActivity.class);
		open(R.id.new_friends, NewFriendsMsgActivity.class);
		// open returns the started activity, so its intent can be checked; the question entry must
		// pass type "4".
		assertEquals("4", open(R.id.question, QuestionActivity.class).getIntent().getStringExtra("type"));
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		loginToMe("13800000001", "123456");
		main.findViewById(R.id.logout).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Logout must also drop the stored session cookie, not only change screens.
		assertNull(COMMON_DATA.strCookie);
	}
}
