/*
 * Checks the card-binding screen. fill() types a card number and three guardian numbers and
 * submits at once. The tests read the result from the backend's watch for card A0012 or from
 * whether the screen finished.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jalterel.WithBackend;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BondMobileActivityTest extends WithBackend {

	private BondMobileActivity fill(String card, String g1, String g2, String g3) {
		BondMobileActivity activity = Robolectric.buildActivity(BondMobileActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.student_no)).setText(card);
		((EditText) activity.findViewById(R.id.guardian1)).setText(g1);
		((EditText) activity.findViewById(R.id.guardian2)).setText(g2);
		((EditText) activity.findViewById(R.id.guardian3)).setText(g3);
		activity.bondmobile(null);
		return activity;
	}

	private String keyMobiles() throws Exception {
		return backend.find("watches", "cardNo", "A0012").getString("keyMobiles");
	}

	@Test
	public void guardiansReachTheCard() throws Exception {
		login("13800000001", "123456");
		BondMobileActivity activity = fill("A0012", "13800000001", "", "13700000003");
		waitOffUiThread(activity::isFinishing);
		// The empty guardian2 is left out; each filled guardian is sent as its slot number, a hash
		// sign and the mobile, joined by commas.
		assertEquals("1#13800000001,3#13700000003", keyMobiles());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nothingIsSentWithoutCardOrGuardian() throws Exception {
		login("13800000001", "123456");
		backend.action("binding", request -> null); // accepts anything: a sent request would finish
		BondMobileActivity noCard = fill("", "13800000001", "", "");
		BondMobileActivity noGuardian = fill("A0012", "", "", "");
		Thread.sleep(500); // time for an answer, had a request gone out
		shadowOf(Looper.getMainLooper()).idle();
		// Neither screen finished, so neither submit reached the backend: the check for a missing
		// card or guardian runs before any request.
		assertFalse(noCard.isFinishing());
		assertFalse(noGuardian.isFinishing());
	}

	@Test
	public void endedSessionOpensLogin() throws Exception {
		login("13800000001", "123456");
		// With a cookie the backend did not issue, the submit fails as an ended session, so the
		// screen stays open and LoginActivity is started instead.
		COMMON_DATA.strCookie = "ended";
		BondMobileActivity activity = fill("A0012", "13800000001", "", "");
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertFalse(activity.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}
}
