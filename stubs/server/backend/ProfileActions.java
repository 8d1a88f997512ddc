/*
 * Part of the backend stand-in (see Backend): the user's own profile (name, head image, sex,
 * password, mobile with its verification code) and posting a talk to the friend circle.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileActions {

	static void register(final Backend backend) {
		backend.action("modNameHead", request -> {
			String name = request.params.get("name");
			String headUrl = request.params.get("headUrl");
			if (name == null && headUrl == null)
				throw new Backend.Refusal(1, "缺少参数name");
			if (name != null && name.trim().isEmpty())
				throw new Backend.Refusal(1, "名字不能为空");
			if (name != null)
				request.user.put("name", name);
			if (headUrl != null)
				request.user.put("headUrl", headUrl);
			return null;
		});

		backend.action("modifySex", request -> {
			request.user.put("sex", request.need("sex"));
			return null;
		});

		backend.action("modifyPassword", request -> {
			if (!request.user.getString("password").equals(request.params.get("oldPassword")))
				throw new Backend.Refusal(1, "原密码错误");
			String password = request.need("newPassword");
			if (!password.equals(request.params.get("rePassword")))
				throw new Backend.Refusal(1, "两次输入的新密码不一致");
			request.user.put("password", password);
			return null;
		});

		backend.action("sendVerifyCode", request -> {
			String mobile = request.need("mobile");
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			JSONObject codes = backend.data.optJSONObject("verifyCodes");
			if (codes == null)
				backend.data.put("verifyCodes", codes = new JSONObject());
			codes.put(mobile, code);
			return null;
		});

		backend.action("modMobile", request -> {
			String mobile = request.need("mobile");
			if (!request.user.getString("password").equals(request.need("password")))
				throw new Backend.Refusal(1, "密码错误");
			JSONObject codes = backend.data.optJSONObject("verifyCodes");
			if (codes == null || !request.need("vcode").equals(codes.optString(mobile)))
				throw new Backend.Refusal(1, "校验码错误");
			if (backend.find("users", "mobile", mobile) != null)
				throw new Backend.Refusal(1, "该手机号已注册");
			codes.remove(mobile);
			request.user.put("mobile", mobile);
			return null;
		});

		backend.action("pubTalk", request -> {
			JSONArray talks = backend.data.optJSONArray("talks");
			if (talks == null)
				backend.data.put("talks", talks = new JSONArray());
			int id = 0;
			for (int i = 0; i < talks.length(); i++)
				id = Math.max(id, Integer.parseInt(talks.getJSONObject(i).getString("id")));
			JSONArray pics = new JSONArray();
			for (String pic : request.params.getOrDefault("talk.pics", "").split(","))
				if (!pic.isEmpty())
					pics.put(pic);
			talks.put(new JSONObject().put("id", String.valueOf(id + 1))
					.put("userId", request.user.getString("id")).put("talk", request.need("talk.talk"))
					.put("pics", pics).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("praises", new JSONArray()).put("comments", new JSONArray()));
			return null;
		});
	}
}
