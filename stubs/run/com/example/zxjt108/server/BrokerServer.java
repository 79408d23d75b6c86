// Stand-in for the broker's account-opening backend (RequestConfig.BASEURL, ".../website/rest/") and its SMS
// gateway: a JDK HttpServer on 127.0.0.1 (any free port) serving each path the app sends. Answers
// {"ResultMessage":{"resultCode","messageInfo",...}} come from its own state (customers by ID number, sessions by
// the Cookie it hands out, SMS codes it makes and prints) and the reference data in stubs/run/broker-data.json.
// The back office's review decision is set with review(...). For tests and runs only.
package com.example.zxjt108.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BrokerServer {

	public static final String DATA = "stubs/run/broker-data.json";
	private static final String PREFIX = "/website/rest/";
	private static final Pattern COOKIE = Pattern.compile("JSESSIONID=(\\w+)");

	static class Customer {
		String idNo, phone, name, orgid, departname, manager, signal, trdPassword, bankId, bankCard;
		String status = "10";
		String[] photos = new String[2];
		Map<String, String> basic;
		List<String> failed = new ArrayList<String>();
	}

	static class Session {
		String token, idNo, phone, code;
		boolean loggedIn;
	}

	private final Map<String, Customer> customers = new HashMap<String, Customer>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final List<Socket> videoPeers = new ArrayList<Socket>();
	private final SecureRandom random = new SecureRandom();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject data;
	private HttpServer http;
	private ServerSocket video;
	private String lastSms;

	private BrokerServer(JsonObject data) {
		this.data = data;
	}

	/** Starts on a free port with the data file {@link #DATA} (relative to the project root). */
	public static BrokerServer start() throws IOException {
		return start(DATA);
	}

	public static BrokerServer start(String dataFile) throws IOException {
		JsonObject data;
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		final BrokerServer s = new BrokerServer(data);
		InetAddress local = InetAddress.getByName("127.0.0.1");
		// The video staff's "ip": a port that accepts connections (the AnyChat stand-in connects there).
		s.video = new ServerSocket(0, 50, local);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Socket peer = s.video.accept();
						synchronized (s) {
							s.videoPeers.add(peer);
						}
					}
				} catch (IOException closed) {
				}
			}
		}, "broker-video");
		t.setDaemon(true);
		t.start();
		s.http = HttpServer.create(new InetSocketAddress(local, 0), 0);
		s.http.createContext(PREFIX, ex -> s.serve(ex));
		s.http.start();
		return s;
	}

	/** "http://127.0.0.1:PORT/website/rest/": the value for the zxjt108.baseurl property. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
	}

	public synchronized void stop() {
		http.stop(0);
		try {
			video.close();
			for (Socket p : videoPeers) {
				p.close();
			}
		} catch (IOException e) {
		}
	}

	/** The back office's decision: the new audit status and, for "400", the failed columns (custImg1, custImg2, video…). */
	public synchronized void review(String idNo, String status, String... failedColumns) {
		Customer c = customer(idNo);
		c.status = status;
		c.failed = new ArrayList<String>(Arrays.asList(failedColumns));
	}

	/** The code of the last SMS sent (also printed as "SMS to PHONE: CODE"). */
	public synchronized String lastSmsCode() {
		return lastSms;
	}

	public synchronized String status(String idNo) {
		return customer(idNo).status;
	}

	/** Seeds a customer (status "10"); orgId must be a branch of the data file or null, signal may be null. */
	public synchronized void addCustomer(String idNo, String phone, String name, String orgId, String signal) {
		Customer c = new Customer();
		c.idNo = idNo.toUpperCase();
		c.phone = phone;
		c.name = name;
		c.signal = signal;
		if (orgId != null) {
			c.orgid = orgId;
			c.departname = branch(orgId).get("branchName").getAsString();
		}
		customers.put(c.idNo, c);
	}

	private Customer customer(String idNo) {
		Customer c = customers.get(idNo.toUpperCase());
		if (c == null) {
			throw new IllegalArgumentException("no customer " + idNo);
		}
		return c;
	}

	private void serve(HttpExchange ex) throws IOException {
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		p.putAll(form(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		Matcher m = COOKIE.matcher(cookie == null ? "" : cookie);
		String path = ex.getRequestURI().getPath().substring(PREFIX.length());
		Map<String, Object> r;
		int http = 200;
		synchronized (this) {
			try {
				r = answer(path, p, m.find() ? sessions.get(m.group(1)) : null);
			} catch (RuntimeException badContent) {
				r = err("101", "请求参数有误");
			}
		}
		if (r == null) {
			http = 404;
			r = err("404", "无此接口");
		}
		byte[] body = gson.toJson(map("ResultMessage", r)).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(http, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Map<String, Object> answer(String path, Map<String, String> p, Session s) {
		String id = p.get("idno").toUpperCase();
		Customer c = customers.get(id);
		Map<String, Object> r;
		switch (path) {
		case "sendSms/sendPhoneNo.json": {
			String phone = p.get("phoneNo");
			if (id.isEmpty()) {
				return err("101", "身份证号不能为空");
			} else if (!phone.matches("1\\d{10}")) {
				return err("101", "请输入正确的手机号码");
			} else if (c != null && !phone.equals(c.phone)) {
				return err("101", "手机号码与开户时绑定的手机号码不一致");
			}
			if (s == null || !id.equals(s.idNo)) {
				s = newSession(id);
			}
			s.phone = phone;
			s.code = String.format("%04d", random.nextInt(10000));
			lastSms = s.code;
			System.out.println("SMS to " + phone + ": " + s.code);
			r = ok("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
			r.put("Cookie", "JSESSIONID=" + s.token);
			return r;
		}
		case "login/clientLogin.json":
			if (s == null) {
				return err("104", "请先获取短信验证码");
			} else if (!id.equals(s.idNo) || !p.get("phoneNo").equals(s.phone)) {
				return err("101", "身份证号或手机号码与获取验证码时不一致");
			} else if (!p.get("code").equals(s.code)) {
				return err("101", "短信验证码错误");
			}
			if (c == null) {
				addCustomer(id, s.phone, null, null, null);
			}
			s.loggedIn = true;
			return ok("登录成功");
		case "login/clientSignalLogin.json":
			if (c == null) {
				return err("103", "该身份证号尚未开户，请选择全新开户");
			} else if (c.signal == null) {
				return err("101", "您尚未设置暗号，请使用手机登录");
			} else if (!c.signal.equals(p.get("signal"))) {
				return err("101", "暗号错误");
			}
			s = newSession(id);
			s.phone = c.phone;
			s.loggedIn = true;
			r = ok("登录成功");
			r.put("Cookie", "JSESSIONID=" + s.token);
			return r;
		case "login/saveSignalpwd.json": {
			String signal = p.get("signal");
			if ((c = user(s, null)) == null) {
				return err("104", "登录已失效，请重新登录");
			} else if (signal.length() < 6 || signal.length() > 10 || signal.contains(" ")) {
				return err("101", "暗号必须为6-10位且不能包含空格");
			} else if (!signal.equals(p.get("signalAgain"))) {
				return err("101", "两次输入的暗号不一致");
			} else if (!p.get("code").equals(s.code)) {
				return err("101", "短信验证码错误");
			}
			c.signal = signal;
			return ok("暗号设置成功");
		}
		case "login/isHave.json": {
			String org = p.get("orgId");
			if (id.isEmpty()) {
				return err("101", "身份证号不能为空");
			} else if (c != null && c.orgid != null && !org.isEmpty() && !org.equals(c.orgid)) {
				return err("101", "您已在" + c.departname + "开户，请选择继续开户");
			}
			return ok(c == null ? "可以开户" : "客户已存在");
		}
		case "login/setOrgid.json": {
			JsonObject b = branch(p.get("orgId"));
			if ((c = user(s, id)) == null) {
				return err("104", "登录已失效，请重新登录");
			} else if (b == null) {
				return err("103", "无此营业部");
			}
			c.orgid = p.get("orgId");
			c.departname = b.get("branchName").getAsString();
			return ok("营业部绑定成功");
		}
		case "basicInfo/getBasicInfo.json":
			if (c == null) {
				return err("103", "无此客户信息");
			}
			r = ok("查询成功");
			r.put("personInfoDetail", map("orgid", c.orgid, "custname", c.name, "departname", c.departname,
					"departmanager", c.manager, "bindphonenum", c.phone));
			return r;
		case "auditInfo/getCurrentStatus.json": {
			if (c == null) {
				return err("103", "无此客户的审核信息");
			}
			List<Object> items = new ArrayList<Object>();
			for (String col : c.failed) {
				items.add(map("columnName", col));
			}
			r = ok("查询成功");
			r.put("audit", map("status", c.status));
			r.put("itemCheckInfoList", items);
			return r;
		}
		case "image/getClientImage.json": {
			int side = p.get("photoType").equals("2") ? 1 : 0;
			if ((c = user(s, id)) == null) {
				return err("104", "登录已失效，请重新登录");
			} else if (c.photos[side] == null) {
				return err("103", "照片未上传");
			}
			r = ok("查询成功");
			r.put("photo", c.photos[side]);
			return r;
		}
		case "image/saveClientImageN.json": {
			JsonObject content = JsonParser.parseString(p.get("content")).getAsJsonObject();
			String type = str(content, "photoType"), image = str(content, "BASE64IMAGE");
			if ((c = user(s, str(content, "idno"))) == null) {
				return err("104", "登录已失效，请重新登录");
			} else if (!type.equals("1") && !type.equals("2") || image.isEmpty()) {
				return err("101", "照片不能为空");
			}
			c.photos[type.equals("1") ? 0 : 1] = image;
			c.failed.remove("custImg" + type);
			if (c.photos[0] != null && c.photos[1] != null) {
				if (c.status.equals("10")) {
					c.status = "100";
				} else if (c.status.equals("400") && c.failed.isEmpty()) {
					c.status = "800";
				}
			}
			return ok("上传成功");
		}
		case "image/getImageStatusN.json":
			if ((c = user(s, id)) == null) {
				return err("104", "登录已失效，请重新登录");
			} else if (c.photos[0] == null || c.photos[1] == null) {
				return err("700", "请您上传完整的客户照片");
			}
			return ok("影像已上传完整");
		case "basicInfo/checkTrdpassword.json": {
			String bad = checkPassword(p.get("passwordSrandNum"), p.get("trd_password"));
			if (user(s, null) == null) {
				return err("104", "登录已失效，请重新登录");
			}
			return bad != null ? err("101", bad) : ok("交易密码可用");
		}
		case "basicInfo/saveBasicInfoN.json": {
			JsonObject content = JsonParser.parseString(p.get("content")).getAsJsonObject();
			String bad = checkPassword(str(content, "passwordSrandNum"), str(content, "trd_password"));
			if ((c = user(s, str(content, "idno"))) == null) {
				return err("104", "登录已失效，请重新登录");
			} else if (c.status.equals("10")) {
				return err("700", "请您上传完整的客户照片");
			}
			for (String key : new String[] { "custname", "edu", "profession", "industry", "native_place" }) {
				if (str(content, key).isEmpty()) {
					return err("101", "请填写完整的基本信息");
				}
			}
			if (bad != null) {
				return err("101", bad);
			}
			c.basic = new LinkedHashMap<String, String>();
			for (String key : content.keySet()) {
				c.basic.put(key, str(content, key));
			}
			c.name = str(content, "custname");
			c.manager = str(content, "departmanager");
			c.trdPassword = decrypt(str(content, "passwordSrandNum"), str(content, "trd_password"));
			if (c.status.equals("100")) {
				c.status = "110";
			}
			return ok("基本信息保存成功");
		}
		case "bankingDept/getAreaList.json": {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement e : data.getAsJsonArray("provinces")) {
				list.add(map("value", str(e.getAsJsonObject(), "name")));
			}
			r = ok("查询成功");
			r.put("bankingDeptList", map("provinceInfoList", list));
			return r;
		}
		case "bankingDept/getBranch.json":
			for (JsonElement e : data.getAsJsonArray("provinces")) {
				if (str(e.getAsJsonObject(), "name").equals(p.get("province"))) {
					r = ok("查询成功");
					r.put("detailInfoList", e.getAsJsonObject().get("branches"));
					return r;
				}
			}
			return err("103", "无此省份的营业部");
		case "commonInfo/getSelect.json": {
			String type = p.get("type");
			if (!Arrays.asList("edu", "profession", "industry").contains(type)) {
				return err("103", "无此选项类型");
			}
			r = ok("查询成功");
			r.put("infoList", data.get(type));
			return r;
		}
		case "commonInfo/getVideoType.json":
			return ok(str(data, "videoType"));
		case "commonInfo/getVideosMessage.json": {
			JsonObject vm = data.getAsJsonObject("videoMessage");
			if (user(s, null) == null) {
				return err("104", "登录已失效，请重新登录");
			}
			r = ok("查询成功");
			r.put("message", String.format(str(vm, "message"), p.get("custname")));
			r.put("shortesttime", str(vm, "shortesttime"));
			r.put("longtime", str(vm, "longtime"));
			return r;
		}
		case "commonInfo/getVideoStaffN.json": {
			if (branch(p.get("orgId")) == null) {
				return err("103", "该营业部暂无视频坐席");
			}
			List<Object> list = new ArrayList<Object>();
			for (JsonElement e : data.getAsJsonArray("videoStaff")) {
				JsonObject staff = e.getAsJsonObject().deepCopy();
				staff.addProperty("ip", "127.0.0.1:" + video.getLocalPort());
				list.add(staff);
			}
			r = ok("查询成功");
			r.put("videoStaffInfo", list);
			return r;
		}
		case "bank/getBankListN.json":
			r = ok("查询成功");
			r.put("bankInfoList", data.get("banks"));
			return r;
		case "bank/openThreefund.json": {
			JsonObject bank = null;
			for (JsonElement e : data.getAsJsonArray("banks")) {
				if (str(e.getAsJsonObject(), "interfaceBankId").equals(p.get("interfaceBankid"))) {
					bank = e.getAsJsonObject();
				}
			}
			String pwd = decrypt(p.get("passwordSrandNum"), p.get("bankCardPwd"));
			if ((c = user(s, null)) == null) {
				return err("104", "登录已失效，请重新登录");
			} else if (!c.status.equals("1252") && !c.status.equals("1255")) {
				return err("101", "当前状态不能绑定三方存管");
			} else if (bank == null) {
				return err("103", "无此银行");
			} else if (!p.get("bankcardnum").matches("\\d{16,19}")) {
				return err("101", "请输入正确的银行卡号");
			} else if (bank.get("needPsw").getAsInt() != 0 && (pwd == null || !pwd.matches("\\d{6}"))) {
				return err("101", "请输入6位银行卡密码");
			}
			c.bankId = p.get("interfaceBankid");
			c.bankCard = p.get("bankcardnum");
			c.status = "1300";
			return ok("三方存管绑定成功");
		}
		default:
			return null;
		}
	}

	/** The logged-in customer of this session (and of idNo when given), else null. */
	private Customer user(Session s, String idNo) {
		if (s == null || !s.loggedIn || idNo != null && !idNo.equalsIgnoreCase(s.idNo)) {
			return null;
		}
		return customers.get(s.idNo);
	}

	private Session newSession(String idNo) {
		Session s = new Session();
		s.token = new BigInteger(80, random).toString(16);
		s.idNo = idNo;
		sessions.put(s.token, s);
		return s;
	}

	private JsonObject branch(String orgId) {
		for (JsonElement e : data.getAsJsonArray("provinces")) {
			for (JsonElement b : e.getAsJsonObject().getAsJsonArray("branches")) {
				if (str(b.getAsJsonObject(), "orgid").equals(orgId)) {
					return b.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The trade password's fault, or null when it is usable. */
	private static String checkPassword(String key, String cipherText) {
		String pwd = decrypt(key, cipherText);
		if (pwd == null || !pwd.matches("\\d{6}")) {
			return "交易密码必须为6位数字";
		} else if ("0123456789".contains(pwd) || "9876543210".contains(pwd) || pwd.chars().distinct().count() == 1) {
			return "交易密码过于简单，请重新设置";
		}
		return null;
	}

	/** The password keyboard's output (AES/ECB, key MD5 of passwordSrandNum, Base64) as plain text; null if unreadable. */
	private static String decrypt(String key, String cipherText) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static Map<String, Object> ok(String message) {
		return err("200", message);
	}

	private static Map<String, Object> err(String code, String message) {
		return map("resultCode", code, "messageInfo", message);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** key=value&... (URL-encoded UTF-8); absent keys read as "". */
	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> m = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				// An absent key gives "" here, unlike HashMap, whose get gives null. This is why
				// answer can call methods such as p.get("idno").toUpperCase() or
				// p.get("code").equals(...) on a parameter the request left out without a
				// NullPointerException. It also means a key sent with an empty value and a key
				// never sent look the same. The override covers get only: containsKey and the
				// map's other methods still see just the keys actually put.
				String v = super.get(key);
				return v == null ? "" : v;
			}
		};
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return m;
	}
}
