/*
 * Tests the head-picture screen opened from settings. Saving before any upload is refused. A
 * picked picture is uploaded and then served back byte for byte from the URL left in
 * COMMON_DATA.headUrl, and saving writes that URL into the backend's user record. pick answers the
 * content picker with a registered content URI, and served fetches what a URL returns.
 * ModifyMeActivityTest reuses PICTURE, pick and served.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalterel.SlowAnswers;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyHeadImageActivityTest extends FromSettings {
	/**
	 * Read from the app's own resources so the bytes compared after the upload are a real image
	 * file; if the file is missing, read throws AssertionError while the class initialises.
	 */
	static final byte[] PICTURE = read("src/main/res/drawable-mdpi/default_image.png");

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Answers the picker that upload(View) started with a picture. */
	static void pick(Activity activity) {
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		Uri uri = Uri.parse("content://media/picked/1");
		// The resolver hands out a fresh stream over PICTURE whenever this URI is opened, so the
		// activity can read the picked file as often as it needs.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(PICTURE));
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** What the URL serves. */
	static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void uploadedPictureIsSavedAsHeadImage() throws Exception {
		loginToMe("13800000001", "123456");
		final ModifyHeadImageActivity activity = open(R.id.modify_head, ModifyHeadImageActivity.class);
		activity.modifyme(null);
		assertEquals("图片上传服务器失败！", ShadowToast.getTextOfLatestToast());
		activity.upload(null);
		SlowAnswers slow = new SlowAnswers(backend);
		pick(activity);
		// a UI thread that uploaded the picture itself would wait here for the held answer
		shadowOf(Looper.getMainLooper()).idle();
		// Released only after the main looper is idle; only then can the upload finish and set
		// bIsUploadSuccess.
		slow.letGo();
		waitOffUiThread(() -> activity.bIsUploadSuccess);
		assertArrayEquals(PICTURE, served(COMMON_DATA.headUrl));
		activity.modifyme(null);
		waitFor(() -> activity.isFinishing());
		assertEquals(COMMON_DATA.headUrl, backend.find("users", "id", "1").getString("headUrl"));
	}

	@Test
	public void endedSessionDuringUploadOpensLogin() throws Exception {
		loginToMe("13800000001", "123456");
		final ModifyHeadImageActivity activity = open(R.id.modify_head, ModifyHeadImageActivity.class);
		// With the cookie replaced by a value the backend does not know, the upload must open
		// LoginActivity and leave bIsUploadSuccess false.
		COMMON_DATA.strCookie = "ended";
		activity.upload(null);
		pick(activity);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.bIsUploadSuccess);
	}
}
