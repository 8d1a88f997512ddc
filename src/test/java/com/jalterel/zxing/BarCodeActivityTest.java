/*
 * Opens the QR screen from settings as user 2 and decodes the shown bitmap with ZXing to check
 * that it holds the user id. It then shares the code. The backend must gain a talk by that user
 * whose first picture serves the same PNG bytes that the bitmap compresses to.
 */
package com.jalterel.zxing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalterel.SlowAnswers;
import com.jalterel.activity.FromSettings;
import com.jalterel.xpb.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BarCodeActivityTest extends FromSettings {

	@Test
	public void qrCodeHoldsTheUserIdAndIsSharedAsATalk() throws Exception {
		loginToMe("13800000002", "654321");
		BarCodeActivity activity = open(R.id.barcode, BarCodeActivity.class);
		// The shown bitmap's ARGB pixels feed RGBLuminanceSource, and HybridBinarizer turns them
		// into the black and white matrix that QRCodeReader decodes.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		assertEquals("2", new QRCodeReader().decode(image).getText());

		// With replies held, share must return and the main looper must go idle before any answer
		// arrives.
		SlowAnswers slow = new SlowAnswers(backend);
		activity.share(null);
		// a UI thread that uploaded and posted itself would wait here for the held answer
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing the held replies lets the upload and the post finish off the UI thread; the
		// toast follows.
		slow.letGo();
		waitOffUiThread(() -> ShadowToast.getLatestToast() != null);
		assertEquals("分享二维码成功！", ShadowToast.getTextOfLatestToast());
		JSONArray talks = backend.data.getJSONArray("talks");
		// The share is appended, so the newest talk is the last in the list.
		JSONObject talk = talks.getJSONObject(talks.length() - 1);
		assertEquals("2", talk.getString("userId"));
		assertEquals("请扫一扫我二维码，添加我为好友吧！", talk.getString("talk"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The uploaded file must equal this exact PNG encoding of the bitmap, at quality 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The pics URL is served from the backend's file store, so reading it returns the uploaded
		// bytes.
		try (InputStream in = new URL(talk.getJSONArray("pics").getString(0)).openStream()) {
			assertArrayEquals(png.toByteArray(), in.readAllBytes());
		}
	}
}
