// Stand-in for the app's backend server, written from the app's callers; not the real service.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 应用后端的替身 (a stand-in for the app's backend), written from the app's callers
 * (shared notes endpoints.md and the app's parsers); not the real service.
 * <p>
 * The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort), so each request carries the
 * absolute URL; it routes on host + path, the function name being the last path segment. State
 * (users, follows, comments, messages, ...) lives in memory, seeded from seed.json. Every answer
 * is HTTP 200 JSON with errNo as a digit string, except images, the country list, the upload and
 * the user/group pages the app opens in its browser.
 */
public class StubServer {

	/** base (host + path up to the last '/') → its function names */
	private static final String[][] API = {
			{ "passport.example/openapi/", "userLoginAuth getsessionid getphonecity" },
			{ "passport.example/api/", "getUserHeaderForMobile signForMobile getnewCountForMobile getMessageForMobile"
					+ " createMessageForMobile delMessageByIdForMobile createOpinionForMobile phoneuserReg" },
			{ "passport.example/passport/", "sendMobileCode checkMobileCode mobileUserReg uploadAvatarForMoblileReg"
					+ " uploadAvatarForMoblile mobileRegFollow mobileRegGroup getMessagesForMobile getNotifysForMObile"
					+ " delMessageByUidForMobile deleteNotify" },
			{ "passport.example/openapi/user/", "getphonecity" },
			{ "passport.example/exists/", "usernameIsExist emailIsExist" },
			{ "group.example/api/", "joingroup removeGroup addGroups updateGroupLogoForMobile" },
			{ "t.site.example/weibo4a/api/", "follow follows addWorksForMobile" },
			{ "t.site.example/weibo4a/", "sendweiboForMobile" },
			{ "photo.example/getclass/", "country" },
			{ "photo.example/api/", "phoneuphot addhotForMobile insertReview addComment" },
			{ "photo.example/openapi/share/", "phonesharelog" },
			{ "photo.example/openapi/project/", "category photolist searchproj getNewBigpiclist detail getdata"
					+ " getdownurl getCollectList version" },
			{ "photo.example/openapi/commend/", "getProjList" },
			{ "photo.example/openapi/review/", "getReviewListByProjId getNewReviewListByProjId" },
			{ "works.example/openapi/", "getWorksList getWorksInfoForMobile getReplyForMobile" } };
	/** httpGet 调用, 不带 token */
	private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("category", "photolist",
			"searchproj", "getNewBigpiclist", "detail", "getdata", "getdownurl", "getCollectList", "getProjList",
			"getReviewListByProjId", "getNewReviewListByProjId", "getWorksList", "getWorksInfoForMobile",
			"getReplyForMobile", "version"));
	private static final String[] SECRETS = { "secret-d", "secret-passport", "secret-passport-regist",
			"secret-test", "secret-weibo4a" };
	/** 种子图片和上传文件的地址 */
	private static final String IMG = "http://img.example/";
	private static final String PROJECT_PAGE = "http://photo.example/project/";
	private static final String WORK_PAGE = "http://works.example/work/";
	/** 登录失败这么多次后要验证码 */
	private static final int ALLOW = 3;
	private static final int COIN = 5;
	private static final Pattern PART_NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");

	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> projects = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> works = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> categories = new ArrayList<JSONObject>();
	private final List<JSONObject> recommends = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> provinces = new HashMap<String, JSONObject>();
	private final Map<String, String> cityNames = new HashMap<String, String>();
	private JSONArray countries;

	/** uid → 关注的 uid; gid → 加入的 uid; "1002/项目id" 或 "1007/作品id" → 加热的 uid */
	private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> hots = new HashMap<String, Set<String>>();
	private final List<JSONObject> collects = new ArrayList<JSONObject>();
	private final List<JSONObject> reviews = new ArrayList<JSONObject>();
	private final List<JSONObject> replies = new ArrayList<JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final List<JSONObject> reminds = new ArrayList<JSONObject>();
	private final List<JSONObject> relays = new ArrayList<JSONObject>();
	private final List<JSONObject> opinions = new ArrayList<JSONObject>();
	private final List<JSONObject> shares = new ArrayList<JSONObject>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Set<String> verified = new HashSet<String>();
	private final Map<String, Integer> fails = new HashMap<String, Integer>();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Set<String> signs = new HashSet<String>();

	private String version, downUrl, versionMsg;
	private int nextId = 5000, nextUid;
	private long lastStamp;

	/** 一个请求: 主机, 路径, 参数 (重复的键取最后一个) 和上传的文件 */
	private static class Req {
		String host = "", path = "";
		/** 以 POST 发来 (参数在请求体里) */
		boolean post;
		final Map<String, String> p = new HashMap<String, String>();
		byte[] file;
		/** 回答带的 Set-Cookie (登录的会话) */
		String cookie;

		/** 缺少或 "null" 都当作 "" */
		String get(String key) {
			String v = p.get(key);
			return v == null || v.equals("null") ? "" : v;
		}
	}

	private StubServer() throws IOException, JSONException {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		JSONObject seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
		in.close();
		for (JSONObject u : list(seed.optJSONArray("users"))) {
			users.put(u.optString("uid"), u);
			nextUid = Math.max(nextUid, u.optInt("uid") + 1);
		}
		categories.addAll(list(seed.optJSONArray("categories")));
		recommends.addAll(list(seed.optJSONArray("recommends")));
		for (JSONObject p : list(seed.optJSONArray("projects"))) {
			projects.put(p.optString("id"), p);
		}
		for (JSONObject w : list(seed.optJSONArray("works"))) {
			JSONArray pics = w.optJSONArray("pics");
			for (int i = 0; i < pics.length(); i++) {
				pics.getJSONObject(i).put("picid", next()).put("url", IMG + "w/" + w.optString("id") + "/" + (i + 1) + ".jpg");
			}
			works.put(w.optString("id"), w);
		}
		for (JSONObject g : list(seed.optJSONArray("groups"))) {
			groups.put(g.optString("gid"), g);
		}
		for (JSONObject p : list(seed.optJSONArray("provinces"))) {
			provinces.put(p.optString("id"), p);
			for (JSONObject c : list(p.optJSONArray("cities"))) {
				cityNames.put(c.optString("id"), c.optString("name"));
			}
		}
		for (JSONObject r : list(seed.optJSONArray("reviews"))) {
			reviews.add(review(r.optString("proj_id"), r.optString("login_id"), r.optString("content"),
					r.optLong("add_date"), new Req()));
		}
		for (JSONObject r : list(seed.optJSONArray("replies"))) {
			replies.add(r.put("cid", next()).put("username", name(r.optString("uid"))));
		}
		countries = seed.optJSONArray("countries");
		JSONObject v = seed.optJSONObject("version");
		setLatestVersion(v.optString("version"), v.optString("down"), v.optString("msg"));
	}

	// ---------------------------------------------------------------- public API

	/** 启动; port 0 取空闲端口; 只绑定 127.0.0.1 */
	public static StubServer start(int port) {
		try {
			final StubServer s = new StubServer();
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			s.server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					s.serve(ex);
				}
			});
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 单独运行: 端口取 args[0] (默认 0), 打印端口后一直运行 */
	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.port());
		Thread.currentThread().join();
	}

	/** 最后发给该手机号的短信验证码 */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** 该会话 (getsessionid 的结果) 的验证码 */
	public synchronized String captcha(String sessionId) {
		return captchas.get(sessionId);
	}

	/** 收到的意见反馈 (uid, message, time) */
	public synchronized List<JSONObject> opinions() {
		return new ArrayList<JSONObject>(opinions);
	}

	/** 转播到微博的内容 (uid, content, picUrl, time) */
	public synchronized List<JSONObject> relays() {
		return new ArrayList<JSONObject>(relays);
	}

	/** 记下的分享 (uid, proj_id, share_type) */
	public synchronized List<JSONObject> shares() {
		return new ArrayList<JSONObject>(shares);
	}

	/** version 接口的回答 */
	public synchronized void setLatestVersion(String version, String downUrl, String msg) {
		this.version = version;
		this.downUrl = downUrl;
		this.versionMsg = msg;
	}

	// ---------------------------------------------------------------- transport

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		Req r = null;
		try {
			r = parse(ex);
			synchronized (this) {
				out = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("500", String.valueOf(e));
		}
		byte[] bytes;
		String type = "application/json; charset=utf-8";
		int status = 200;
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			type = bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
		} else if (out instanceof String) {
			bytes = ((String) out).getBytes(UTF_8);
			type = "text/html; charset=utf-8";
		} else if (out == null) {
			bytes = "not found".getBytes(UTF_8);
			type = "text/plain";
			status = 404;
		} else {
			bytes = out.toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (r != null && r.cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", r.cookie);
		}
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
		r.path = uri.getPath() == null ? "" : uri.getPath();
		r.post = "POST".equalsIgnoreCase(ex.getRequestMethod());
		form(r, uri.getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			multipart(r, body, type);
		} else if (body.length > 0) {
			form(r, new String(body, UTF_8));
		}
		return r;
	}

	private static void form(Req r, String s) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** 文本部分成为参数; 第一个文件部分 (有 filename 或非文本类型) 成为 r.file */
	private static void multipart(Req r, byte[] body, String type) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			String lower = head.toLowerCase();
			boolean isFile = lower.contains("filename=")
					|| lower.contains("content-type:") && !lower.contains("content-type: text/");
			Matcher m = PART_NAME.matcher(head);
			if (isFile) {
				if (r.file == null) {
					r.file = data.getBytes(ISO_8859_1);
				}
			} else if (m.find()) {
				r.p.put(m.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	private static boolean tokenOk(Req r, String fun) {
		String t = r.p.get("token");
		for (String secret : SECRETS) {
			String s = or(r.p.get("appid")) + secret + or(r.p.get("time")) + fun + or(r.p.get("uid"));
			if (md5(s).equalsIgnoreCase(t)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- routing

	private Object route(Req r) throws Exception {
		String hp = r.host + r.path;
		if (hp.equals("passport.example/authcode")) {
			String code = captchas.get(r.get("ZLSessionID"));
			return code == null ? null : Images.captcha(code);
		}
		if (hp.equals("aup.imagehost.example/uploadImgForEdit.php")) {
			if (!tokenOk(r, "")) {
				return fail("100", "token error", "state", "ERROR", "url", "");
			}
			return r.file == null || r.file.length == 0 ? obj("state", "ERROR", "url", "")
					: obj("state", "SUCCESS", "url", store(r.file));
		}
		if (r.host.equals("img.example")) {
			return r.path.startsWith("/upload/") ? uploads.get(r.path) : Images.picture(hp);
		}
		if (r.host.equals("attach.avatar-host.example")) {
			byte[] own = uploads.get(avatar(String.valueOf(lnum(r.path.replaceAll("\\D", "")))).replace(IMG, "/"));
			return own != null ? own : Images.picture(hp);
		}
		String base = hp.substring(0, hp.lastIndexOf('/') + 1), fun = hp.substring(base.length());
		boolean known = false;
		for (String[] api : API) {
			known |= api[0].equals(base) && Arrays.asList(api[1].split(" ")).contains(fun);
		}
		if (!known) {
			return page(r);
		}
		if (!OPEN.contains(fun) && !tokenOk(r, fun)) {
			return fail("100", "token error");
		}
		switch (fun) {
		// 登录, 验证码
		case "userLoginAuth":
			return login(r);
		case "getsessionid": {
			String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			captchas.put(id, digits(4));
			return ok("result", id);
		}
		case "getphonecity": {
			JSONObject p = provinces.get(r.get("id"));
			return p == null ? fail("1", "没有该省份", "result", new JSONArray()) : ok("result", p.optJSONArray("cities"));
		}
		// 用户
		case "getUserHeaderForMobile":
			return header(r.get("zuid"), r.get("uid"));
		case "signForMobile": {
			if (!users.containsKey(r.get("uid"))) {
				return fail("1", "请先登录");
			}
			boolean first = signs.add(r.get("uid") + "/" + LocalDate.now());
			return ok("result", obj("coin", first ? COIN : 0));
		}
		case "getnewCountForMobile":
			return newCount(r.get("uid"));
		case "createOpinionForMobile":
			if (!users.containsKey(r.get("uid")) || r.get("message").trim().isEmpty()) {
				return fail("1", "发送失败");
			}
			opinions.add(obj("uid", r.get("uid"), "message", r.get("message"), "time", "" + stamp()));
			return ok();
		// 注册
		case "sendMobileCode":
			return sendCode(r.get("mobile"));
		case "checkMobileCode": {
			String code = smsCodes.get(r.get("mobile"));
			if (code == null || !code.equals(r.get("code"))) {
				return fail("1", "验证码错误");
			}
			verified.add(r.get("mobile"));
			return ok();
		}
		case "mobileUserReg":
			return register(r, true);
		case "phoneuserReg":
			return register(r, false);
		case "usernameIsExist":
			return r.get("username").isEmpty() ? fail("1", "请输入用户名")
					: findUser(r.get("username")) != null ? fail("1", "该用户名已被注册") : ok();
		case "emailIsExist":
			return !r.get("email").contains("@") ? fail("1", "邮箱格式不正确")
					: findUser(r.get("email")) != null ? fail("1", "该邮箱已被注册") : ok();
		case "uploadAvatarForMoblileReg":
			if (r.file == null || r.file.length == 0) {
				return fail("1", "上传失败");
			}
			return ok("result", obj("result", obj("url", store(r.file)).toString()).toString());
		case "uploadAvatarForMoblile": {
			JSONObject u = users.get(r.get("uid"));
			if (u == null || r.file == null || r.file.length == 0) {
				return fail("1", "上传失败");
			}
			String url = store(r.file);
			u.put("avatar", url);
			return ok("result", url);
		}
		case "mobileRegFollow":
			return suggestions(r.get("uid"));
		case "mobileRegGroup": {
			JSONArray a = new JSONArray();
			for (JSONObject g : groups.values()) {
				a.put(group(g, r.get("uid")));
			}
			return ok("result", a);
		}
		// 私信, 提醒
		case "getMessagesForMobile":
			return threads(r);
		case "getMessageForMobile":
			return conversation(r);
		case "createMessageForMobile":
			return sendMessage(r.get("uid"), r.get("touid"), r.get("message"));
		case "delMessageByIdForMobile":
			return deleteMessages(r.get("uid"), null, r.get("message_id"));
		case "delMessageByUidForMobile":
			return deleteMessages(r.get("uid"), r.get("touid"), null);
		case "getNotifysForMObile":
			return notifies(r);
		case "deleteNotify":
			for (Iterator<JSONObject> it = reminds.iterator(); it.hasNext();) {
				JSONObject n = it.next();
				if (n.optString("id").equals(r.get("id")) && n.optString("uid").equals(r.get("uid"))) {
					it.remove();
					return ok();
				}
			}
			return fail("1", "删除失败");
		// 小组
		case "joingroup":
			return joinGroups(r.get("uid"), r.get("gid"), true);
		case "addGroups":
			return joinGroups(r.get("uid"), r.get("group_ids"), true);
		case "removeGroup":
			return joinGroups(r.get("uid"), r.get("group_id"), false);
		case "updateGroupLogoForMobile": {
			JSONObject g = groups.get(r.get("gid"));
			if (g == null || r.file == null || r.file.length == 0) {
				return fail("1", "上传失败");
			}
			g.put("logo", store(r.file));
			return ok();
		}
		// 关注, 作品, 转播
		case "follow":
			return follow(r.get("uid"), r.get("fuid"), !"0".equals(r.get("type")));
		case "follows":
			return follow(r.get("uid"), r.get("fuids"), true);
		case "addWorksForMobile":
			return publish(r);
		case "sendweiboForMobile":
			if (!users.containsKey(r.get("uid"))) {
				return fail("1", "请先登录");
			}
			relay(r.get("uid"), r.get("content"), r.get("picUrl"));
			return ok();
		case "country":
			return countries;
		// 项目
		case "category": {
			JSONArray a = new JSONArray();
			for (JSONObject c : categories) {
				int n = where(projects.values(), "class", c.optString("class")).size();
				a.put(obj("class", c.optString("class"), "class_name", c.optString("class_name"), "proj_num", "" + n));
			}
			return ok("result", a);
		}
		case "photolist": {
			long since = lnum(r.get("time"));
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject p : desc(where(projects.values(), "class", r.get("category")), "time")) {
				if (p.optLong("time") > since) {
					all.add(p);
				}
			}
			return projectPage(page(all, r.get("page"), "", 10), r);
		}
		case "searchproj": {
			String word = r.get("word").trim().toLowerCase();
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject p : desc(projects.values(), "time")) {
				String text = p.optString("name") + " " + p.optString("name_eng") + " " + p.optString("desc") + " "
						+ p.optString("addr") + " " + className(p.optString("class"));
				if (!word.isEmpty() && text.toLowerCase().contains(word)) {
					all.add(p);
				}
			}
			return projectPage(page(all, r.get("page"), r.get("limit"), 10), r);
		}
		case "getNewBigpiclist":
			return projectPage(page(desc(projects.values(), "time"), r.get("page"), r.get("pageCount"), 10), r);
		case "detail":
			return detail(pid(r.get("id")));
		case "getdata": {
			String id = pid(r.get("proj_id")), uid = r.get("uid");
			return ok("hot", set(hots, "1002/" + id).contains(uid) ? 1 : 0, "cell", collect(uid, "1002", id) != null ? 1 : 0);
		}
		case "getdownurl": {
			JSONObject p = projects.get(pid(r.get("projid")));
			String id = pid(r.get("id"));
			if (!users.containsKey(r.get("uid")) || p == null) {
				return fail("1", "不能下载");
			}
			if (id.equals(p.optString("id"))) {
				return ok("result", IMG + "p/" + id + "_orig.jpg");
			}
			for (JSONObject img : list(p.optJSONArray("imgs"))) {
				if (img.optString("id").equals(id)) {
					return ok("result", IMG + "p/" + p.optString("id") + "/" + id + "_orig.jpg");
				}
			}
			return fail("1", "没有原图");
		}
		case "phoneuphot": {
			JSONObject p = projects.get(pid(r.get("proj_id")));
			return mark(r, "1002", p == null ? null : p.optString("id"), p == null ? "" : p.optString("uid"),
					p == null ? "" : "项目《" + p.optString("name") + "》");
		}
		case "addhotForMobile": {
			JSONObject w = works.get(r.get("works_id"));
			return mark(r, "1007", w == null ? null : w.optString("id"), w == null ? "" : w.optString("uid"),
					w == null ? "" : "作品《" + w.optString("subject") + "》");
		}
		case "getCollectList":
			return collectPage(r);
		case "getProjList": {
			JSONArray a = new JSONArray();
			for (JSONObject c : recommends.subList(0, Math.min(recommends.size(), Math.max(1, num(r.get("num"), 1))))) {
				String id = c.optString("proj_id");
				a.put(obj("id", c.optString("id"), "title", c.optString("title"), "img", IMG + "p/" + id + ".jpg",
						"link", PROJECT_PAGE + "detail" + id + ".html", "prof", r.get("prof").isEmpty() ? "2" : r.get("prof"),
						"add_time", c.optString("add_time"), "add_login", c.optString("add_login"), "add_ip", "127.0.0.1"));
			}
			return ok("result", a);
		}
		case "phonesharelog":
			shares.add(obj("uid", r.get("uid"), "proj_id", pid(r.get("proj_id")), "share_type", r.get("share_type")));
			return ok("result", "true");
		// 项目评论
		case "insertReview":
			return addReview(r);
		case "getReviewListByProjId": {
			List<JSONObject> all = desc(where(reviews, "proj_id", pid(r.get("proj_id"))), "add_date");
			List<JSONObject> pg = page(all, r.get("page"), r.get("pagesize"), 10);
			return pg.isEmpty() ? fail("1", "没有评论", "result", new JSONArray()) : ok("result", new JSONArray(pg));
		}
		case "getNewReviewListByProjId": {
			long since = lnum(r.get("last_time"));
			List<JSONObject> pg = new ArrayList<JSONObject>();
			for (JSONObject c : desc(where(reviews, "proj_id", pid(r.get("proj_id"))), "add_date")) {
				if (c.optLong("add_date") > since && pg.size() < num(r.get("num"), 10)) {
					pg.add(c);
				}
			}
			return pg.isEmpty() ? fail("1", "没有新评论", "result", new JSONArray()) : ok("result", new JSONArray(pg));
		}
		// 作品
		case "getWorksList": {
			List<JSONObject> all = desc(works.values(), "dateline");
			if ("1".equals(r.get("display"))) {
				all = where(all, "display", "1");
			}
			JSONArray a = new JSONArray();
			for (JSONObject w : page(all, r.get("page"), r.get("pageCount"), 10)) {
				a.put(workItem(w));
			}
			return a.length() == 0 ? fail("1", "没有作品", "result", obj("list", a)) : ok("result", obj("list", a));
		}
		case "getWorksInfoForMobile":
			return workDetail(r.get("worksid"), r.get("uid"));
		case "addComment":
			return addComment(r);
		case "getReplyForMobile": {
			List<JSONObject> all = desc(where(replies, "works_id", r.get("id")), "dateline");
			List<JSONObject> pg = page(all, r.get("page"), r.get("number"), 10);
			JSONObject result = obj("count", "" + all.size(), "list", new JSONArray(pg));
			return pg.isEmpty() && !all.isEmpty() ? fail("1", "没有更多评论", "result", result) : ok("result", result);
		}
		case "version":
			return ok("result", version, "msg", versionMsg, "down", downUrl);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- users

	/** 名字和密码只收 POST 的表单, 不收网址里的 */
	private JSONObject login(Req r) {
		if (!r.post) {
			return fail("1", "请用 POST 登录");
		}
		String name = r.get("loginName"), key = name.toLowerCase();
		int n = fails.containsKey(key) ? fails.get(key) : 0;
		if (n >= ALLOW) {
			String code = captchas.get(r.get("ZLSessionID"));
			if (code == null || !code.equalsIgnoreCase(r.get("seccode"))) {
				fails.put(key, n + 1);
				return fail("2", "验证码错误", "debug", obj("allownum", ALLOW, "num", n + 1));
			}
		}
		JSONObject u = findUser(name);
		if (u == null || !u.optString("password").equals(r.get("passwd"))) {
			fails.put(key, n + 1);
			return fail("1", "用户名或密码错误", "debug", obj("allownum", ALLOW, "num", n + 1));
		}
		fails.remove(key);
		String uid = u.optString("uid");
		r.cookie = "ZLSESSION=" + uid + "-" + digits(8) + "; Domain=.example; Path=/";
		return ok("result", obj("uid", uid, "zlid", uid, "is_crop", "0"));
	}

	/** 按用户名, 邮箱或手机号找用户 */
	private JSONObject findUser(String name) {
		for (JSONObject u : users.values()) {
			if (!name.isEmpty() && (u.optString("username").equalsIgnoreCase(name)
					|| u.optString("email").equalsIgnoreCase(name) || u.optString("mobile").equals(name))) {
				return u;
			}
		}
		return null;
	}

	private JSONObject header(String zuid, String viewer) {
		JSONObject u = users.get(zuid);
		if (u == null) {
			return fail("1", "用户不存在");
		}
		Set<String> idols = set(follows, zuid);
		int fans = 0, friends = 0;
		for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
			if (e.getValue().contains(zuid)) {
				fans++;
				friends += idols.contains(e.getKey()) ? 1 : 0;
			}
		}
		JSONObject province = provinces.get(u.optString("province"));
		return ok("result", obj("uid", zuid, "username", u.optString("username"), "avatar", avatar(zuid),
				"province", province == null ? "" : province.optString("name"), "city", or(cityNames.get(u.optString("city"))),
				"gender", u.optString("gender"), "specialty", u.optString("specialty"),
				"specialty_id", u.optString("specialty_id"), "tag", u.optString("tag"), "star", "1",
				"fansnum", "" + fans, "idolnum", "" + idols.size(), "friendnum", "" + friends,
				"weibonum", "" + where(relays, "uid", zuid).size(), "is_sina", "0", "is_tx", "0", "sina_utime", "0",
				"isidol", zuid.equals(viewer) || set(follows, viewer).contains(zuid) ? 1 : 0));
	}

	private JSONObject sendCode(String mobile) {
		if (!mobile.matches("1[358]\\d{9}")) {
			return fail("1", "手机号码格式不正确");
		}
		if (findUser(mobile) != null) {
			return fail("2", "该手机号已被注册");
		}
		String code = digits(6);
		smsCodes.put(mobile, code);
		System.out.println("stubserver: SMS code for " + mobile + " is " + code);
		return ok();
	}

	/** mobileUserReg (手机号须先通过 checkMobileCode) 和旧的 phoneuserReg */
	private JSONObject register(Req r, boolean byMobile) {
		String name = r.get("username"), email = r.get("email"), tel = r.get("tel");
		if (name.isEmpty() || r.get("password").length() < 6 || !email.contains("@")) {
			return fail("1", "用户名、密码或邮箱不符合要求");
		}
		if (findUser(name) != null || findUser(email) != null || !tel.isEmpty() && findUser(tel) != null) {
			return fail("2", "用户名、邮箱或手机号已被注册");
		}
		if (byMobile && !verified.remove(tel)) {
			return fail("3", "手机号未验证");
		}
		String uid = "" + nextUid++;
		users.put(uid, obj("uid", uid, "username", name, "password", r.get("password"), "email", email, "mobile", tel,
				"realname", r.get("realname"), "gender", r.get("sex"), "province", r.get("province_id"),
				"city", r.get("city_id"), "specialty_id", r.get("specialty_id"), "specialty", "",
				"industry_id", r.get("industry_id"), "unit_id", r.get("unit_id"), "tag", "", "avatar", r.get("avatar_url")));
		return ok("result", obj("uid", uid));
	}

	private JSONObject suggestions(String uid) {
		JSONArray a = new JSONArray();
		for (JSONObject u : users.values()) {
			String id = u.optString("uid");
			if (u.optBoolean("suggest") && !id.equals(uid)) {
				a.put(obj("uid", id, "username", u.optString("username"), "headimg", avatar(id),
						"district", or(cityNames.get(u.optString("city"))), "specialty", u.optString("specialty"),
						"follow", set(follows, uid).contains(id) ? 1 : 0));
			}
		}
		return ok("result", a);
	}

	/** 关注 (follow=true) 或取消; targets 可用逗号分隔多个 uid */
	private JSONObject follow(String uid, String targets, boolean follow) {
		List<String> ids = Arrays.asList(targets.split(","));
		for (String id : ids) {
			if (!users.containsKey(uid) || !users.containsKey(id) || id.equals(uid)) {
				return fail("1", "关注失败");
			}
		}
		for (String id : ids) {
			if (!follow) {
				set(follows, uid).remove(id);
			} else if (set(follows, uid).add(id)) {
				remind(id, uid, "follow", uid, esc(name(uid)) + " 关注了你");
			}
		}
		return ok();
	}

	private JSONObject group(JSONObject g, String uid) {
		String gid = g.optString("gid");
		int joined = set(members, gid).contains(uid) ? 1 : 0;
		return obj("gid", gid, "group_name", g.optString("group_name"), "code", g.optString("code"),
				"logo", g.has("logo") ? g.optString("logo") : IMG + "g/" + gid + ".png",
				"introduce", g.optString("introduce"), "founder_uid", g.optString("founder_uid"),
				"founder_name", name(g.optString("founder_uid")), "create_time", g.optString("create_time"),
				"member_num", "" + (g.optInt("member_num") + set(members, gid).size()),
				"thread_num", g.optString("thread_num"), "post_balance", g.optString("post_balance"),
				"day_balance", g.optString("day_balance"), "follow", joined, "relation", joined);
	}

	/** 加入或退出小组; gids 可用逗号分隔 */
	private JSONObject joinGroups(String uid, String gids, boolean join) {
		List<String> ids = Arrays.asList(gids.split(","));
		for (String gid : ids) {
			if (!users.containsKey(uid) || !groups.containsKey(gid)) {
				return fail("1", "小组不存在");
			}
		}
		for (String gid : ids) {
			if (join) {
				set(members, gid).add(uid);
			} else {
				set(members, gid).remove(uid);
			}
		}
		return ok();
	}

	// ---------------------------------------------------------------- messages, reminds

	private JSONObject sendMessage(String uid, String to, String text) {
		if (!users.containsKey(uid) || !users.containsKey(to) || uid.equals(to)) {
			return fail("1", "发送失败");
		}
		if (text.trim().isEmpty()) {
			return fail("2", "请输入内容");
		}
		messages.add(obj("message_id", next(), "from", uid, "to", to, "message", text, "dateline", stamp(),
				"unread", true, "delFrom", false, "delTo", false));
		return ok();
	}

	private static boolean visible(JSONObject m, String uid) {
		return m.optString("from").equals(uid) && !m.optBoolean("delFrom")
				|| m.optString("to").equals(uid) && !m.optBoolean("delTo");
	}

	private static String partner(JSONObject m, String uid) {
		return m.optString("from").equals(uid) ? m.optString("to") : m.optString("from");
	}

	private static boolean unreadBy(JSONObject m, String uid) {
		return m.optBoolean("unread") && m.optString("to").equals(uid);
	}

	/** 私信列表: 每个对方一行 (最新一条), 新的在前 */
	private JSONObject threads(Req r) {
		String uid = r.get("uid");
		Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
		for (JSONObject m : desc(messages, "dateline")) {
			if (!visible(m, uid)) {
				continue;
			}
			String other = partner(m, uid);
			JSONObject row = rows.get(other);
			if (row == null) {
				long t = m.optLong("dateline");
				rows.put(other, row = obj("uid", other, "username", name(other), "avatar", avatar(other),
						"message", m.optString("message"), "dateline", t, "dateformat", date("MM-dd HH:mm", t), "newcount", 0));
			}
			put(row, "newcount", row.optInt("newcount") + (unreadBy(m, uid) ? 1 : 0));
		}
		for (JSONObject row : rows.values()) {
			put(row, "is_new", row.optInt("newcount") > 0 ? "1" : "0");
		}
		List<JSONObject> pg = since(new ArrayList<JSONObject>(rows.values()), r);
		return pg.isEmpty() ? fail("404", "没有私信", "result", obj("count", 0, "list", new JSONArray()))
				: ok("result", obj("count", pg.size(), "list", new JSONArray(pg)));
	}

	/** 与 senduid 的对话, 新的在前; 读过的标为已读 */
	private JSONObject conversation(Req r) {
		String uid = r.get("uid"), other = r.get("senduid");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject m : desc(messages, "dateline")) {
			if (visible(m, uid) && partner(m, uid).equals(other)) {
				long t = m.optLong("dateline");
				String from = m.optString("from");
				all.add(obj("message_id", m.optString("message_id"), "uid", from, "username", name(from),
						"avatar", avatar(from), "message", m.optString("message"), "dateline", t,
						"dateformat", date("MM-dd HH:mm", t), "newcount", 0, "is_new", unreadBy(m, uid) ? "1" : "0"));
			}
		}
		List<JSONObject> pg = since(all, r);
		for (JSONObject m : messages) {
			if (unreadBy(m, uid) && m.optString("from").equals(other)) {
				put(m, "unread", false);
			}
		}
		return pg.isEmpty() ? fail("404", "没有私信", "result", obj("count", 0, "list", new JSONArray()))
				: ok("result", obj("count", pg.size(), "list", new JSONArray(pg)));
	}

	/** 按 since_time/direction 取 count 条 (desc 新的在前); reset 不是 "0" 时取最新的 */
	private static List<JSONObject> since(List<JSONObject> desc, Req r) {
		int count = num(r.get("count"), 10);
		long t = lnum(r.get("since_time"));
		boolean reset = !"0".equals(r.get("reset")), newer = "1".equals(r.get("direction"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject x : desc) {
			long d = x.optLong("dateline");
			if (reset || (newer ? d > t : d < t)) {
				out.add(x);
			}
		}
		// 更新时取紧接 since_time 的那几条, 不留空隙
		return !reset && newer ? out.subList(Math.max(0, out.size() - count), out.size())
				: out.subList(0, Math.min(count, out.size()));
	}

	/** 删除一条 (messageId) 或与 other 的全部私信, 只对 uid 这一方删除 */
	private JSONObject deleteMessages(String uid, String other, String messageId) {
		boolean done = false;
		for (JSONObject m : messages) {
			if (visible(m, uid) && (messageId != null ? m.optString("message_id").equals(messageId)
					: partner(m, uid).equals(other))) {
				put(m, m.optString("from").equals(uid) ? "delFrom" : "delTo", true);
				done = true;
			}
		}
		return done ? ok() : fail("1", "删除失败");
	}

	private JSONObject newCount(String uid) {
		int m = 0, n = 0;
		for (JSONObject x : messages) {
			m += unreadBy(x, uid) && !x.optBoolean("delTo") ? 1 : 0;
		}
		for (JSONObject x : where(reminds, "uid", uid)) {
			n += "0".equals(x.optString("notify_status")) ? 1 : 0;
		}
		return ok("result", obj("message_count", m, "notify_count", n));
	}

	/** 给 to 一条提醒 (不提醒自己) */
	private void remind(String to, String from, String type, String fromId, String html) {
		if (!users.containsKey(to) || to.equals(from)) {
			return;
		}
		long t = stamp();
		String id = next();
		reminds.add(obj("id", id, "nid", id, "uid", to, "author", name(from), "author_uid", from, "avatar", avatar(from),
				"create_time", "" + t, "datestr", date("MM-dd HH:mm", t), "from_id", fromId, "from_type", type,
				"grade", "0", "is_other", "0", "note_content", html, "notify_status", "0", "notify_type", type,
				"notify_values", ""));
	}

	/** 提醒列表, 新的在前; 列出的标为已读 (notify_status "1") */
	private JSONObject notifies(Req r) throws JSONException {
		List<JSONObject> all = desc(where(reminds, "uid", r.get("uid")), "create_time");
		JSONArray a = new JSONArray();
		for (JSONObject n : page(all, r.get("page"), r.get("pagecount"), 10)) {
			a.put(new JSONObject(n.toString()));
			n.put("notify_status", "1");
		}
		return a.length() == 0 ? fail("8", "没有提醒", "result", obj("count", 0, "data", a))
				: ok("result", obj("count", all.size(), "data", a));
	}

	// ---------------------------------------------------------------- projects

	private JSONObject projectItem(JSONObject p) {
		String id = p.optString("id");
		return obj("proj_id", id, "proj_name", p.optString("name"), "proj_desc", p.optString("desc"),
				"proj_img", IMG + "p/" + id + ".jpg", "proj_min_img", IMG + "p/" + id + "_s.jpg",
				"proj_pass_time", p.optString("time"), "proj_comment_num", "" + where(reviews, "proj_id", id).size(),
				"img_num", "" + p.optJSONArray("imgs").length(), "proj_hot", "" + hot(p, "1002"),
				"proj_attr", p.optString("attr"), "class_name", className(p.optString("class")), "addr", p.optString("addr"));
	}

	/** 第一页 (page 1, 无 time) 为空时照常答 errNo 0; 后面的页和按 time 刷新为空时答没有数据 */
	private JSONObject projectPage(List<JSONObject> pg, Req r) {
		JSONArray a = new JSONArray();
		for (JSONObject p : pg) {
			a.put(projectItem(p));
		}
		boolean first = num(r.get("page"), 1) == 1 && lnum(r.get("time")) == 0;
		return a.length() == 0 && !first ? fail("1", "没有数据", "result", a) : ok("result", a);
	}

	private JSONObject detail(String id) {
		JSONObject p = projects.get(id);
		if (p == null) {
			return fail("1", "项目不存在");
		}
		JSONArray imgs = new JSONArray();
		for (JSONObject img : list(p.optJSONArray("imgs"))) {
			imgs.put(obj("id", img.optString("id"), "src", IMG + "p/" + id + "/" + img.optString("id") + ".jpg",
					"img_title", img.optString("title"), "alts", img.optString("title")));
		}
		String uid = p.optString("uid");
		return ok("result", obj("proj_name", p.optString("name"), "proj_name_eng", p.optString("name_eng"),
				"proj_img", IMG + "p/" + id + ".jpg", "proj_desc", p.optString("desc"), "proj_attr", p.optString("attr"),
				"class_name", className(p.optString("class")), "addr", p.optString("addr"), "hot", "" + hot(p, "1002"),
				"time", p.optString("time"), "uname", uid.isEmpty() ? p.optString("uname") : name(uid), "uid", uid,
				"comment_num", "" + where(reviews, "proj_id", id).size(), "imgs", imgs));
	}

	private JSONObject review(String pid, String uid, String content, long time, Req r) {
		JSONObject u = users.get(uid);
		String parent = r.get("parent_id").isEmpty() ? "0" : r.get("parent_id");
		return obj("review_id", next(), "proj_id", pid, "proj_type", projects.get(pid).optString("attr"),
				"login_id", uid, "login_name", name(uid), "login_stars", "1", "user_photo", u == null ? "" : u.optString("avatar"),
				"content", content, "add_date", "" + time, "is_pass", "1", "pass_login", "", "pass_ip", "",
				"pass_date", "" + time, "review_ip", "127.0.0.1", "coin", "0", "parent_id", parent, "reply_uid", parent,
				"ohter_uid", "0", "weibo_id", "", "is_save_weibo", r.get("is_save_weibo").isEmpty() ? "0" : r.get("is_save_weibo"),
				"from_type", "3", "devices", r.get("devices"), "system", r.get("system"), "version", r.get("version"));
	}

	private JSONObject addReview(Req r) {
		String pid = pid(r.get("proj_id")), uid = r.get("login_id"), content = r.get("content");
		JSONObject p = projects.get(pid);
		if (p == null || !users.containsKey(uid)) {
			return fail("1", "评论失败", "is_pass", "0");
		}
		if (content.trim().isEmpty()) {
			return fail("2", "请输入评论内容", "is_pass", "0");
		}
		reviews.add(review(pid, uid, content, stamp(), r));
		String text = esc(name(uid)) + " 评论了你的项目《" + esc(p.optString("name")) + "》：" + esc(content);
		remind(p.optString("uid"), uid, "review", pid, text);
		remind(r.get("parent_id"), uid, "reply", pid, esc(name(uid)) + " 回复了你：" + esc(content));
		if ("1".equals(r.get("is_save_weibo"))) {
			relay(uid, content, IMG + "p/" + pid + ".jpg");
		}
		return ok("is_pass", "1");
	}

	private int hot(JSONObject o, String kind) {
		return o.optInt("hot") + set(hots, kind + "/" + o.optString("id")).size();
	}

	private JSONObject collect(String uid, String kind, String id) {
		for (JSONObject c : collects) {
			if (c.optString("uid").equals(uid) && c.optString("type").equals(kind) && c.optString("collect_id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** 加热 / 收集 (filed) 项目 ("1002") 或作品 ("1007"); type "0" 加, "1" 取消 */
	private JSONObject mark(Req r, String kind, String id, String owner, String what) {
		String uid = r.get("uid"), filed = r.get("filed");
		boolean add = !"1".equals(r.get("type")), changed;
		if (!users.containsKey(uid)) {
			return fail("1", "请先登录");
		}
		if (id == null) {
			return fail("2", "内容不存在");
		}
		if ("proj_hot".equals(filed)) {
			changed = add ? set(hots, kind + "/" + id).add(uid) : set(hots, kind + "/" + id).remove(uid);
		} else if ("proj_collect".equals(filed)) {
			JSONObject c = collect(uid, kind, id);
			changed = add == (c == null);
			if (changed && add) {
				collects.add(obj("id", next(), "uid", uid, "type", kind, "collect_id", id, "create_time", "" + stamp()));
				remind(owner, uid, "collect", id, esc(name(uid)) + " 收藏了你的" + esc(what));
			} else if (changed) {
				collects.remove(c);
			}
		} else {
			return fail("3", "参数错误");
		}
		return changed ? ok() : fail("4", add ? "已经操作过了" : "还没有操作过");
	}

	private JSONObject collectPage(Req r) {
		JSONArray a = new JSONArray();
		List<JSONObject> mine = desc(where(collects, "uid", r.get("uid")), "create_time");
		for (JSONObject c : page(mine, r.get("page"), r.get("pageCount"), 10)) {
			String id = c.optString("collect_id");
			JSONObject item = obj("id", c.optString("id"), "uid", c.optString("uid"), "collect_id", id,
					"type", c.optString("type"), "create_time", c.optString("create_time"), "special", "0");
			if ("1007".equals(c.optString("type"))) {
				JSONObject w = works.get(id);
				String pic = firstPic(w);
				a.put(put(item, "author_id", w.optString("uid"), "author_name", name(w.optString("uid")),
						"title", w.optString("subject"), "description", w.optString("message"), "pic", pic,
						"min_images", pic, "class_id", w.optString("ptype"), "link", WORK_PAGE + id + ".html",
						"display", w.optString("display")));
			} else {
				JSONObject p = projects.get(id);
				String uid = p.optString("uid"), pic = IMG + "p/" + id + "_s.jpg";
				a.put(put(item, "author_id", uid, "author_name", uid.isEmpty() ? p.optString("uname") : name(uid),
						"title", p.optString("name"), "description", p.optString("desc"), "pic", pic, "min_images", pic,
						"class_id", p.optString("class"), "link", PROJECT_PAGE + id + ".html", "display", "1"));
			}
		}
		return a.length() == 0 ? fail("1", "没有收藏", "result", a) : ok("result", a);
	}

	// ---------------------------------------------------------------- works

	private static String firstPic(JSONObject w) {
		JSONObject p = w.optJSONArray("pics").optJSONObject(0);
		return p == null ? "" : p.optString("url");
	}

	private static String typeName(String projType) {
		return "1".equals(projType) ? "实景照片" : "2".equals(projType) ? "设计方案" : "效果图";
	}

	private JSONObject workItem(JSONObject w) {
		String id = w.optString("id"), uid = w.optString("uid"), pic = firstPic(w);
		JSONObject o = obj("worksid", id, "uid", uid, "username", name(uid), "tag", users.get(uid).optString("tag"),
				"hot", "" + hot(w, "1007"), "favtimes", "" + where(where(collects, "type", "1007"), "collect_id", id).size(),
				"replynum", "" + where(replies, "works_id", id).size(), "imgcount", "" + w.optJSONArray("pics").length(),
				"time", w.optString("dateline"), "catid", w.optString("ptype"), "proj_id", "", "wtype_name", "作品",
				"ptype_name", className(w.optString("ptype")), "proj_type_name", typeName(w.optString("proj_type")),
				"filepath", pic, "img", pic, "img_560_270", pic, "img_150_114", pic, "thumb_640", pic, "thumb_560", pic,
				"thumb_120", pic);
		for (String k : new String[] { "subject", "message", "dateline", "display", "viewnum", "wtype", "ptype",
				"proj_type", "inout", "resideprovince", "residecity", "ocountry", "ocity" }) {
			put(o, k, w.optString(k));
		}
		return o;
	}

	private JSONObject workDetail(String id, String viewer) {
		JSONObject w = works.get(id);
		if (w == null) {
			return fail("1", "作品不存在");
		}
		String uid = w.optString("uid"), caption = "";
		JSONArray pics = new JSONArray(), attr = new JSONArray();
		for (JSONObject p : list(w.optJSONArray("pics"))) {
			pics.put(obj("picid", p.optString("picid"), "title", p.optString("title"), "imgurl", p.optString("url"),
					"filepath_560", p.optString("url")));
			caption = caption.isEmpty() ? p.optString("title") : caption;
		}
		if (!w.optString("design_style").isEmpty()) {
			attr.put(obj("info_title", "风格", "info_type", w.optString("design_style")));
		}
		if (!w.optString("scaleindex").isEmpty()) {
			attr.put(obj("info_title", "面积", "info_type", w.optString("scaleindex") + w.optString("unit")));
		}
		JSONObject o = obj("uid", uid, "username", name(uid), "avatar", avatar(uid), "user_tag", users.get(uid).optString("tag"),
				"dateline", date("yyyy-MM-dd", w.optLong("dateline")), "replynum", "" + where(replies, "works_id", id).size(),
				"hot", "" + hot(w, "1007"), "ptype_name", className(w.optString("ptype")),
				"message", caption.isEmpty() ? w.optString("message") : caption,
				"liked", set(hots, "1007/" + id).contains(viewer) ? 1 : 0, "is_collect", collect(viewer, "1007", id) != null ? 1 : 0,
				"user_friend", uid.equals(viewer) || set(follows, viewer).contains(uid) ? 1 : 0,
				"pic_array", pics, "attr", attr);
		for (String k : new String[] { "subject", "designperson", "proj_design", "pendtimes", "proj_type", "projectbuild",
				"viewnum", "proj_grapher", "noreply", "inout", "resideprovince", "residecity", "ocountry", "ocity", "wtype" }) {
			put(o, k, w.optString(k));
		}
		return ok("result", o);
	}

	/** 发布作品: 新作品 display "0" (只在"全部作品"里), 最新的在前 */
	private JSONObject publish(Req r) {
		String uid = r.get("uid"), subject = r.get("subject");
		if (!users.containsKey(uid)) {
			return fail("1", "请先登录");
		}
		if (subject.trim().isEmpty()) {
			return fail("2", "请填写作品名称");
		}
		JSONArray in;
		try {
			in = new JSONArray(r.get("pics"));
		} catch (JSONException e) {
			in = new JSONArray();
		}
		if (in.length() == 0) {
			return fail("3", "请上传作品图片");
		}
		JSONArray pics = new JSONArray();
		for (JSONObject p : list(in)) {
			pics.put(obj("picid", next(), "url", p.optString("pic_url"), "title", p.optString("title")));
		}
		String id = next();
		JSONObject w = obj("id", id, "uid", uid, "display", "0", "dateline", "" + stamp(), "viewnum", "0", "hot", "0",
				"pics", pics, "wtype", r.get("wtype").isEmpty() ? "2" : r.get("wtype"),
				"proj_type", r.get("proj_type").isEmpty() ? "2" : r.get("proj_type"),
				"noreply", r.get("noreply").isEmpty() ? "0" : r.get("noreply"));
		for (String k : new String[] { "subject", "message", "ptype", "inout", "resideprovince", "residecity", "ocountry",
				"ocity", "proj_design", "designperson", "projectbuild", "scaleindex", "unit", "design_style" }) {
			put(w, k, r.get(k));
		}
		works.put(id, w);
		if ("1".equals(r.get("is_sendweibo"))) {
			relay(uid, "发布了作品《" + subject + "》", firstPic(w));
		}
		return ok("result", obj("worksid", id));
	}

	private JSONObject addComment(Req r) {
		String uid = r.get("uid"), text = r.get("message");
		JSONObject w = works.get(r.get("works_id"));
		if (w == null || !users.containsKey(uid)) {
			return fail("1", "评论失败");
		}
		if ("1".equals(w.optString("noreply"))) {
			return fail("2", "作者不允许评论");
		}
		if (text.trim().isEmpty()) {
			return fail("3", "请输入评论内容");
		}
		String id = w.optString("id");
		replies.add(obj("cid", next(), "works_id", id, "uid", uid, "username", name(uid), "message", text,
				"dateline", "" + stamp()));
		remind(w.optString("uid"), uid, "comment", id,
				esc(name(uid)) + " 评论了你的作品《" + esc(w.optString("subject")) + "》：" + esc(text));
		if ("1".equals(r.get("is_send_weibo"))) {
			relay(uid, text, firstPic(w));
		}
		return ok();
	}

	private void relay(String uid, String content, String pic) {
		relays.add(obj("uid", uid, "content", content, "picUrl", pic, "time", "" + stamp()));
	}

	// ---------------------------------------------------------------- files and pages

	/** 存下上传的文件, 返回取回它的地址 */
	private String store(byte[] data) {
		String path = "/upload/" + next() + ".jpg";
		uploads.put(path, data);
		return IMG + path.substring(1);
	}

	/** 应用内浏览器打开的用户页 (含其作品) 和小组页 */
	private String page(Req r) {
		String title = null;
		StringBuilder body = new StringBuilder();
		Matcher u = Pattern.compile("^/u/?(\\d+)").matcher(r.path);
		Matcher g = Pattern.compile("_group_(\\d+)").matcher(r.path);
		if (r.host.matches("t\\.site\\.example|t\\.community\\.example|people\\.example") && u.find()
				&& users.containsKey(u.group(1))) {
			title = name(u.group(1));
			for (JSONObject w : desc(where(works.values(), "uid", u.group(1)), "dateline")) {
				body.append("<li>").append(esc(w.optString("subject"))).append("</li>");
			}
		} else if (r.host.equals("bbs.forum.example") && g.find() && groups.containsKey(g.group(1))) {
			JSONObject group = groups.get(g.group(1));
			title = group.optString("group_name");
			body.append("<li>").append(esc(group.optString("introduce"))).append("</li>");
		}
		return title == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3><ul>" + body + "</ul></body></html>";
	}

	// ---------------------------------------------------------------- helpers

	private String next() {
		return "" + nextId++;
	}

	/** 当前 Unix 秒, 严格递增, 让按时间翻页的列表不漏同一秒的新内容 */
	private long stamp() {
		lastStamp = Math.max(System.currentTimeMillis() / 1000, lastStamp + 1);
		return lastStamp;
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private String name(String uid) {
		JSONObject u = users.get(uid);
		return u == null ? "" : u.optString("username");
	}

	/** 上传过头像的用上传地址, 否则按 uid 的头像地址 (同 DataUtil.uid2Url) */
	private String avatar(String uid) {
		JSONObject u = users.get(uid);
		if (u != null && !u.optString("avatar").isEmpty()) {
			return u.optString("avatar");
		}
		String s = String.format("%9s", uid).replace(' ', '0');
		return "http://attach.avatar-host.example/avatar/" + s.substring(0, 3) + "/" + s.substring(3, 5) + "/"
				+ s.substring(5, 7) + "/" + s.substring(7, 9) + "_avatar_middle.jpg";
	}

	private String className(String id) {
		for (JSONObject c : categories) {
			if (c.optString("class").equals(id)) {
				return c.optString("class_name");
			}
		}
		return "";
	}

	/** 推荐链接里截出的 id 带着结尾的 "." */
	private static String pid(String id) {
		return id.replaceAll("\\.+$", "");
	}

	private static String or(String s) {
		return s == null ? "" : s;
	}

	private static int num(String s, int def) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static long lnum(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String date(String pattern, long seconds) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Set<String> set(Map<String, Set<String>> map, String key) {
		Set<String> s = map.get(key);
		if (s == null) {
			map.put(key, s = new LinkedHashSet<String>());
		}
		return s;
	}

	/** 第 page 页 (从 1 起), 每页 size 条 */
	private static <T> List<T> page(List<T> all, String page, String size, int def) {
		int n = num(size, def), from = (num(page, 1) - 1) * n;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + n)));
	}

	/** 按 key (数字) 从大到小 */
	private static List<JSONObject> desc(Collection<JSONObject> c, final String key) {
		List<JSONObject> l = new ArrayList<JSONObject>(c);
		Collections.sort(l, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong(key), a.optLong(key));
			}
		});
		return l;
	}

	private static List<JSONObject> where(Collection<JSONObject> c, String key, String value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : c) {
			if (o.optString(key).equals(value)) {
				l.add(o);
			}
		}
		return l;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	private static JSONObject put(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static JSONObject obj(Object... kv) {
		return put(new JSONObject(), kv);
	}

	private static JSONObject ok(Object... kv) {
		return put(obj("errNo", "0"), kv);
	}

	private static JSONObject fail(String errNo, String msg, Object... kv) {
		return put(obj("errNo", errNo, "msg", msg), kv);
	}
}
