/*
 * Part of the farm server stand-in: users, SMS codes (the SMS gateway's stand-in prints each code it
 * "sends"), registration, login and password change.
 */
package com.bm.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.bm.server.FarmServer.Refused;
import com.bm.server.FarmServer.Request;

public class Accounts {
	private final FarmServer server;
	private final Random random = new Random();
	/** The users, each a row as login returns it. */
	public final List<Map<String, Object>> users = new ArrayList<>();
	private final Map<Integer, String> passwords = new HashMap<>();
	/** Per phone: the last code sent, its token (random) and whether it was checked. */
	private final Map<String, String[]> codes = new HashMap<>();

	Accounts(FarmServer server) {
		this.server = server;
	}

	void register() {
		server.on("/front/user/getCodeRegister.html", this::sendCode);
		server.on("/front/user/validateCodeRegdister.html", this::checkCode);
		server.on("/front/user/register.html", this::signUp);
		server.on("/front/user/login.html", this::login);
		server.on("/front/user/updatePassword.html", this::updatePassword);
		server.on("/front/user/userinterface.html", r -> FarmServer.ok("", profile(user(r, "userId"))));
		server.on("/front/user/useredit.html", this::edit);
	}

	/** The code last sent to this phone, as the SMS would carry it. */
	public String smsCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	public Map<String, Object> userByPhone(String phone) {
		for (Map<String, Object> u : users) {
			if (phone.equals(u.get("userPhone"))) return u;
		}
		return null;
	}

	public Map<String, Object> user(int userId) {
		for (Map<String, Object> u : users) {
			if (((Integer) u.get("userId")) == userId) return u;
		}
		return null;
	}

	public Map<String, Object> user(Request r, String param) throws Refused {
		Map<String, Object> u = user(r.integer(param, -1));
		if (u == null) throw new Refused("用户不存在");
		return u;
	}

	/** A user's public profile, as userinterface returns it. */
	public Map<String, Object> profile(Map<String, Object> u) {
		Map<String, Object> p = new LinkedHashMap<>();
		for (String key : new String[] { "userId", "userNickname", "userPhone", "level", "plant", "sign", "headurl",
				"aptitude", "isperfection", "starlevel", "identityno", "provinceId", "cityId", "countryId" }) {
			p.put(key, u.get(key));
		}
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (Object o : (List<?>) u.get("crop")) {
			Map<?, ?> crop = (Map<?, ?>) o;
			ids.append(ids.length() > 0 ? "," : "").append(crop.get("cropId"));
			names.append(names.length() > 0 ? "," : "").append(crop.get("cropName"));
		}
		p.put("plantcrop", ids.toString());
		p.put("plantcropname", names.toString());
		p.put("address", "" + u.get("provinceName") + u.get("cityName") + u.get("countryName"));
		return p;
	}

	/** Saves the profile; a saved profile is complete (isperfection "1"). */
	private Object edit(Request r) throws Refused {
		Map<String, Object> u = user(r, "userId");
		for (String key : new String[] { "userNickname", "identityno", "sign", "aptitude" }) {
			if (r.params.containsKey(key)) u.put(key, r.get(key));
		}
		if (r.params.containsKey("plant")) u.put("plant", r.integer("plant", 0));
		String[][] region = { { "provinceId", "provinceName" }, { "cityId", "cityName" }, { "countryId", "countryName" } };
		for (String[] level : region) {
			if (r.params.containsKey(level[0])) {
				u.put(level[0], r.get(level[0]));
				u.put(level[1], server.catalog.regionName(r.get(level[0])));
			}
		}
		if (r.params.containsKey("plantcrop")) {
			List<Map<String, Object>> crops = new ArrayList<>();
			for (String id : r.get("plantcrop").split(",")) {
				if (id.trim().isEmpty()) continue;
				Map<String, Object> crop = new LinkedHashMap<>();
				crop.put("userId", u.get("userId"));
				crop.put("cropId", id.trim());
				crop.put("cropName", server.catalog.cropName(id.trim()));
				crops.add(crop);
			}
			u.put("crop", crops);
		}
		u.put("isperfection", "1");
		return FarmServer.ok("保存成功", profile(u));
	}

	private Object sendCode(Request r) throws Refused {
		String phone = r.need("userphone");
		String code = String.format("%06d", random.nextInt(1000000));
		String token = Long.toHexString(random.nextLong());
		codes.put(phone, new String[] { code, token, "0" });
		System.out.println("SMS to " + phone + ": 验证码 " + code);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("random", token);
		return FarmServer.ok("验证码已发送", row);
	}

	private Object checkCode(Request r) throws Refused {
		String[] c = codes.get(r.need("userphone"));
		if (c == null || !c[1].equals(r.get("random"))) throw new Refused("请先获取验证码");
		if (!c[0].equals(r.get("code"))) throw new Refused("验证码错误");
		c[2] = "1";
		return FarmServer.ok("验证成功");
	}

	private void needCheckedCode(Request r, String phone) throws Refused {
		String[] c = codes.get(phone);
		if (c == null || !c[1].equals(r.get("random")) || !"1".equals(c[2])) throw new Refused("验证码未验证");
	}

	private Object signUp(Request r) throws Refused {
		String phone = r.need("userphone");
		String password = r.need("password");
		int level = r.integer("identity", 0);
		if (level != 1 && level != 2) throw new Refused("请选择身份");
		needCheckedCode(r, phone);
		if (userByPhone(phone) != null) throw new Refused("该手机号已注册");
		codes.remove(phone);
		create(phone, password, level);
		return FarmServer.ok("注册成功");
	}

	/** A new user with an empty profile, as register makes it. */
	public Map<String, Object> create(String phone, String password, int level) {
		Map<String, Object> u = new LinkedHashMap<>();
		int id = server.newId();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		u.put("userId", id);
		u.put("userName", phone);
		u.put("userNickname", "");
		u.put("userPhone", phone);
		u.put("regTime", now);
		u.put("lastLogintime", now);
		u.put("level", level);
		u.put("sign", "");
		u.put("coin", 0);
		u.put("plant", 0);
		u.put("headurl", "");
		u.put("provinceId", "");
		u.put("provinceName", "");
		u.put("cityId", "");
		u.put("cityName", "");
		u.put("countryId", "");
		u.put("countryName", "");
		u.put("aptitude", "");
		u.put("starlevel", 0);
		u.put("asknums", 0);
		u.put("postnums", 0);
		u.put("identityno", "");
		u.put("isperfection", "0");
		u.put("crop", new ArrayList<Map<String, Object>>());
		users.add(u);
		passwords.put(id, password);
		server.mine.send(id, "欢迎注册", "欢迎使用，完善个人资料后即可提问和回答。");
		return u;
	}

	public boolean checkPassword(String phone, String password) {
		Map<String, Object> u = userByPhone(phone);
		return u != null && passwords.get(u.get("userId")).equals(password);
	}

	private Object login(Request r) throws Refused {
		Map<String, Object> u = userByPhone(r.get("userphone"));
		if (!checkPassword(r.get("userphone"), r.get("password"))) throw new Refused("用户名或密码错误");
		u.put("lastLogintime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return FarmServer.ok("登录成功", u);
	}

	private Object updatePassword(Request r) throws Refused {
		String phone = r.need("userphone");
		String password = r.need("password");
		needCheckedCode(r, phone);
		Map<String, Object> u = userByPhone(phone);
		if (u == null) throw new Refused("该手机号未注册");
		codes.remove(phone);
		passwords.put((Integer) u.get("userId"), password);
		return FarmServer.ok("密码修改成功");
	}
}
