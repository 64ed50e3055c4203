/*
 * Part of the farm server stand-in: questions put to chosen technicians, their pictures and voice clips,
 * the answer threads between the asker and each technician, adopting an answer, closing, deleting.
 */
package com.bm.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bm.server.FarmServer.Refused;
import com.bm.server.FarmServer.Request;

public class Questions {
	private final FarmServer server;
	/** Newest first. finishType: "0" open, "1" solved (an answer adopted), "3" closed by the asker. */
	public final List<Map<String, Object>> questions = new ArrayList<>();
	/** Oldest first: every message of every thread. role "2" = a technician's answer, "1" = the asker's reply. */
	public final List<Map<String, Object>> answers = new ArrayList<>();
	/** Per technician id: the questions he removed from his own lists. */
	private final Map<Object, Set<String>> hidden = new LinkedHashMap<>();

	Questions(FarmServer server) {
		this.server = server;
	}

	void register() {
		server.on("/front/question/getFarmTeacherList.html", this::technicians);
		server.on("/front/question/saveQuestion.html", this::save);
		server.on("/front/question/questionList.html", this::list);
		server.on("/front/question/getQuestionDetail.html", this::detail);
		server.on("/front/question/getQuestionAnswerDetail.html", this::thread);
		server.on("/front/question/saveQuestionAnswer.html", this::answer);
		server.on("/front/question/adoptAnswer.html", this::adopt);
		server.on("/front/question/finishQuestion.html", this::close);
		server.on("/front/question/deleteOneQuestion.html", r -> delete(Arrays.asList(r.need("quesId"))));
		server.on("/front/question/deleteQuestions.html", r -> delete(Arrays.asList(r.need("quesIds").split(","))));
		server.on("/front/question/deleteFarmTeacherOneQuestion.html", r -> hide(r, Arrays.asList(r.need("quesId"))));
		server.on("/front/question/deleteFarmTeacherQuestions.html",
				r -> hide(r, Arrays.asList(r.need("quesIds").split(","))));
		server.on("/front/question/getNoAnswerQuestionCount.html", this::unanswered);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private Object technicians(Request r) throws Refused {
		int type = r.integer("businessType", 0);
		List<Map<String, Object>> rows = new ArrayList<>();
		List<Map<String, Object>> newestFirst = new ArrayList<>(server.accounts.users);
		Collections.reverse(newestFirst);
		for (Map<String, Object> u : newestFirst) {
			if (!Integer.valueOf(2).equals(u.get("level"))) continue;
			if (type == 1 && r.integer("starLevel", -1) != (Integer) u.get("starlevel")) continue;
			if (type == 2 && !(r.get("provinceId").equals(u.get("provinceId")) && r.get("cityId").equals(u.get("cityId"))
					&& r.get("areaId").equals(u.get("countryId")))) continue;
			rows.add(server.people.person(u));
		}
		return FarmServer.ok("", FarmServer.page(r, rows));
	}

	private Object save(Request r) throws Refused {
		Map<String, Object> asker = server.accounts.user(r, "userId");
		String content = r.get("content");
		int coins = r.integer("payCoins", 0);
		if (coins < 0 || coins > (Integer) asker.get("coin")) throw new Refused("金币不足");
		List<String> teachers = new ArrayList<>();
		for (String id : r.need("farmTeacher").split(",")) {
			Map<String, Object> t = server.accounts.user(Integer.parseInt(id.trim()));
			if (t == null || !Integer.valueOf(2).equals(t.get("level"))) throw new Refused("农技师不存在");
			teachers.add(id.trim());
		}
		if (coins > 0) server.mine.changeCoins(asker, -coins, "2");
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("quesId", String.valueOf(server.newId()));
		q.put("userId", asker.get("userId"));
		q.put("content", content);
		q.put("payCoins", String.valueOf(coins));
		for (String key : new String[] { "cropId", "solutionType", "provinceId", "cityId", "areaId", "quesAddr" }) {
			q.put(key, r.get(key));
		}
		q.put("farmTeacher", teachers);
		q.put("createtime", now());
		q.put("finishType", "0");
		questions.add(0, q);
		asker.put("asknums", (Integer) asker.get("asknums") + 1);
		return FarmServer.ok("提问成功", q.get("quesId"));
	}

	public Map<String, Object> question(String id) throws Refused {
		for (Map<String, Object> q : questions) {
			if (q.get("quesId").equals(id)) return q;
		}
		throw new Refused("问题不存在");
	}

	private List<Map<String, Object>> answersOf(Map<String, Object> q) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> a : answers) {
			if (a.get("quesId").equals(q.get("quesId"))) found.add(a);
		}
		return found;
	}

	/** Each technician's first answer: the rows of a question's answer list. */
	private List<Map<String, Object>> firstAnswers(Map<String, Object> q) {
		List<Map<String, Object>> rows = new ArrayList<>();
		Set<Object> seen = new HashSet<>();
		for (Map<String, Object> a : answersOf(q)) {
			if ("2".equals(a.get("role")) && seen.add(a.get("userId"))) rows.add(a);
		}
		return rows;
	}

	private boolean answeredBy(Map<String, Object> q, Object userId) {
		for (Map<String, Object> a : firstAnswers(q)) {
			if (a.get("userId").equals(userId)) return true;
		}
		return false;
	}

	private boolean putTo(Map<String, Object> q, Object userId) {
		return ((List<?>) q.get("farmTeacher")).contains(String.valueOf(userId));
	}

	/** A question as the lists show it. */
	private Map<String, Object> row(Map<String, Object> q) {
		Map<String, Object> row = new LinkedHashMap<>(q);
		Map<String, Object> asker = server.accounts.user((Integer) q.get("userId"));
		row.put("userNickname", asker.get("userNickname"));
		row.put("headurl", asker.get("headurl"));
		int count = firstAnswers(q).size();
		row.put("answerCount", String.valueOf(count));
		row.put("isshow", count > 0 ? "0" : "1");
		return row;
	}

	private Object list(Request r) throws Refused {
		int type = r.integer("businessType", 0);
		Object me = type == 0 ? null : server.accounts.user(r, "userId").get("userId");
		Set<String> mineHidden = hidden.getOrDefault(me, new HashSet<>());
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> q : questions) {
			boolean open = "0".equals(q.get("finishType"));
			boolean mine = q.get("userId").equals(me);
			boolean take;
			switch (type) {
			case 0: take = ((String) q.get("content")).contains(r.get("questionContent")); break;
			case 1: take = open && putTo(q, me) && !mineHidden.contains(q.get("quesId")); break;
			case 2: take = mine && open; break;
			case 3: take = mine && !open; break;
			case 4: take = open && answeredBy(q, me) && !mineHidden.contains(q.get("quesId")); break;
			case 5: take = !open && answeredBy(q, me) && !mineHidden.contains(q.get("quesId")); break;
			default: throw new Refused("未知的 businessType");
			}
			if (take) rows.add(row(q));
		}
		Map<String, Object> reply = FarmServer.ok("", FarmServer.page(r, rows));
		reply.put("rows", rows.size());
		return reply;
	}

	private List<Map<String, Object>> files(Map<String, Object> q) {
		List<Map<String, Object>> files = new ArrayList<>();
		for (Map<String, Object> u : server.uploadsOf("1", (String) q.get("quesId"))) {
			Map<String, Object> f = new LinkedHashMap<>();
			f.put("quesSubType", u.get("fileType"));
			f.put("quesSubPath", u.get("path"));
			files.add(f);
		}
		return files;
	}

	private List<Map<String, Object>> answerRows(List<Map<String, Object>> list) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> a : list) {
			Map<String, Object> row = new LinkedHashMap<>(a);
			Map<String, Object> author = server.accounts.user((Integer) a.get("userId"));
			row.put("userNickname", author.get("userNickname"));
			row.put("headurl", author.get("headurl"));
			row.put("starlevel", author.get("starlevel"));
			rows.add(row);
		}
		return rows;
	}

	private Object detail(Request r) throws Refused {
		Map<String, Object> q = row(question(r.need("quesId")));
		q.put("questionFileList", files(q));
		q.put("questionAnswerList", FarmServer.page(r, answerRows(firstAnswers(q))));
		return FarmServer.ok("", q);
	}

	private Object thread(Request r) throws Refused {
		Map<String, Object> q = row(question(r.need("quesId")));
		String teacher = r.need("farmTeacherId");
		List<Map<String, Object>> thread = new ArrayList<>();
		for (Map<String, Object> a : answersOf(q)) {
			boolean fromTeacher = "2".equals(a.get("role")) && teacher.equals(String.valueOf(a.get("userId")));
			boolean toTeacher = "1".equals(a.get("role")) && teacher.equals(a.get("toUserId"));
			if (fromTeacher || toTeacher) thread.add(a);
		}
		q.put("questionFileList", files(q));
		q.put("questionAnswerList", FarmServer.page(r, answerRows(thread)));
		return FarmServer.ok("", q);
	}

	private Object answer(Request r) throws Refused {
		Map<String, Object> author = server.accounts.user(r, "userId");
		Map<String, Object> q = question(r.need("quesId"));
		if (!"0".equals(q.get("finishType"))) throw new Refused("问题已结束");
		String role = r.get("role");
		boolean asker = q.get("userId").equals(author.get("userId"));
		if ("2".equals(role) ? !putTo(q, author.get("userId")) : !asker) throw new Refused("无权回答该问题");
		String fileType = r.get("fileType").isEmpty() ? "0" : r.get("fileType");
		String content = r.get("answContent");
		if (!"0".equals(fileType)) {
			Map<String, Object> upload = null;
			for (Map<String, Object> u : server.uploadsOf("2", (String) q.get("quesId"))) {
				if (String.valueOf(author.get("userId")).equals(u.get("userId")) && fileType.equals(u.get("fileType"))) upload = u;
			}
			if (upload == null || upload.containsKey("answId")) throw new Refused("请先上传文件");
			content = (String) upload.get("path");
		}
		if (content.isEmpty()) throw new Refused("回答内容不能为空");
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("answId", String.valueOf(server.newId()));
		a.put("quesId", q.get("quesId"));
		a.put("userId", author.get("userId"));
		a.put("role", "2".equals(role) ? "2" : "1");
		a.put("toUserId", "2".equals(role) ? String.valueOf(q.get("userId")) : r.need("toUserId"));
		a.put("fileType", fileType);
		a.put("answContent", content);
		a.put("createTime", now());
		a.put("adoptType", "0");
		answers.add(a);
		if (!"0".equals(fileType)) {
			for (Map<String, Object> u : server.uploadsOf("2", (String) q.get("quesId"))) {
				if (content.equals(u.get("path"))) u.put("answId", a.get("answId"));
			}
		}
		return FarmServer.ok("回答成功");
	}

	private Object adopt(Request r) throws Refused {
		Map<String, Object> q = question(r.need("quesId"));
		if (!"0".equals(q.get("finishType"))) throw new Refused("问题已结束");
		Map<String, Object> teacher = server.accounts.user(r, "userId");
		Map<String, Object> adopted = null;
		for (Map<String, Object> a : firstAnswers(q)) {
			if (a.get("userId").equals(teacher.get("userId"))) adopted = a;
		}
		if (adopted == null) throw new Refused("该农技师没有回答");
		adopted.put("adoptType", "1");
		q.put("finishType", "1");
		int coins = Integer.parseInt((String) q.get("payCoins"));
		if (coins > 0) server.mine.changeCoins(teacher, coins, "1");
		return FarmServer.ok("采纳成功");
	}

	private Object close(Request r) throws Refused {
		Map<String, Object> q = question(r.need("quesId"));
		if (!"0".equals(q.get("finishType"))) throw new Refused("问题已结束");
		q.put("finishType", "3");
		int coins = Integer.parseInt((String) q.get("payCoins"));
		if (coins > 0) server.mine.changeCoins(server.accounts.user((Integer) q.get("userId")), coins, "1");
		return FarmServer.ok("结束成功");
	}

	private Object delete(List<String> ids) throws Refused {
		for (String id : ids) questions.remove(question(id.trim()));
		return FarmServer.ok("删除成功");
	}

	private Object hide(Request r, List<String> ids) throws Refused {
		Object me = server.accounts.user(r, "userId").get("userId");
		for (String id : ids) hidden.computeIfAbsent(me, k -> new HashSet<>()).add(question(id.trim()).get("quesId").toString());
		return FarmServer.ok("删除成功");
	}

	private Object unanswered(Request r) throws Refused {
		Object me = server.accounts.user(r, "userId").get("userId");
		int n = 0;
		for (Map<String, Object> q : questions) {
			if ("0".equals(q.get("finishType")) && putTo(q, me) && !answeredBy(q, me)) n++;
		}
		return FarmServer.ok("", n);
	}
}
