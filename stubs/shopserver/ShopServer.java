/*
 * Stand-in for the shop server, which can't be had here. It answers the calls that the app makes
 * (see README) from its own catalogue in stubs/catalogue.json, keeps users, addresses, collections
 * and orders in memory, and serves every picture path as a small solid-colour PNG.
 * Start: see README (it listens on the port of the app's string app_host).
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {
	static final int PAGE_SIZE = 3;

	private final JSONObject catalogue;
	private final Map<String, JSONObject> goods = new LinkedHashMap<>();
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final List<JSONObject> addresses = new ArrayList<>();
	private final List<String[]> collections = new ArrayList<>();
	private final List<JSONObject> orders = new ArrayList<>();
	private final Random random = new Random();

	ShopServer(JSONObject catalogue) {
		this.catalogue = catalogue;
		for (Object o : catalogue.getJSONArray("goods")) {
			goods.put(((JSONObject) o).getString("id"), (JSONObject) o);
		}
		for (Object o : catalogue.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			addUser(u.getString("user_name"), u.getString("password"), u.getString("email"), u.getString("phone")).putAll(u);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : port();
		start(port);
		System.out.println("shop server on port " + port);
	}

	public static HttpServer start(int port) throws Exception {
		JSONObject data = JSON.parseObject(Files.readString(Path.of("stubs/catalogue.json")));
		ShopServer shop = new ShopServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", shop::handle);
		server.start();
		return server;
	}

	/** The port of the app's string app_host, so that the app and the stub agree. */
	static int port() throws Exception {
		Matcher m = Pattern.compile("name=\"app_host\">http://[^:/]+:(\\d+)/")
				.matcher(Files.readString(Path.of("src/main/res/values/strings.xml")));
		m.find();
		return Integer.parseInt(m.group(1));
	}

	/** Starts the server on app_host's port unless one already answers there. */
	public static void ensureRunning() throws Exception {
		try {
			start(port());
		} catch (BindException alreadyRunning) {
			// a shop server started earlier (by README's command or another test run) serves
		}
	}

	private synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if (path.startsWith("images/")) {
				send(ex, "image/png", png(path));
				return;
			}
			Object answer = answer(path, p);
			byte[] body = (answer instanceof String ? (String) answer : JSON.toJSONString(answer))
					.getBytes(StandardCharsets.UTF_8);
			send(ex, "text/plain; charset=utf-8", body);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	Object answer(String path, Map<String, String> p) {
		String act = p.getOrDefault("act", "");
		switch (path) {
		case "data365.php":
			return banners("link", "link", "item_url");
		case "home.php":
			JSONObject home = new JSONObject();
			home.put("response", "ok");
			home.put("home_banner", banners("title", "title", "pic"));
			return home;
		case "category.php":
			return "list".equals(act) ? page(inCategory(p.get("id")), p) : categories(catalogue.getJSONArray("categories"));
		case "search.php":
			String key = p.getOrDefault("keywords", "");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject g : goods.values()) {
				if (!key.isEmpty() && g.getString("name").contains(key)) {
					found.add(g);
				}
			}
			return page(found, p);
		case "index.php":
			return section(Integer.parseInt(p.getOrDefault("type", "0")));
		case "goods.php":
			return details(goods.get(p.get("id")));
		case "shake.php":
			List<String> ids = new ArrayList<>(goods.keySet());
			return one("goods_id", ids.get(random.nextInt(ids.size())));
		case "group_buy.php":
			JSONArray groups = new JSONArray();
			for (Object o : catalogue.getJSONArray("group_buy")) {
				JSONObject g = goods.get(((JSONObject) o).getString("goods_id"));
				JSONObject row = one("act_name", ((JSONObject) o).getString("act_name"));
				row.put("shop_price", g.getString("shop_price"));
				row.put("original_img", g.getString("img"));
				row.put("goods_id", g.getString("id"));
				groups.add(row);
			}
			return groups;
		case "miaosha.php":
			return miaosha();
		case "user.php":
			return "login".equals(act) ? login(p) : user(act, p);
		default:
			return "";
		}
	}

	private JSONArray banners(String from, String titleKey, String picKey) {
		JSONArray list = new JSONArray();
		for (Object o : catalogue.getJSONArray("banners")) {
			JSONObject row = one(titleKey, ((JSONObject) o).getString(from));
			row.put(picKey, ((JSONObject) o).getString("pic"));
			list.add(row);
		}
		return list;
	}

	/** Categories in the app's form: cat_id holds the children, [] for none. */
	private JSONArray categories(JSONArray source) {
		JSONArray list = new JSONArray();
		for (Object o : source) {
			JSONObject c = (JSONObject) o;
			JSONObject row = one("id", c.getString("id"));
			row.put("name", c.getString("name"));
			row.put("logo", c.getString("logo"));
			row.put("cat_id", categories(c.getJSONArray("children")));
			list.add(row);
		}
		return list;
	}

	/** Goods of a category and of all categories below it. */
	private List<JSONObject> inCategory(String id) {
		List<String> ids = new ArrayList<>();
		collect(catalogue.getJSONArray("categories"), id, false, ids);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject g : goods.values()) {
			if (ids.contains(g.getString("cat"))) {
				list.add(g);
			}
		}
		return list;
	}

	private void collect(JSONArray categories, String id, boolean inside, List<String> ids) {
		for (Object o : categories) {
			JSONObject c = (JSONObject) o;
			boolean in = inside || c.getString("id").equals(id);
			if (in) {
				ids.add(c.getString("id"));
			}
			collect(c.getJSONArray("children"), id, in, ids);
		}
	}

	private JSONObject page(List<JSONObject> list, Map<String, String> p) {
		int page = Integer.parseInt(p.getOrDefault("page", "1"));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(list.size(), page * PAGE_SIZE); i++) {
			JSONObject g = list.get(i);
			JSONObject row = one("goods_id", g.getString("id"));
			row.put("goods_name", g.getString("name"));
			row.put("market_price", g.getString("market_price"));
			row.put("shop_price", g.getString("shop_price"));
			row.put("url", "goods.php?id=" + g.getString("id"));
			row.put("type", g.getString("cat"));
			row.put("goods_brief", g.getString("brief"));
			row.put("goods_thumb", g.getString("img"));
			row.put("goods_img", g.getString("img"));
			rows.add(row);
		}
		JSONObject answer = one("sumpage", String.valueOf((list.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		answer.put("pagelist", rows);
		return answer;
	}

	/** The home sections 1..6; section 5 names its goods goods_id and goods_name. */
	private JSONArray section(int type) {
		JSONArray list = new JSONArray();
		for (JSONObject g : goods.values()) {
			if (g.getJSONArray("sections").contains(type)) {
				JSONObject row = one(type == 5 ? "goods_id" : "id", g.getString("id"));
				row.put(type == 5 ? "goods_name" : "name", g.getString("name"));
				row.put("shop_price", g.getString("shop_price"));
				row.put("goods_img", g.getString("img"));
				list.add(row);
			}
		}
		return list;
	}

	private JSONObject details(JSONObject g) {
		JSONObject answer = new JSONObject();
		if (g != null) {
			JSONObject info = one("goods_id", g.getString("id"));
			info.put("goods_sn", g.getString("sn"));
			info.put("goods_name", g.getString("name"));
			info.put("market_price", g.getString("market_price"));
			info.put("shop_price", g.getString("shop_price"));
			BigDecimal rate = new BigDecimal(g.getString("shop_price")).multiply(BigDecimal.TEN)
					.divide(new BigDecimal(g.getString("market_price")), 1, BigDecimal.ROUND_HALF_UP);
			info.put("zhekou", rate.toPlainString() + "折");
			info.put("goods_desc", g.getString("desc"));
			info.put("listimg", g.getString("img"));
			answer.put("goods_info", info);
		}
		return answer;
	}

	private JSONArray miaosha() {
		JSONArray list = new JSONArray();
		long now = System.currentTimeMillis();
		for (Object o : catalogue.getJSONArray("miaosha")) {
			JSONObject m = (JSONObject) o;
			JSONObject g = goods.get(m.getString("goods_id"));
			JSONObject row = one("goods_id", g.getString("id"));
			row.put("goods_name", g.getString("name"));
			row.put("shop_price", g.getString("shop_price"));
			row.put("price", g.getString("market_price"));
			row.put("original_img", g.getString("img"));
			row.put("start_time", String.valueOf(now + m.getLongValue("start_hours") * 3600000L));
			row.put("end_time", String.valueOf(now + m.getLongValue("end_hours") * 3600000L));
			list.add(row);
		}
		return list;
	}

	private Object login(Map<String, String> p) {
		JSONObject u = users.get(p.getOrDefault("username", ""));
		if (u == null || !u.getString("password").equals(p.get("password"))) {
			return "用户名或密码错误";
		}
		JSONObject user = one("user_id", u.getString("user_id"));
		for (String key : new String[] { "email", "user_name", "user_money", "pay_points" }) {
			user.put(key, u.getString(key));
		}
		return user;
	}

	private JSONObject addUser(String name, String password, String email, String phone) {
		JSONObject u = one("user_id", String.valueOf(users.size() + 1));
		u.put("user_name", name);
		u.put("password", password);
		u.put("email", email);
		u.put("phone", phone);
		u.put("user_money", "0.00");
		u.put("pay_points", "0");
		users.put(name, u);
		return u;
	}

	private JSONObject userById(String id) {
		for (JSONObject u : users.values()) {
			if (u.getString("user_id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	private Object user(String act, Map<String, String> p) {
		switch (act) {
		case "act_register":
			return register(p);
		case "insert_address":
			return insertAddress(p);
		case "address_list":
			JSONArray list = new JSONArray();
			for (JSONObject a : addresses) {
				if (a.getString("user_id").equals(p.get("uid"))) {
					list.add(a);
				}
			}
			return list;
		case "jsoncollect":
			return collect(p.get("user_id"), p.get("id"));
		case "collection_list":
			return collectionList(p);
		case "insert_order":
			return insertOrder(p);
		case "order_list":
			JSONArray mine = new JSONArray();
			for (JSONObject o : orders) {
				if (o.getString("user_id").equals(p.get("user_id"))) {
					JSONObject row = one("order_sn", o.getString("order_sn"));
					row.put("order_amount", o.getString("order_amount"));
					mine.add(row);
				}
			}
			return mine;
		default:
			return "";
		}
	}

	private String register(Map<String, String> p) {
		String name = p.getOrDefault("username", "").trim();
		String password = p.getOrDefault("password", "");
		if (name.isEmpty() || password.isEmpty()) {
			return "用户名和密码不能为空";
		}
		if (!password.equals(p.get("confirm_password"))) {
			return "两次密码输入不一致";
		}
		if (p.getOrDefault("email", "").isEmpty() || p.getOrDefault("extend_field5", "").isEmpty()) {
			return "电子邮件和手机号码不能为空";
		}
		if (users.containsKey(name)) {
			return "用户名 " + name + " 已经存在";
		}
		addUser(name, password, p.get("email"), p.get("extend_field5"));
		return "注册成功";
	}

	private String insertAddress(Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		if (userById(uid) == null || p.getOrDefault("consignee", "").isEmpty() || p.getOrDefault("address", "").isEmpty()) {
			return "0";
		}
		JSONObject address = null;
		for (JSONObject a : addresses) {
			if (a.getString("address_id").equals(p.get("address_id")) && a.getString("user_id").equals(uid)) {
				address = a;
			}
		}
		if (address == null) {
			address = one("address_id", String.valueOf(addresses.size() + 1));
			address.put("user_id", uid);
			addresses.add(address);
		}
		address.put("consignee", p.get("consignee"));
		address.put("address", p.get("address"));
		address.put("mobile", p.getOrDefault("mobile", ""));
		address.put("tel", p.getOrDefault("tel", ""));
		address.put("email", p.getOrDefault("email", ""));
		return address.getString("address_id");
	}

	private JSONObject collect(String userId, String goodsId) {
		String message;
		if (userById(userId) == null) {
			message = "请先登录";
		} else if (!goods.containsKey(goodsId)) {
			message = "该商品不存在";
		} else if (collections.stream().anyMatch(c -> c[0].equals(userId) && c[1].equals(goodsId))) {
			message = "该商品已经存在于您的收藏夹中";
		} else {
			collections.add(new String[] { userId, goodsId });
			message = "该商品已经成功地加入了您的收藏夹";
		}
		return one("message", message);
	}

	private JSONObject collectionList(Map<String, String> p) {
		List<JSONObject> mine = new ArrayList<>();
		for (int i = 0; i < collections.size(); i++) {
			String[] c = collections.get(i);
			if (c[0].equals(p.get("user_id"))) {
				JSONObject g = goods.get(c[1]);
				JSONObject row = one("goods_id", g.getString("id"));
				row.put("goods_name", g.getString("name"));
				row.put("is_attention", "0");
				row.put("market_price", g.getString("market_price"));
				row.put("shop_price", g.getString("shop_price"));
				row.put("rec_id", String.valueOf(i + 1));
				row.put("url", "goods.php?id=" + g.getString("id"));
				mine.add(row);
			}
		}
		int n = Integer.parseInt(p.getOrDefault("page", "1"));
		JSONObject answer = one("sumpage", String.valueOf((mine.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		answer.put("page_list", mine.subList(Math.min(mine.size(), (n - 1) * PAGE_SIZE), Math.min(mine.size(), n * PAGE_SIZE)));
		return answer;
	}

	/** An unpaid order priced from the catalogue; "0" without a user or goods. */
	private String insertOrder(Map<String, String> p) {
		String goodsList = p.getOrDefault("goods", "");
		if (userById(p.getOrDefault("user_id", "")) == null || goodsList.isEmpty()) {
			return "0";
		}
		BigDecimal amount = BigDecimal.ZERO;
		for (String part : goodsList.split("\\|")) {
			String[] idNum = part.split(":");
			JSONObject g = idNum.length == 2 ? goods.get(idNum[0]) : null;
			if (g == null || !idNum[1].matches("[1-9][0-9]*")) {
				return "0";
			}
			amount = amount.add(new BigDecimal(g.getString("shop_price")).multiply(new BigDecimal(idNum[1])));
		}
		JSONObject order = one("order_sn", String.format("2026%06d", orders.size() + 1));
		order.put("user_id", p.get("user_id"));
		order.put("order_amount", amount.toPlainString());
		order.put("pay_status", "unpaid");
		order.putAll(Map.of("consignee", p.getOrDefault("consignee", ""), "address", p.getOrDefault("address", ""),
				"pay_name", p.getOrDefault("pay_name", "")));
		orders.add(order);
		return order.getString("order_sn");
	}

	private static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put(key, value);
		return o;
	}

	/** A 16 x 16 PNG of one colour, the colour taken from the path. */
	static byte[] png(String path) throws Exception {
		int rgb = path.hashCode() & 0xFFFFFF;
		byte[] raw = new byte[16 * (1 + 16 * 3)];
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				int at = y * 49 + 1 + x * 3;
				raw[at] = (byte) (rgb >> 16);
				raw[at + 1] = (byte) (rgb >> 8);
				raw[at + 2] = (byte) rgb;
			}
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(data)) {
			z.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", data.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
