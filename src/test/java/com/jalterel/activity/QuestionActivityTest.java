/*
 * Asks a question with a picture on QuestionActivity for course type 4. It then checks the
 * question and picture the backend stored, and that the question appears with zero replies in a
 * CommonFragment answers list. Asking before any upload is refused and adds nothing to the
 * backend's questions. open logs in and fills the question text before each test.
 */
package com.jalterel.activity;

import static com.jalterel.activity.ListScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.jalterel.SlowAnswers;
import com.jalterel.WithBackend;
import com.jalterel.xpb.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuestionActivityTest extends WithBackend {
	/**
	 * A few bytes suffice, since only a byte-for-byte round trip through the backend is checked.
	 */
	private static final byte[] PICTURE = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
	private QuestionActivity activity;

	@Before
	public void open() {
		login("13800000001", "123456");
		// SettingsFragment's entry starts it with a course type, 1-4 as courseInfoList's courseType
		activity = Robolectric.buildActivity(QuestionActivity.class, new Intent().putExtra("type", "4")).setup().get();
		((EditText) activity.findViewById(R.id.username)).setText("这道题怎么做？");
	}

	@Test
	public void askedQuestionWithPictureShowsInTheAnswers() throws Exception {
		Uri picked = Uri.parse("content://media/external/images/1");
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(PICTURE));
		activity.upload(null);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Created before the picker result arrives and released right after it, so the upload's
		// answer comes only once the result has been handled.
		SlowAnswers slow = new SlowAnswers(backend);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		slow.letGo();
		waitOffUiThread(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));

		activity.modifyme(null);
		waitOffUiThread(() -> activity.isFinishing());
		JSONObject asked = backend.data.getJSONArray("questions").getJSONObject(0);
		assertEquals("这道题怎么做？", asked.getString("question"));
		assertEquals("4", asked.getString("courseType"));
		InputStream stored = new URL(asked.getString("mediaUrl")).openStream();
		assertArrayEquals(PICTURE, stored.readAllBytes());

		CommonFragment answers = new CommonFragment(CommonFragment.Type.Answer_Other);
		mainWith(answers);
		final ListView list = (ListView) answers.getView().findViewById(R.id.fragment_common_list);
		waitFor(() -> rows(list) == 1);
		// Row 0 is the pull-down header, so the first data row is 1; it reads the reply count and
		// then the question.
		assertEquals("0个回复|这道题怎么做？|", texts(row(list, 1)));
	}

	@Test
	public void askingBeforeAnUploadIsRefused() throws Exception {
		activity.modifyme(null);
		assertEquals("提问不能为空或者图片上传服务器失败！", ShadowToast.getTextOfLatestToast());
		// The count is still two, so the refused ask sent nothing.
		assertEquals(2, backend.data.getJSONArray("questions").length());
	}
}
