/*
 * Edits the name and the picture together on ModifyMeActivity, borrowing the picker and
 * served-bytes helpers from ModifyHeadImageActivityTest. Saving before any upload is refused with
 * a toast. A picked picture is then uploaded and checked at its served URL. Finally it is saved
 * together with the new name into user 2's backend record.
 */
package com.jalterel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyMeActivityTest extends FromSettings {

	@Test
	public void nameAndUploadedPictureAreSavedTogether() throws Exception {
		loginToMe("13800000002", "654321");
		ModifyMeActivity activity = open(R.id.modify_me, ModifyMeActivity.class);
		assertEquals("13800000002", ((TextView) activity.findViewById(R.id.mobile)).getText().toString());
		((EditText) activity.findViewById(R.id.username)).setText("李四");
		activity.modifyme(null);
		assertEquals("名字不能为空或者图片上传服务器失败！", ShadowToast.getTextOfLatestToast());
		activity.upload(null);
		ModifyHeadImageActivityTest.pick(activity);
		// The toasts are the only sign that each step has finished, so each wait keys on its exact
		// text.
		waitOffUiThread(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(ModifyHeadImageActivityTest.PICTURE, ModifyHeadImageActivityTest.served(COMMON_DATA.headUrl));
		activity.modifyme(null);
		waitOffUiThread(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject user = backend.find("users", "id", "2");
		assertEquals("李四", user.getString("name"));
		assertEquals(COMMON_DATA.headUrl, user.getString("headUrl"));
	}
}
