/*
 * Selects spinner position 1 on ModifySexActivity and saves with finish(null), then checks that
 * user 1's backend record now holds sex "2", so position 1 is sent as code 2.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.jalterel.xpb.R;

import org.junit.Test;

public class ModifySexActivityTest extends FromSettings {

	@Test
	public void chosenSexReachesTheServer() throws Exception {
		loginToMe("13800000001", "123456");
		ModifySexActivity activity = open(R.id.modify_sex, ModifySexActivity.class);
		((Spinner) activity.findViewById(R.id.sex_spanner)).setSelection(1);
		activity.finish(null);
		waitOffUiThread(() -> activity.isFinishing());
		assertEquals("2", backend.find("users", "id", "1").getString("sex"));
	}
}
