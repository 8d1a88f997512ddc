/*
 * Part of the backend stand-in (see Backend): the friend circle (talks), activities, the phone
 * book, friend requests and friends.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class SocialActions {

	static void register(final Backend backend) {
		backend.action("talkList", request -> list(backend, "talks", request));
		backend.action("activityList", request -> list(backend, "activities", request));
		backend.action("commentTalk", request -> comment(backend, "talks", request));
		backend.action("commentActivity", request -> comment(backend, "activities", request));

		backend.action("praiseTalk", request -> {
			JSONArray praises = post(backend, "talks", request.need("talkId")).getJSONArray("praises");
			String userId = request.user.getString("id");
			for (int i = 0; i < praises.length(); i++) {
				if (praises.getJSONObject(i).getString("userId").equals(userId))
					throw new Backend.Refusal(1, "已经赞过");
			}
			praises.put(new JSONObject().put("userId", userId).put("name", request.user.getString("name")));
			return null;
		});

		backend.action("mobileBook", request -> {
			JSONArray book = backend.data.getJSONArray("phoneBook");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < book.length(); i++) {
				JSONObject entry = book.getJSONObject(i);
				if (!entry.getString("ownerId").equals(request.user.getString("id")))
					continue;
				JSONObject user = backend.find("users", "mobile", entry.getString("mobile"));
				String id = user == null ? "" : user.getString("id");
				rows.put(new JSONObject().put("name", entry.getString("name")).put("mobile", entry.getString("mobile"))
						.put("id", id).put("headUrl", user == null ? "" : user.getString("headUrl"))
						.put("isFriend", friends(backend, request.user.getString("id"), id)));
			}
			return rows;
		});

		backend.action("requestAdd", request -> {
			String from = request.user.getString("id");
			JSONObject to = backend.find("users", "id", request.params.getOrDefault("addUserId", ""));
			if (to == null)
				throw new Backend.Refusal(1, "该用户未注册");
			if (friends(backend, from, to.getString("id")))
				throw new Backend.Refusal(1, "已经是好友");
			JSONArray requests = backend.data.getJSONArray("requests");
			for (int i = 0; i < requests.length(); i++) {
				JSONObject r = requests.getJSONObject(i);
				if (r.getString("fromUserId").equals(from) && r.getString("toUserId").equals(to.getString("id"))
						&& r.getString("status").equals("0"))
					throw new Backend.Refusal(1, "已发送过申请");
			}
			requests.put(new JSONObject().put("id", String.valueOf(requests.length() + 1)).put("fromUserId", from)
					.put("toUserId", to.getString("id")).put("status", "0"));
			return null;
		});

		backend.action("requestList", request -> {
			JSONArray requests = backend.data.getJSONArray("requests");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < requests.length(); i++) {
				JSONObject r = requests.getJSONObject(i);
				if (!r.getString("toUserId").equals(request.user.getString("id")))
					continue;
				JSONObject from = backend.find("users", "id", r.getString("fromUserId"));
				rows.put(new JSONObject().put("id", r.getString("id")).put("reqName", from.getString("name"))
						.put("reqMobile", from.getString("mobile")).put("reqEmchatId", from.getString("emchatId"))
						.put("status", r.getString("status")));
			}
			return rows;
		});

		backend.action("agreeRequest", request -> {
			JSONObject r = backend.find("requests", "id", request.need("id"));
			if (r == null || !r.getString("toUserId").equals(request.user.getString("id")))
				throw new Backend.Refusal(1, "无此申请");
			r.put("status", "1");
			if (!friends(backend, r.getString("fromUserId"), r.getString("toUserId"))) {
				backend.data.getJSONArray("friends")
						.put(new JSONObject().put("userId", r.getString("fromUserId")).put("friendId", r.getString("toUserId")))
						.put(new JSONObject().put("userId", r.getString("toUserId")).put("friendId", r.getString("fromUserId")));
			}
			return null;
		});
	}

	/** The newest posts first, one page, each with its poster's name and head image. */
	private static JSONArray list(Backend backend, String key, Backend.Request request) throws Exception {
		JSONArray all = backend.data.getJSONArray(key);
		JSONArray newest = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject row = new JSONObject(all.getJSONObject(i).toString());
			JSONObject user = backend.find("users", "id", row.getString("userId"));
			newest.put(row.put("name", user.getString("name")).put("headUrl", user.getString("headUrl")));
		}
		return Backend.page(newest, request);
	}

	private static JSONObject post(Backend backend, String key, String id) throws Exception {
		JSONObject post = backend.find(key, "id", id);
		if (post == null)
			throw new Backend.Refusal(1, "无此动态");
		return post;
	}

	/** Stores a comment (a reply when replyName is given) and returns it. */
	private static JSONObject comment(Backend backend, String key, Backend.Request request) throws Exception {
		JSONArray comments = post(backend, key, request.need("id")).getJSONArray("comments");
		JSONObject comment = new JSONObject().put("id", String.valueOf(comments.length() + 1))
				.put("userId", request.user.getString("id")).put("name", request.user.getString("name"))
				.put("replyName", request.params.containsKey("replyName") ? request.params.get("replyName") : "")
				.put("content", request.need("content"));
		comments.put(comment);
		return comment;
	}

	private static boolean friends(Backend backend, String userId, String friendId) throws Exception {
		JSONArray friends = backend.data.getJSONArray("friends");
		for (int i = 0; i < friends.length(); i++) {
			JSONObject f = friends.getJSONObject(i);
			if (f.getString("userId").equals(userId) && f.getString("friendId").equals(friendId))
				return true;
		}
		return false;
	}
}
