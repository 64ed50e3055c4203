/*
 * Part of the farm server stand-in: articles (the treasury) and the counts kept for them.
 */
package com.bm.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bm.server.FarmServer.Refused;
import com.bm.server.FarmServer.Request;

public class Articles {
	private final FarmServer server;
	public final List<Map<String, Object>> articles = new ArrayList<>();
	/** Oldest first: artiId, userId, commContent, createTime. */
	public final List<Map<String, Object>> replies = new ArrayList<>();
	private final Set<String> praised = new HashSet<>();

	Articles(FarmServer server) {
		this.server = server;
	}

	void register() {
		server.on("/front/article/updateShare.html", this::share);
		server.on("/front/article/articlelist.html", this::list);
		server.on("/front/article/articleedit.html", this::detail);
		server.on("/front/article/articleeditreply.html", r -> FarmServer.ok("", FarmServer.page(r, replyRows(article(r)))));
		server.on("/front/article/commcontent.html", this::reply);
		server.on("/front/article/praise.html", this::praise);
		server.on("/front/article/insertarticle.html", this::insert);
		server.on("/front/article/deletearticles.html", this::delete);
		server.on("/front/article/collect.html", r -> server.people.collect(r, "2", (String) article(r).get("artiId")));
		server.on("/front/article/deletecollect.html", r -> server.people.uncollect(r, "2", (String) article(r).get("artiId")));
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
		articles.add(0, a);
		author.put("postnums", (Integer) author.get("postnums") + 1);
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

	/** An article as the lists show it. */
	public Map<String, Object> row(Map<String, Object> a) {
		Map<String, Object> row = new LinkedHashMap<>(a);
		Map<String, Object> author = server.accounts.user((Integer) a.get("userId"));
		row.put("userNickname", author.get("userNickname"));
		row.put("headurl", author.get("headurl"));
		row.put("starlevel", author.get("starlevel"));
		row.put("collectionCount", String.valueOf(server.people.collectors("2", (String) a.get("artiId"))));
		return row;
	}

	private Object list(Request r) throws Refused {
		String author = r.get("userId");
		String crop = r.get("cropName");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> a : articles) {
			boolean byAuthor = author.isEmpty() || author.equals(String.valueOf(a.get("userId")));
			if (byAuthor && ((String) a.get("cropName")).contains(crop)) rows.add(row(a));
		}
		return FarmServer.ok("", FarmServer.page(r, rows));
	}

	private List<Map<String, Object>> replyRows(Map<String, Object> a) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> reply : replies) {
			if (!reply.get("artiId").equals(a.get("artiId"))) continue;
			Map<String, Object> row = new LinkedHashMap<>(reply);
			Map<String, Object> author = server.accounts.user((Integer) reply.get("userId"));
			row.put("userNickname", author.get("userNickname"));
			row.put("headurl", author.get("headurl"));
			rows.add(row);
		}
		return rows;
	}

	private Object detail(Request r) throws Refused {
		Map<String, Object> a = article(r);
		String reader = r.get("userId");
		Map<String, Object> row = row(a);
		List<Map<String, Object>> images = new ArrayList<>();
		for (Map<String, Object> u : server.uploadsOf("6", (String) a.get("artiId"))) {
			Map<String, Object> img = new LinkedHashMap<>();
			img.put("imgPath", u.get("path"));
			images.add(img);
		}
		row.put("arImgList", images);
		row.put("arReList", FarmServer.page(r, replyRows(a)));
		row.put("collectionstate", server.people.collected(reader, "2", (String) a.get("artiId")) ? "1" : "0");
		row.put("praisestate", praised.contains(a.get("artiId") + "/" + reader) ? "1" : "0");
		return FarmServer.ok("", row);
	}

	private Object reply(Request r) throws Refused {
		Map<String, Object> u = server.accounts.user(r, "userId");
		Map<String, Object> a = article(r);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("artiId", a.get("artiId"));
		reply.put("userId", u.get("userId"));
		reply.put("commContent", r.need("commContent"));
		reply.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		replies.add(reply);
		increment(a, "commentCount");
		return FarmServer.ok("回复成功");
	}

	private Object praise(Request r) throws Refused {
		Map<String, Object> u = server.accounts.user(r, "userId");
		Map<String, Object> a = article(r);
		if (!praised.add(a.get("artiId") + "/" + u.get("userId"))) throw new Refused("您已经赞过了");
		increment(a, "praiseCount");
		return FarmServer.ok("点赞成功");
	}

	private Object insert(Request r) throws Refused {
		Map<String, Object> u = server.accounts.user(r, "userId");
		Map<String, Object> a = create(u, r.need("artiTitle"), r.need("artiContent"), r.get("cropId"));
		return FarmServer.ok("发布成功", a.get("artiId"));
	}

	private Object delete(Request r) throws Refused {
		String author = String.valueOf(server.accounts.user(r, "userId").get("userId"));
		List<String> ids = Arrays.asList(r.need("ids").split(","));
		articles.removeIf(a -> ids.contains(a.get("artiId")) && author.equals(String.valueOf(a.get("userId"))));
		return FarmServer.ok("删除成功");
	}

	private Object share(Request r) throws Refused {
		server.accounts.user(r, "userId");
		increment(article(r), "shareCount");
		return FarmServer.ok("分享成功");
	}
}
