package com.jalterel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Starts the backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		COMMON_DATA.HomeURL = backend.url();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Logs in as the app does, without the screen. */
	protected void login(String mobile, String password) {
		DemoApplication.getInstance().setUserName(mobile);
		DemoApplication.getInstance().setPassword(password);
		if (!COMMON_DATA.loginBackend())
			throw new AssertionError("login failed");
	}

	/** Runs the main looper until the condition holds, for work posted from other threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Waits for what a step shows once the server answers, and fails if it showed before the main
	 * looper ran: then the step went to the network on the UI thread, which a device refuses.
	 * The condition reads the screen (toasts, views, started activities), never the stand-in.
	 */
	protected static void waitOffUiThread(Callable<Boolean> shown) throws Exception {
		if (shown.call())
			throw new AssertionError("answered on the UI thread");
		waitFor(shown);
	}
}
