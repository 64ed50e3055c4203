/*
 * Part of the farm server stand-in: daily check-in, coins and their records, system messages, feedback.
 */
package com.bm.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bm.server.FarmServer.Refused;
import com.bm.server.FarmServer.Request;
import com.google.gson.JsonElement;

public class Mine {
	private final FarmServer server;
	/** Per user id: the last check-in day and the run of consecutive days up to it. */
	public final Map<Object, LocalDate> lastSign = new LinkedHashMap<>();
	public final Map<Object, Integer> run = new LinkedHashMap<>();
	public final List<Map<String, Object>> records = new ArrayList<>();
	public final List<Map<String, Object>> messages = new ArrayList<>();
	public final List<Map<String, Object>> feedback = new ArrayList<>();
	public final List<Map<String, Object>> coinRules = new ArrayList<>();
	public final List<Map<String, Object>> orders = new ArrayList<>();

	Mine(FarmServer server) {
		this.server = server;
		for (JsonElement e : Catalog.read("coinrules.json").getAsJsonArray()) {
			Map<String, Object> rule = new LinkedHashMap<>();
			rule.put("coinsruleid", String.valueOf(server.newId()));
			for (String key : e.getAsJsonObject().keySet()) rule.put(key, e.getAsJsonObject().get(key).getAsString());
			coinRules.add(rule);
		}
	}

	void register() {
		server.on("/front/usersign/getSign.html", r -> FarmServer.ok("", signRow(server.accounts.user(r, "userId"))));
		server.on("/front/usersign/sign.html", this::sign);
		server.on("/front/applycash/getDealRecord.html", this::dealRecords);
		server.on("/front/message/getMessage.html", this::messages);
		server.on("/front/message/view.html", this::view);
		server.on("/front/message/getMsgNum.html", this::unread);
		server.on("/front/feedback/insertfeedback.html", this::feedback);
		server.on("/front/coinsrule/getCoinsRule.html", r -> FarmServer.ok("", coinRules));
		server.on("/front/applycash/createorder.html", this::order);
		server.on("/front/applycash/getUserCoins.html", this::coins);
		server.on("/front/applycash/apply.html", this::withdraw);
		server.on("/front/user/findUserIndex.html", this::userIndex);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The coins a check-in gives on the n-th day of a run, as the check-in page's table shows them. */
	static int signCoins(int day) {
		return day <= 1 ? 0 : Math.min(day - 1, 5);
	}

	/** The run of days still counting today: it breaks when yesterday was missed. */
	private int currentRun(Object userId) {
		LocalDate last = lastSign.get(userId);
		boolean alive = last != null && !last.isBefore(LocalDate.now().minusDays(1));
		return alive ? run.get(userId) : 0;
	}

	private Map<String, Object> signRow(Map<String, Object> u) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("headurl", u.get("headurl"));
		row.put("number", String.valueOf(currentRun(u.get("userId"))));
		boolean signed = LocalDate.now().equals(lastSign.get(u.get("userId")));
		// The date of day `number`: today once checked in today, else yesterday, the day before today's check-in.
		row.put("date", (signed ? LocalDate.now() : LocalDate.now().minusDays(1)).toString());
		row.put("isSign", signed ? "1" : "0");
		return row;
	}

	private Object sign(Request r) throws Refused {
		Map<String, Object> u = server.accounts.user(r, "userId");
		Object id = u.get("userId");
		if (LocalDate.now().equals(lastSign.get(id))) throw new Refused("今天已经签到过了");
		int day = currentRun(id) + 1;
		lastSign.put(id, LocalDate.now());
		run.put(id, day);
		int coins = signCoins(day);
		if (coins > 0) changeCoins(u, coins, "1");
		return FarmServer.ok("签到成功，获得" + coins + "金币", signRow(u));
	}

	/** Adds (or with a negative amount takes) coins, and records the change: type "1" in, "2" out. */
	public void changeCoins(Map<String, Object> u, int amount, String type) {
		u.put("coin", (Integer) u.get("coin") + amount);
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put("cashid", String.valueOf(server.newId()));
		rec.put("userId", u.get("userId"));
		rec.put("coins", String.valueOf(Math.abs(amount)));
		rec.put("paystate", "1");
		rec.put("type", type);
		rec.put("createtime", now());
		records.add(0, rec);
	}

	public void send(Object userId, String title, String content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("msgid", String.valueOf(server.newId()));
		m.put("userId", userId);
		m.put("title", title);
		m.put("content", content);
		m.put("createtime", now());
		m.put("isview", "0");
		messages.add(0, m);
	}

	/** One page (current from 1, pagesize) of this user's rows, newest first; id keeps later pages to rows up to it. */
	static List<Map<String, Object>> page(Request r, List<Map<String, Object>> rows, String idKey) {
		String userId = r.get("userId");
		int upTo = r.integer("id", Integer.MAX_VALUE);
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if (userId.equals(String.valueOf(row.get("userId"))) && Integer.parseInt((String) row.get(idKey)) <= upTo) {
				mine.add(row);
			}
		}
		return FarmServer.page(r, mine);
	}

	private Object dealRecords(Request r) throws Refused {
		server.accounts.user(r, "userId");
		return FarmServer.ok("", page(r, records, "cashid"));
	}

	private Object messages(Request r) throws Refused {
		server.accounts.user(r, "userId");
		return FarmServer.ok("", page(r, messages, "msgid"));
	}

	private Object view(Request r) throws Refused {
		String id = r.need("msgid");
		for (Map<String, Object> m : messages) {
			if (id.equals(m.get("msgid"))) {
				m.put("isview", "1");
				return FarmServer.ok("已读");
			}
		}
		throw new Refused("消息不存在");
	}

	private Object unread(Request r) throws Refused {
		Object id = server.accounts.user(r, "userId").get("userId");
		int n = 0;
		for (Map<String, Object> m : messages) {
			if (id.equals(m.get("userId")) && "0".equals(m.get("isview"))) n++;
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("num", n);
		return FarmServer.ok("", row);
	}

	/** A recharge order: a package of the coin rules, or a typed sum in whole yuan at 10 coins a yuan. */
	private Object order(Request r) throws Refused {
		Map<String, Object> u = server.accounts.user(r, "userId");
		Map<String, Object> o = new LinkedHashMap<>();
		int rmb;
		int coins;
		if (!r.get("coinsruleid").isEmpty()) {
			Map<String, Object> rule = null;
			for (Map<String, Object> x : coinRules) {
				if (x.get("coinsruleid").equals(r.get("coinsruleid"))) rule = x;
			}
			if (rule == null) throw new Refused("充值套餐不存在");
			rmb = Integer.parseInt((String) rule.get("rmb"));
			coins = Integer.parseInt((String) rule.get("conversion")) + Integer.parseInt((String) rule.get("givecoins"));
		} else {
			rmb = r.integer("otherRMB", 0);
			coins = rmb * 10;
		}
		if (rmb <= 0) throw new Refused("请输入充值金额");
		o.put("orderId", String.valueOf(server.newId()));
		o.put("userId", u.get("userId"));
		o.put("rmb", rmb);
		o.put("coins", coins);
		o.put("paystate", "0");
		orders.add(o);
		return FarmServer.ok("下单成功", o);
	}

	private Object coins(Request r) throws Refused {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("coin", String.valueOf(server.accounts.user(r, "userId").get("coin")));
		return FarmServer.ok("", row);
	}

	private Object withdraw(Request r) throws Refused {
		Map<String, Object> u = server.accounts.user(r, "userId");
		int coins = r.integer("coins", 0);
		r.need("payno");
		r.need("payname");
		if (coins <= 0) throw new Refused("请输入提现金币");
		if (coins > (Integer) u.get("coin")) throw new Refused("金币不足");
		changeCoins(u, -coins, "2");
		return FarmServer.ok("申请成功");
	}

	private Object userIndex(Request r) throws Refused {
		Map<String, Object> u = server.accounts.user(r, "userId");
		String id = String.valueOf(u.get("userId"));
		int articles = 0;
		int praise = 0;
		for (Map<String, Object> a : server.articles.articles) {
			if (id.equals(String.valueOf(a.get("userId")))) {
				articles++;
				praise += Integer.parseInt((String) a.get("praiseCount"));
			}
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("userId", id);
		row.put("headurl", u.get("headurl"));
		row.put("userNickname", u.get("userNickname"));
		row.put("starlevel", String.valueOf(u.get("starlevel")));
		row.put("coin", String.valueOf(u.get("coin")));
		row.put("collectnums", String.valueOf(server.people.collectors("1", id)));
		row.put("articleCount", String.valueOf(articles));
		row.put("popularity", String.valueOf(praise));
		return FarmServer.ok("", row);
	}

	private Object feedback(Request r) throws Refused {
		Map<String, Object> u = server.accounts.user(r, "userId");
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("userId", u.get("userId"));
		f.put("opinContent", r.need("opinContent"));
		f.put("createtime", now());
		feedback.add(f);
		return FarmServer.ok("感谢您的反馈");
	}
}
