/*
 * Part of the farm server stand-in: the farmer list and a farmer's page, and favourites (type "1" a user,
 * "2" an article).
 */
package com.bm.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bm.server.FarmServer.Refused;
import com.bm.server.FarmServer.Request;

public class People {
	private final FarmServer server;
	/** Newest first: collId, userId (who keeps it), type, commonId (the user or article kept). */
	public final List<Map<String, Object>> favourites = new ArrayList<>();

	People(FarmServer server) {
		this.server = server;
	}

	void register() {
		server.on("/front/user/farmerlist.html", this::farmers);
		server.on("/front/user/userfarmeredit.html", this::farmerPage);
		server.on("/front/collect/insertfamercollect.html", r -> collect(r, "1", farmer(r).get("userId").toString()));
		server.on("/front/collect/deletefamercollect.html", r -> uncollect(r, "1", farmer(r).get("userId").toString()));
		server.on("/front/collect/collectuserlist.html", r -> FarmServer.ok("", FarmServer.page(r, kept(r, "1"))));
		server.on("/front/collect/collectarticlelist.html", r -> FarmServer.ok("", FarmServer.page(r, kept(r, "2"))));
		server.on("/front/collect/deletecollects.html", this::deleteFavourites);
	}

	private Map<String, Object> farmer(Request r) throws Refused {
		return server.accounts.user(r, "userEditId");
	}

	public boolean collected(String userId, String type, String commonId) {
		for (Map<String, Object> f : favourites) {
			if (f.get("userId").equals(userId) && f.get("type").equals(type) && f.get("commonId").equals(commonId)) return true;
		}
		return false;
	}

	public int collectors(String type, String commonId) {
		int n = 0;
		for (Map<String, Object> f : favourites) {
			if (f.get("type").equals(type) && f.get("commonId").equals(commonId)) n++;
		}
		return n;
	}

	Object collect(Request r, String type, String commonId) throws Refused {
		String me = String.valueOf(server.accounts.user(r, "userId").get("userId"));
		if (collected(me, type, commonId)) throw new Refused("已经收藏过了");
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("collId", String.valueOf(server.newId()));
		f.put("userId", me);
		f.put("type", type);
		f.put("commonId", commonId);
		favourites.add(0, f);
		return FarmServer.ok("收藏成功");
	}

	Object uncollect(Request r, String type, String commonId) throws Refused {
		String me = String.valueOf(server.accounts.user(r, "userId").get("userId"));
		if (!favourites.removeIf(f -> f.get("userId").equals(me) && f.get("type").equals(type) && f.get("commonId").equals(commonId))) {
			throw new Refused("没有收藏");
		}
		return FarmServer.ok("已取消收藏");
	}

	private Object deleteFavourites(Request r) throws Refused {
		String me = String.valueOf(server.accounts.user(r, "userId").get("userId"));
		List<Map<String, Object>> gone = new ArrayList<>();
		for (String id : r.need("ids").split(",")) {
			Map<String, Object> found = null;
			for (Map<String, Object> f : favourites) {
				if (f.get("userId").equals(me) && f.get("collId").equals(id)) found = f;
			}
			if (found == null) throw new Refused("收藏不存在：" + id);
			gone.add(found);
		}
		favourites.removeAll(gone);
		return FarmServer.ok("删除成功");
	}

	/** A user as the farmer list and favourites show him. */
	Map<String, Object> person(Map<String, Object> u) {
		Map<String, Object> row = server.accounts.profile(u);
		row.put("provinceName", u.get("provinceName"));
		row.put("cityName", u.get("cityName"));
		row.put("countryName", u.get("countryName"));
		row.put("plantcrop", row.get("plantcropname"));
		row.put("collectnums", String.valueOf(collectors("1", String.valueOf(u.get("userId")))));
		return row;
	}

	private List<Map<String, Object>> kept(Request r, String type) throws Refused {
		String me = String.valueOf(server.accounts.user(r, "userId").get("userId"));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> f : favourites) {
			if (!f.get("userId").equals(me) || !f.get("type").equals(type)) continue;
			Map<String, Object> row;
			if (type.equals("1")) {
				Map<String, Object> u = server.accounts.user(Integer.parseInt((String) f.get("commonId")));
				if (u == null) continue;
				row = person(u);
			} else {
				Map<String, Object> a = null;
				for (Map<String, Object> x : server.articles.articles) {
					if (x.get("artiId").equals(f.get("commonId"))) a = x;
				}
				if (a == null) continue;
				row = server.articles.row(a);
			}
			row.put("collId", f.get("collId"));
			row.put("commonId", f.get("commonId"));
			rows.add(row);
		}
		return rows;
	}

	private Object farmers(Request r) {
		String keyword = r.get("keyword");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> u : server.accounts.users) {
			Map<String, Object> row = person(u);
			String words = "" + u.get("userNickname") + row.get("plantcropname") + row.get("address");
			if (Integer.valueOf(1).equals(u.get("level")) && words.contains(keyword)) rows.add(row);
		}
		return FarmServer.ok("", FarmServer.page(r, rows));
	}

	private Object farmerPage(Request r) throws Refused {
		String me = String.valueOf(server.accounts.user(r, "userId").get("userId"));
		Map<String, Object> u = farmer(r);
		Map<String, Object> row = person(u);
		row.put("collectionstate", collected(me, "1", String.valueOf(u.get("userId"))) ? "1" : "0");
		List<Map<String, Object>> own = new ArrayList<>();
		for (Map<String, Object> a : server.articles.articles) {
			if (a.get("userId").equals(u.get("userId"))) own.add(server.articles.row(a));
		}
		row.put("listArticleDto", FarmServer.page(r, own));
		return FarmServer.ok("", row);
	}
}
