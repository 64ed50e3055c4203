/*
 * Part of the farm server stand-in: articles (the treasury) and the counts kept for them.
 */
package com.bm.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bm.server.FarmServer.Refused;
import com.bm.server.FarmServer.Request;

public class Articles {
	private final FarmServer server;
	public final List<Map<String, Object>> articles = new ArrayList<>();

	Articles(FarmServer server) {
		this.server = server;
	}

	void register() {
		server.on("/front/article/updateShare.html", this::share);
	}

	/** A new article by this user, as insertarticle stores it. */
	public Map<String, Object> create(Map<String, Object> author, String title, String content, String cropId) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("artiId", String.valueOf(server.newId()));
		a.put("userId", author.get("userId"));
		a.put("artiTitle", title);
		a.put("artiContent", content);
		a.put("cropId", cropId);
		a.put("cropName", server.catalog.cropName(cropId));
		a.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		a.put("praiseCount", "0");
		a.put("commentCount", "0");
		a.put("shareCount", "0");
		articles.add(a);
		return a;
	}

	public Map<String, Object> article(Request r) throws Refused {
		String id = r.need("artiId");
		for (Map<String, Object> a : articles) {
			if (id.equals(a.get("artiId"))) return a;
		}
		throw new Refused("文章不存在");
	}

	private static void increment(Map<String, Object> a, String key) {
		a.put(key, String.valueOf(Integer.parseInt((String) a.get(key)) + 1));
	}

	private Object share(Request r) throws Refused {
		server.accounts.user(r, "userId");
		increment(article(r), "shareCount");
		return FarmServer.ok("分享成功");
	}
}
