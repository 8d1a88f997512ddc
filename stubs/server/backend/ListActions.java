/*
 * Part of the backend stand-in (see Backend): the lists of the 家校通 screens (school news,
 * notices, homework, courses, questions, parent help, home education, the common lists) and
 * raiseQuestion. Addresses in the seed are relative to the stand-in's url().
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class ListActions {

	static void register(final Backend backend) {
		backend.action("schoolInfos", request -> {
			JSONArray rows = Backend.page(rows(backend, "schoolInfos", null, null, "url"), request);
			JSONArray infos = new JSONArray();
			for (int i = 0; i < rows.length(); i++)
				infos.put(new JSONObject().put("info", rows.get(i)));
			return new JSONObject().put("infos", infos);
		});
		backend.action("bulletinList", request -> Backend.page(backend.data.getJSONArray("bulletins"), request));
		backend.action("commentList", request -> Backend.page(backend.data.getJSONArray("workComments"), request));
		// type 11-14 and 31-34 name the course type 1-4 by their last digit
		backend.action("mediaInfoList", request -> Backend.page(rows(backend, "media", "courseType", last(request)), request));
		backend.action("questionList", request -> Backend.page(rows(backend, "questions", "courseType", last(request)), request));
		backend.action("newsInfoList", request -> Backend.page(rows(backend, "parentNews", "type", request.params.get("type")), request));
		backend.action("homeEducation", request -> Backend.page(rows(backend, "homeEducation", null, null, "curserId"), request));
		backend.action("courseInfoList", request -> rows(backend, "courses", "courseType", request.need("courseType"), "videoUrl"));
		backend.action("commonList", request -> Backend.page(rows(backend, "commonList", "type", request.need("type"), "url"), request));
		backend.action("homeworkList", request -> {
			JSONArray rows = Backend.page(backend.data.getJSONArray("homework"), request);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
				JSONArray images = row.getJSONArray("images");
				for (int j = 0; j < images.length(); j++)
					images.put(j, backend.url() + images.getString(j));
				rows.put(i, row);
			}
			return rows;
		});

		backend.action("raiseQuestion", request -> {
			JSONArray questions = backend.data.getJSONArray("questions");
			JSONArray newest = new JSONArray().put(new JSONObject().put("courseType", request.need("courseType"))
					.put("question", request.need("questionDesc")).put("mediaUrl", request.params.get("mediaUrl"))
					.put("userId", request.user.getString("id")).put("replyCount", "0")
					.put("curserId", String.valueOf(questions.length() + 1)));
			for (int i = 0; i < questions.length(); i++)
				newest.put(questions.get(i));
			backend.data.put("questions", newest);
			return null;
		});
	}

	private static String last(Backend.Request request) {
		String type = request.params.get("type");
		return type == null ? null : type.substring(type.length() - 1);
	}

	/** The rows of a list whose field has the value (all rows for a null value), links made whole. */
	private static JSONArray rows(Backend backend, String list, String field, String value, String... links)
			throws Exception {
		JSONArray all = backend.data.getJSONArray(list);
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = new JSONObject(all.getJSONObject(i).toString());
			for (String link : links) {
				if (!row.getString(link).isEmpty())
					row.put(link, backend.url() + row.getString(link));
			}
			if (value == null || row.getString(field).equals(value))
				rows.put(row);
		}
		return rows;
	}
}
