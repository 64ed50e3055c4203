/*
 * Part of the farm server stand-in: forum teams, their topics (notes) and replies, likes. The app has no
 * join path, so a team's members are its leader and those who have posted or replied in it, less those
 * who quit and have not posted since.
 */
package com.bm.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bm.server.FarmServer.Refused;
import com.bm.server.FarmServer.Request;

public class Forum {
	private final FarmServer server;
	/** Newest first. */
	public final List<Map<String, Object>> teams = new ArrayList<>();
	public final List<Map<String, Object>> notes = new ArrayList<>();
	/** Oldest first. */
	public final List<Map<String, Object>> reps = new ArrayList<>();
	private final Set<String> likes = new HashSet<>();
	private final Set<String> quits = new HashSet<>();

	Forum(FarmServer server) {
		this.server = server;
	}

	void register() {
		server.on("/front/forum/listTeam.html", r -> FarmServer.ok("", FarmServer.page(r, teamRows(null, null))));
		server.on("/front/forum/findTeamByTeamId.html", this::team);
		server.on("/front/forum/findUsersByTeamId.html", this::members);
		server.on("/front/forum/addTeam.html", this::addTeam);
		server.on("/front/forum/findCreateTeamByUserId.html", r -> FarmServer.ok("", teamRows(me(r), true)));
		server.on("/front/forum/findJoinTeamByUserId.html", r -> FarmServer.ok("", FarmServer.page(r, teamRows(me(r), false))));
		server.on("/front/forum/removeTeam.html", this::removeTeam);
		server.on("/front/forum/quitTeam.html", this::quit);
		server.on("/front/forum/listNote.html", this::noteList);
		server.on("/front/forum/findNoteByNoteId.html", this::note);
		server.on("/front/forum/addNote.html", this::addNote);
		server.on("/front/forum/addFollow.html", this::addFollow);
		server.on("/front/forum/niceNote.html", r -> like(r, "note/" + note(r.need("artId")).get("artId")));
		server.on("/front/forum/niceRep.html", r -> like(r, "rep/" + rep(r.need("repId")).get("repId")));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private String me(Request r) throws Refused {
		return String.valueOf(server.accounts.user(r, "userId").get("userId"));
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String id) throws Refused {
		for (Map<String, Object> row : rows) {
			if (row.get(key).equals(id)) return row;
		}
		throw new Refused("不存在");
	}

	private Map<String, Object> note(String artId) throws Refused {
		return find(notes, "artId", artId);
	}

	private Map<String, Object> rep(String repId) throws Refused {
		return find(reps, "repId", repId);
	}

	/** The leader first, then those who posted or replied, in the order they did, less those who quit. */
	private Set<String> members(Map<String, Object> team) {
		Set<String> ids = new LinkedHashSet<>();
		ids.add((String) team.get("userId"));
		for (int i = notes.size() - 1; i >= 0; i--) {
			Map<String, Object> n = notes.get(i);
			if (n.get("teamId").equals(team.get("teamId"))) ids.add((String) n.get("userId"));
		}
		for (Map<String, Object> rep : reps) {
			if (team.get("teamId").equals(rep.get("teamId"))) ids.add((String) rep.get("userId"));
		}
		ids.removeIf(id -> quits.contains(team.get("teamId") + "/" + id));
		return ids;
	}

	private String teamUrl(Map<String, Object> team) {
		List<Map<String, Object>> pictures = server.uploadsOf("3", (String) team.get("teamId"));
		return pictures.isEmpty() ? "" : (String) pictures.get(pictures.size() - 1).get("path");
	}

	private Map<String, Object> teamRow(Map<String, Object> team) {
		Map<String, Object> row = new LinkedHashMap<>(team);
		row.put("teamUrl", teamUrl(team));
		row.put("teamCount", String.valueOf(members(team).size()));
		row.put("nickName", nickName((String) team.get("userId")));
		return row;
	}

	/** All teams (user null), those the user leads (led true), or those he is only a member of. */
	private List<Map<String, Object>> teamRows(String user, Boolean led) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> t : teams) {
			boolean leads = t.get("userId").equals(user);
			if (user == null || (led ? leads : !leads && members(t).contains(user))) rows.add(teamRow(t));
		}
		return rows;
	}

	private String nickName(String userId) {
		return (String) server.accounts.user(Integer.parseInt(userId)).get("userNickname");
	}

	private Map<String, Object> person(String userId) {
		Map<String, Object> u = server.accounts.user(Integer.parseInt(userId));
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("userId", userId);
		p.put("nickName", u.get("userNickname"));
		p.put("headurl", u.get("headurl"));
		return p;
	}

	private Object team(Request r) throws Refused {
		return FarmServer.ok("", teamRow(find(teams, "teamId", r.need("teamId"))));
	}

	private Object members(Request r) throws Refused {
		Map<String, Object> team = find(teams, "teamId", r.need("teamId"));
		List<Map<String, Object>> others = new ArrayList<>();
		for (String id : members(team)) {
			if (!id.equals(team.get("userId"))) others.add(person(id));
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("leader", person((String) team.get("userId")));
		row.put("others", others);
		return FarmServer.ok("", row);
	}

	private Object addTeam(Request r) throws Refused {
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("teamId", String.valueOf(server.newId()));
		t.put("userId", me(r));
		t.put("teamTitle", r.need("teamTitle"));
		t.put("teamContent", r.need("teamContent"));
		t.put("createTime", now());
		teams.add(0, t);
		return FarmServer.ok("创建成功", t.get("teamId"));
	}

	private Object removeTeam(Request r) throws Refused {
		Map<String, Object> t = find(teams, "teamId", r.need("teamId"));
		teams.remove(t);
		notes.removeIf(n -> n.get("teamId").equals(t.get("teamId")));
		return FarmServer.ok("已解散");
	}

	private Object quit(Request r) throws Refused {
		Map<String, Object> t = find(teams, "teamId", r.need("teamId"));
		String me = me(r);
		if (!members(t).contains(me) || t.get("userId").equals(me)) throw new Refused("不是小组成员");
		quits.add(t.get("teamId") + "/" + me);
		return FarmServer.ok("已退出");
	}

	private Object noteList(Request r) throws Refused {
		Map<String, Object> t = teamRow(find(teams, "teamId", r.need("teamId")));
		List<Map<String, Object>> arts = new ArrayList<>();
		for (Map<String, Object> n : notes) {
			if (n.get("teamId").equals(t.get("teamId"))) arts.add(noteRow(n));
		}
		t.put("arts", FarmServer.page(r, arts));
		return FarmServer.ok("", t);
	}

	private int count(String prefix) {
		int n = 0;
		for (String like : likes) {
			if (like.startsWith(prefix)) n++;
		}
		return n;
	}

	private Map<String, Object> noteRow(Map<String, Object> n) {
		Map<String, Object> row = new LinkedHashMap<>(n);
		Map<String, Object> u = server.accounts.user(Integer.parseInt((String) n.get("userId")));
		row.put("nickName", u.get("userNickname"));
		row.put("headUrl", u.get("headurl"));
		row.put("level", u.get("starlevel"));
		int follows = 0;
		for (Map<String, Object> rep : reps) {
			if (rep.get("artId").equals(n.get("artId"))) follows++;
		}
		row.put("follCount", String.valueOf(follows));
		row.put("niceCount", String.valueOf(count("note/" + n.get("artId") + "/")));
		List<Object> imgs = new ArrayList<>();
		for (Map<String, Object> u4 : server.uploadsOf("4", (String) n.get("artId"))) imgs.add(u4.get("path"));
		row.put("imgs", imgs);
		return row;
	}

	private Object note(Request r) throws Refused {
		Map<String, Object> n = note(r.need("artId"));
		String me = r.get("userId");
		Map<String, Object> row = noteRow(n);
		row.put("niceState", likes.contains("note/" + n.get("artId") + "/" + me) ? "1" : "0");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> rep : reps) {
			if (!rep.get("artId").equals(n.get("artId"))) continue;
			Map<String, Object> x = new LinkedHashMap<>(rep);
			Map<String, Object> u = server.accounts.user(Integer.parseInt((String) rep.get("userId")));
			x.put("nickName", u.get("userNickname"));
			x.put("headUrl", u.get("headurl"));
			x.put("niceCount", String.valueOf(count("rep/" + rep.get("repId") + "/")));
			x.put("niceState", likes.contains("rep/" + rep.get("repId") + "/" + me) ? "1" : "0");
			String parent = (String) rep.get("noteFollId");
			x.put("parentUserId", parent.isEmpty() ? "" : rep(parent).get("userId"));
			x.put("parentNickName", parent.isEmpty() ? "" : nickName((String) rep(parent).get("userId")));
			x.put("parentContent", parent.isEmpty() ? "" : rep(parent).get("follContent"));
			rows.add(x);
		}
		row.put("reps", FarmServer.page(r, rows));
		return FarmServer.ok("", row);
	}

	private Object addNote(Request r) throws Refused {
		Map<String, Object> t = find(teams, "teamId", r.need("teamId"));
		String me = me(r);
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("artId", String.valueOf(server.newId()));
		n.put("teamId", t.get("teamId"));
		n.put("userId", me);
		n.put("artTitle", r.need("artTitle"));
		n.put("artContent", r.need("artContent"));
		n.put("createTime", now());
		notes.add(0, n);
		quits.remove(t.get("teamId") + "/" + me);
		return FarmServer.ok("发帖成功", n.get("artId"));
	}

	private Object addFollow(Request r) throws Refused {
		Map<String, Object> n = note(r.need("artId"));
		String me = me(r);
		String parent = r.get("noteFollId");
		if (!parent.isEmpty() && !rep(parent).get("artId").equals(n.get("artId"))) throw new Refused("回复不存在");
		Map<String, Object> rep = new LinkedHashMap<>();
		rep.put("repId", String.valueOf(server.newId()));
		rep.put("artId", n.get("artId"));
		rep.put("teamId", n.get("teamId"));
		rep.put("userId", me);
		rep.put("follContent", r.need("follContent"));
		rep.put("noteUserId", r.get("noteUserId"));
		rep.put("noteFollId", parent);
		rep.put("createTime", now());
		reps.add(rep);
		quits.remove(n.get("teamId") + "/" + me);
		return FarmServer.ok("回帖成功");
	}

	private Object like(Request r, String what) throws Refused {
		if (!likes.add(what + "/" + me(r))) throw new Refused("已经赞过了");
		return FarmServer.ok("点赞成功");
	}
}
