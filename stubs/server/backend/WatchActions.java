/*
 * Part of the backend stand-in (see Backend): the user's children and the current child's watch.
 * The watch is a device the stand-in does not rebuild: what the app sets is stored and returned.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class WatchActions {

	static void register(final Backend backend) {
		backend.action("myChilds", request -> {
			JSONArray all = backend.data.getJSONArray("children");
			JSONArray mine = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject child = all.getJSONObject(i);
				if (child.getString("parentId").equals(request.user.getString("id"))) {
					JSONObject row = new JSONObject();
					for (String field : new String[] { "id", "name", "mobile", "headUrl" })
						row.put(field, child.getString(field));
					mine.put(row);
				}
			}
			return mine;
		});

		backend.action("setCurrent", request -> {
			JSONObject child = backend.find("children", "id", request.need("studentId"));
			if (child == null || !child.getString("parentId").equals(request.user.getString("id")))
				throw new Backend.Refusal(1, "无此孩子");
			request.user.put("stuMobile", child.getString("mobile")).put("groupId", child.getString("groupId"));
			return new JSONObject().put("groupId", child.getString("groupId"));
		});

		// Answers sosNmb as "n1,n2" and commonNmb as "name#number,name#number", as setPhoneNmb takes them.
		backend.action("getPhoneNmb", request -> {
			JSONObject watch = watch(backend, request);
			StringBuilder sos = new StringBuilder();
			JSONArray numbers = watch.getJSONArray("sos");
			for (int i = 0; i < numbers.length(); i++)
				sos.append(i == 0 ? "" : ",").append(numbers.getString(i));
			StringBuilder common = new StringBuilder();
			JSONArray contacts = watch.getJSONArray("common");
			for (int i = 0; i < contacts.length(); i++)
				common.append(i == 0 ? "" : ",").append(contacts.getJSONObject(i).getString("name"))
						.append("#").append(contacts.getJSONObject(i).getString("mobile"));
			return new JSONObject().put("sosNmb", sos.toString()).put("commonNmb", common.toString());
		});

		// The app sends sosNmb as "n1,n2" and commonNmb as "name#number,name#number".
		backend.action("setPhoneNmb", request -> {
			JSONObject watch = watch(backend, request);
			JSONArray sos = new JSONArray();
			for (String number : request.need("sosNmb").split(","))
				sos.put(number);
			JSONArray common = new JSONArray();
			String commonNmb = request.params.getOrDefault("commonNmb", "");
			for (String entry : commonNmb.isEmpty() ? new String[0] : commonNmb.split(",")) {
				String[] pair = entry.split("#", 2);
				common.put(new JSONObject().put("name", pair[0]).put("mobile", pair.length > 1 ? pair[1] : ""));
			}
			watch.put("sos", sos).put("common", common);
			return new JSONObject().put("sosNmb", request.params.get("sosNmb")).put("commonNmb", commonNmb);
		});

		backend.action("binding", request -> {
			JSONObject watch = backend.find("watches", "cardNo", request.need("cardNo"));
			if (watch == null)
				throw new Backend.Refusal(1, "无此学生卡");
			watch.put("keyMobiles", request.need("keyMobiles"));
			return new JSONObject().put("cardNo", watch.getString("cardNo")).put("keyMobiles", watch.getString("keyMobiles"));
		});

		backend.action("setQuietTime", request -> {
			JSONObject quiet = new JSONObject().put("startTime", request.need("startTime"))
					.put("endTime", request.need("endTime"));
			watch(backend, request).put("quietTime", quiet);
			return quiet;
		});

		backend.action("getLocMode", request -> new JSONObject().put("locMode", watch(backend, request).getString("locMode")));

		backend.action("setElecFence", request -> {
			JSONArray fences = watch(backend, request).getJSONArray("fences");
			String id = request.params.getOrDefault("id", "");
			if (id.isEmpty()) {
				int last = 0;
				for (int i = 0; i < fences.length(); i++)
					last = Math.max(last, fences.getJSONObject(i).optInt("id"));
				id = String.valueOf(last + 1);
			}
			remove(fences, id);
			JSONObject fence = new JSONObject().put("id", id);
			for (String field : new String[] { "isopen", "des", "elecStatus", "lat", "lng", "radius" })
				fence.put(field, request.params.getOrDefault(field, ""));
			fences.put(fence);
			return fence;
		});

		backend.action("getElecFences", request -> watch(backend, request).getJSONArray("fences"));

		backend.action("delElecFence", request -> {
			String id = request.need("id");
			if (!remove(watch(backend, request).getJSONArray("fences"), id))
				throw new Backend.Refusal(1, "无此围栏");
			return new JSONObject().put("id", id);
		});

		backend.action("setListenNmb", request -> {
			watch(backend, request).put("listenOpen", request.need("isOpen"));
			return new JSONObject().put("isOpen", request.params.get("isOpen"));
		});

		backend.action("getListenNmb", request -> new JSONObject().put("isOpen", watch(backend, request).getString("listenOpen")));
	}

	/** The watch of the session user's current child. */
	private static JSONObject watch(Backend backend, Backend.Request request) throws Exception {
		JSONObject child = backend.find("children", "mobile", request.user.optString("stuMobile"));
		if (child == null || !child.getString("parentId").equals(request.user.getString("id")))
			throw new Backend.Refusal(1, "未选择孩子");
		return backend.find("watches", "childId", child.getString("id"));
	}

	private static boolean remove(JSONArray list, String id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				list.remove(i);
				return true;
			}
		}
		return false;
	}
}
