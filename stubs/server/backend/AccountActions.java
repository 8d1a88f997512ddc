/*
 * Part of the backend stand-in (see Backend): login, registration and user look-ups.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountActions {

	static void register(final Backend backend) {
		backend.openAction("login", request -> {
			JSONObject user = backend.find("users", "mobile", request.need("mobile"));
			if (user == null || !user.getString("password").equals(request.need("password")))
				throw new Backend.Refusal(1, "手机号或密码错误");
			backend.openSession(request, user);
			JSONObject reply = new JSONObject();
			for (String field : new String[] { "id", "name", "type", "headUrl", "stuMobile", "groupId" })
				reply.put(field, user.optString(field));
			reply.put("aboutUrl", backend.url() + "about.html");
			reply.put("funUrl", backend.url() + "function.html");
			return reply;
		});

		backend.openAction("register", request -> {
			String mobile = request.need("mobile");
			if (backend.find("users", "mobile", mobile) != null)
				throw new Backend.Refusal(1, "该手机号已注册");
			JSONArray users = backend.data.getJSONArray("users");
			String id = String.valueOf(users.length() + 1);
			users.put(new JSONObject().put("id", id).put("mobile", mobile)
					.put("password", request.need("password")).put("name", mobile).put("type", "6")
					.put("headUrl", "").put("emchatId", "em" + id).put("stuMobile", "")
					.put("groupId", "").put("cardNo", request.params.get("cardNo"))
					.put("sex", "女".equals(request.params.get("sex")) ? "2" : "1"));
			return null;
		});

		backend.action("nickname4EM", request -> {
			JSONObject user = backend.find("users", "emchatId", request.need("emid"));
			if (user == null)
				throw new Backend.Refusal(1, "无此用户");
			return new JSONObject().put("name", user.getString("name"));
		});

		backend.action("queryUser", request -> {
			String emchatId = request.params.get("emchatId");
			JSONObject user = emchatId != null ? backend.find("users", "emchatId", emchatId)
					: backend.find("users", "mobile", request.need("mobile"));
			JSONArray found = new JSONArray();
			if (user != null) {
				JSONObject row = new JSONObject();
				for (String field : new String[] { "id", "name", "emchatId", "headUrl", "type" })
					row.put(field, user.optString(field));
				found.put(row);
			}
			return found;
		});

		backend.action("uploadImg", request -> backend.storeFile(request.body, request.headers.get("ext")));
	}
}
