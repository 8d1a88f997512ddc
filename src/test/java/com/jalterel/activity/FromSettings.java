package com.jalterel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jalterel.WithBackend;
import com.jalterel.xpb.R;

import org.robolectric.Robolectric;

/** Logs in as a user does and opens the 我 tab, whose entries start the screens under test. */
public abstract class FromSettings extends WithBackend {
	protected MainActivity main;

	protected MainActivity loginToMe(String mobile, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.login(null);
		waitFor(() -> login.isFinishing());
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.btn_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps an entry of the 我 tab and starts the screen it asks for. */
	protected <T extends Activity> T open(int entry, Class<T> screen) {
		main.findViewById(entry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
