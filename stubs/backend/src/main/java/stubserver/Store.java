// Stand-in for the shop's HTTP backend (its database): everything in memory, started from the seed
// file, with the views that turn stored rows into the beans the app parses (field names from bean/).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import static stubserver.StubServer.no;

class Store {
	final String url;
	final JSONObject seed;
	final List<JSONObject> users = new ArrayList<>(), products = new ArrayList<>(), carts = new ArrayList<>(),
			orders = new ArrayList<>(), addresses = new ArrayList<>(), collects = new ArrayList<>(),
			moments = new ArrayList<>(), comments = new ArrayList<>(), likes = new ArrayList<>(),
			messages = new ArrayList<>(), applies = new ArrayList<>(), devices = new ArrayList<>();
	/** paraCountId -> leaf of a product's para tree (holds its stock in leftCount); goodsId = paraCountId / 100 */
	final Map<Integer, JSONObject> leaves = new HashMap<>();
	final Map<String, String> smsCodes = new java.util.concurrent.ConcurrentHashMap<>();
	/** user ids whose phone passed the SMS check and may now set a new password */
	final java.util.Set<Integer> pswAllowed = new java.util.HashSet<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	private int nextId = 1000;

	Store(String url, String seedPath) {
		this.url = url;
		try {
			seed = JSON.parseObject(Files.readString(Paths.get(seedPath)));
		} catch (IOException e) {
			throw new UncheckedIOException("seed file " + Paths.get(seedPath).toAbsolutePath(), e);
		}
		long now = System.currentTimeMillis();
		for (JSONObject u : list(seed, "users")) {
			u.put("headPic", pic(u.getString("headPic")));
			u.put("cityName", cityName(u.getIntValue("cityId")));
			u.put("uuid", UUID.randomUUID().toString());
			u.put("addTime", now - u.getIntValue("hoursAgo") * 3600000L);
			users.add(u);
		}
		for (JSONObject p : list(seed, "products")) {
			JSONArray pics = new JSONArray();
			for (Object n : p.getJSONArray("pictures"))
				pics.add(pic((String) n));
			p.put("introPicture", pics);
			p.put("coverPicture", pics.get(0));
			p.put("introUrl", url + "goods/shareGoodsService.html?id=" + p.get("id"));
			p.put("typeTag", p.getIntValue("isHot") == 1 ? "热卖" : p.getIntValue("isNew") == 1 ? "新品"
					: seed.getJSONObject("types").getString(p.getString("typeId")));
			p.put("paraCountList", paraTree(p, p.getJSONArray("params"), 0, new int[1]));
			products.add(p);
		}
		for (JSONObject m : list(seed, "moments")) {
			m.put("photos", m.getJSONArray("photos").stream().map(n -> pic((String) n)).collect(Collectors.toList()));
			m.put("addTime", now - m.getIntValue("hoursAgo") * 3600000L);
			moments.add(m);
		}
		for (JSONObject a : list(seed, "addresses"))
			addresses.add(a.fluentPut("id", id()));
		for (JSONObject o : list(seed, "orders")) {
			List<JSONObject> items = list(o, "items");
			items.forEach(i -> i.put("id", id()));
			JSONObject order = newOrder(o.getIntValue("userId"), items);
			JSONObject a = find(addresses, "userId", o.get("userId"));
			order.fluentPut("paymentStatus", o.get("paymentStatus")).fluentPut("addressId", a == null ? null : a.get("id"))
					.fluentPut("expressName", o.getOrDefault("expressName", "")).put("expressNo", o.getOrDefault("expressNo", ""));
		}
		for (JSONObject c : list(seed, "comments"))
			addComment(c.getIntValue("userId"), find(moments, "id", c.get("dynamicId")), null, c.getString("content"));
		for (JSONObject l : list(seed, "likes"))
			likes.add(l.fluentPut("id", id()).fluentPut("addTime", now));
		for (JSONObject b : list(seed, "banners"))
			b.fluentPut("coverPicture", pic(b.getString("coverPicture"))).put("content", b.getString("content").replace("{url}", url));
		for (JSONObject n : list(seed, "notices"))
			n.fluentPut("addTime", now - n.getIntValue("hoursAgo") * 3600000L).put("content", n.getString("content").replace("{url}", url));
	}

	/** The rows under key (the same objects, so changes stay in the seed). */
	static List<JSONObject> list(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? new ArrayList<>() : a.stream().map(x -> (JSONObject) x).collect(Collectors.toList());
	}

	int id() {
		return nextId++;
	}

	/** A seed picture name as this server's URL. */
	String pic(String name) {
		return name == null || name.isEmpty() ? "" : url + "files/" + name;
	}

	/** A small PNG coloured after its name, standing in for the shop's pictures. */
	byte[] picture(String name) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int color = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, (x - 32) * (x - 32) + (y - 32) * (y - 32) < 144 ? 0xffffff : color);
		return StubServer.bytes(img);
	}

	static String cleanPath(String path) {
		return path.replaceAll("^/+", "");
	}

	// Product paras: "params" is a list of levels ["颜色","棕色","黑色"]; leaves get ids goodsId*100+n and the stock.
	private JSONArray paraTree(JSONObject p, JSONArray levels, int level, int[] n) {
		JSONArray out = new JSONArray();
		JSONArray spec = levels.getJSONArray(level);
		for (int i = 1; i < spec.size(); i++) {
			JSONObject node = new JSONObject(true).fluentPut("paraName", spec.get(0)).fluentPut("para", spec.get(i))
					.fluentPut("price", p.get("price")).fluentPut("originalPrice", p.get("originalPrice"));
			if (level + 1 < levels.size()) {
				node.put("list", paraTree(p, levels, level + 1, n));
			} else {
				int leafId = p.getIntValue("id") * 100 + ++n[0];
				node.put("id", leafId);
				node.put("leftCount", p.getIntValue("stock"));
				leaves.put(leafId, node);
			}
			out.add(node);
		}
		return out;
	}

	/** Sets leftCount of the inner nodes to their leaves' sum and returns the total. */
	static int stock(JSONArray nodes) {
		int sum = 0;
		for (int i = 0; i < nodes.size(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			if (node.containsKey("list"))
				node.put("leftCount", stock(node.getJSONArray("list")));
			sum += node.getIntValue("leftCount");
		}
		return sum;
	}

	/** The leaf's path of para values, e.g. "棕色 大号". */
	static String paraText(JSONArray nodes, int leafId) {
		for (int i = 0; i < nodes.size(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			if (node.containsKey("list")) {
				String below = paraText(node.getJSONArray("list"), leafId);
				if (below != null)
					return node.getString("para") + " " + below;
			} else if (node.getIntValue("id") == leafId) {
				return node.getString("para");
			}
		}
		return null;
	}

	// ---- look-ups

	static JSONObject find(List<JSONObject> rows, String key, Object value) {
		for (JSONObject r : rows)
			if (String.valueOf(value).equals(r.getString(key)))
				return r;
		return null;
	}

	static List<JSONObject> where(List<JSONObject> rows, String key, Object value) {
		return rows.stream().filter(r -> String.valueOf(value).equals(r.getString(key))).collect(Collectors.toList());
	}

	/** Newest first. */
	static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> l = new ArrayList<>(rows);
		l.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("addTime")).thenComparingInt(r -> r.getIntValue("id")).reversed());
		return l;
	}

	/** The logged-in user of a request (its userId), or a refusal. */
	JSONObject me(StubServer.Req r) {
		JSONObject u = find(users, "id", r.i("userId"));
		if (u == null)
			throw no("请先登录");
		return u;
	}

	JSONObject row(List<JSONObject> rows, int id, String what) {
		JSONObject o = find(rows, "id", id);
		if (o == null)
			throw no(what + "不存在");
		return o;
	}

	/** A row of the user's own, or a refusal. */
	JSONObject own(List<JSONObject> rows, int id, JSONObject user, String what) {
		JSONObject o = row(rows, id, what);
		if (o.getIntValue("userId") != user.getIntValue("id"))
			throw no("不能操作别人的" + what);
		return o;
	}

	String cityName(int cityId) {
		JSONObject c = find(list(seed, "cities"), "id", cityId);
		return c == null ? "" : c.getString("name");
	}

	float ratio() {
		return seed.getFloatValue("integralRatio");
	}

	static float money(double v) {
		return Math.round(v * 100) / 100f;
	}

	// ---- orders

	/** An order (status 0) made from cart rows; takes their stock and removes them from the cart. */
	JSONObject newOrder(int userId, List<JSONObject> items) {
		double goodsPrice = 0;
		JSONArray snapshot = new JSONArray();
		for (JSONObject c : items) {
			JSONObject leaf = leaves.get(c.getIntValue("paraCountId"));
			if (leaf.getIntValue("leftCount") < c.getIntValue("count"))
				throw no(product(leaf).getString("name") + " 库存不足");
		}
		for (JSONObject c : items) {
			JSONObject leaf = leaves.get(c.getIntValue("paraCountId"));
			leaf.put("leftCount", leaf.getIntValue("leftCount") - c.getIntValue("count"));
			JSONObject p = product(leaf);
			p.put("sales", p.getIntValue("sales") + c.getIntValue("count"));
			JSONObject item = cartItem(c);
			goodsPrice += item.getFloatValue("price");
			snapshot.add(item.fluentPut("paraCountId", c.get("paraCountId")));
			carts.remove(c);
		}
		float send = seed.getFloatValue("sendPrice");
		JSONObject o = new JSONObject(true).fluentPut("id", id()).fluentPut("userId", userId).fluentPut("paymentStatus", 0)
				.fluentPut("goodsPrice", money(goodsPrice)).fluentPut("sendPrice", send).fluentPut("useIntegral", 0)
				.fluentPut("price", money(goodsPrice + send)).fluentPut("expressName", "").fluentPut("expressNo", "")
				.fluentPut("addTime", System.currentTimeMillis()).fluentPut("cartList", snapshot);
		o.put("orderCode", "KY" + System.currentTimeMillis() / 1000 + o.get("id"));
		orders.add(o);
		return o;
	}

	/** Status 0 -> 1 (paid): the points used are taken from the buyer. */
	void paid(JSONObject order) {
		JSONObject u = find(users, "id", order.get("userId"));
		u.put("integral", u.getIntValue("integral") - order.getIntValue("useIntegral"));
		order.put("paymentStatus", 1);
	}

	/** A comment on moment m, or a reply to comment to; it leaves a message for the one answered. */
	JSONObject addComment(int userId, JSONObject m, JSONObject to, String content) {
		int toUser = to == null ? m.getIntValue("userId") : to.getIntValue("userId");
		JSONObject c = new JSONObject(true).fluentPut("id", id()).fluentPut("dynamicId", m.get("id")).fluentPut("userId", userId)
				.fluentPut("commentId", to == null ? 0 : to.get("id")).fluentPut("toUserId", to == null ? 0 : toUser)
				.fluentPut("content", content).fluentPut("addTime", System.currentTimeMillis());
		comments.add(c);
		if (toUser != userId)
			messages.add(new JSONObject(true).fluentPut("id", id()).fluentPut("userId", toUser).fluentPut("fromUserId", userId)
					.fluentPut("dynamicId", m.get("id")).fluentPut("addTime", c.get("addTime"))
					.fluentPut("content", (to == null ? "评论了你的动态：" : "回复了你：") + content));
		return c;
	}

	// ---- views: stored rows as the app's beans

	static JSONObject pick(JSONObject row, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			o.put(k, row.get(k));
		return o;
	}

	JSONObject product(JSONObject leaf) {
		return find(products, "id", leaf.getIntValue("id") / 100);
	}

	/** bean Product */
	JSONObject product(JSONObject p, int userId) {
		JSONObject o = pick(p, "id", "name", "coverPicture", "price", "originalPrice", "isHot", "isNew", "typeTag",
				"introUrl", "introPicture");
		o.put("leftCount", stock(p.getJSONArray("paraCountList")));
		o.put("agreed", collected(userId, p.getIntValue("id")) ? 1 : 0);
		return o;
	}

	boolean collected(int userId, int goodsId) {
		return collects.stream().anyMatch(c -> c.getIntValue("userId") == userId && c.getIntValue("goodsId") == goodsId);
	}

	/** bean CartItem: price is the row's total (unit price x count). */
	JSONObject cartItem(JSONObject c) {
		JSONObject leaf = leaves.get(c.getIntValue("paraCountId"));
		JSONObject p = product(leaf);
		return new JSONObject(true).fluentPut("id", c.get("id")).fluentPut("goodsId", p.get("id"))
				.fluentPut("goodsName", p.get("name")).fluentPut("coverPicture", p.get("coverPicture"))
				.fluentPut("para", paraText(p.getJSONArray("paraCountList"), leaf.getIntValue("id")))
				.fluentPut("count", c.get("count")).fluentPut("price", money(leaf.getFloatValue("price") * c.getIntValue("count")));
	}

	/** bean Order, with its cartList */
	static JSONObject order(JSONObject o) {
		return pick(o, "id", "orderCode", "paymentStatus", "price", "goodsPrice", "sendPrice", "useIntegral",
				"expressName", "expressNo", "cartList");
	}

	/** bean Address */
	static JSONObject address(JSONObject a) {
		return pick(a, "id", "addressee", "phone", "detail");
	}

	static String typeTag(JSONObject user) {
		return user.getIntValue("userType") == 2 ? "销售经理" : "普通会员";
	}

	/** The author fields of moments, comments and like lists (bean Moment, MommentComment, UserInfo). */
	JSONObject author(JSONObject o, int userId) {
		JSONObject u = find(users, "id", userId);
		return o.fluentPut("userId", userId).fluentPut("userNickName", u.get("nickName")).fluentPut("userHeadPic", u.get("headPic"))
				.fluentPut("userType", u.get("userType")).fluentPut("userTypeTag", typeTag(u));
	}

	/** bean Moment, as seen by userId */
	JSONObject moment(JSONObject m, int userId) {
		int id = m.getIntValue("id");
		JSONObject o = pick(m, "id", "content", "photos", "isEssence", "addTime");
		o.put("agreeCount", where(likes, "dynamicId", id).size());
		o.put("agreed", liked(userId, id) ? 1 : 0);
		o.put("commentCount", where(comments, "dynamicId", id).size());
		return author(o, m.getIntValue("userId"));
	}

	boolean liked(int userId, int dynamicId) {
		return likes.stream().anyMatch(l -> l.getIntValue("userId") == userId && l.getIntValue("dynamicId") == dynamicId);
	}

	/** bean MommentComment */
	JSONObject comment(JSONObject c) {
		JSONObject o = author(pick(c, "id", "commentId", "content", "addTime"), c.getIntValue("userId"));
		JSONObject to = find(users, "id", c.get("toUserId"));
		return o.fluentPut("toUserNickName", to == null ? "" : to.get("nickName"));
	}

	/** bean LoginInfo */
	static JSONObject loginInfo(JSONObject u) {
		return pick(u, "id", "inviteUserId", "userType", "phone", "nickName", "cityName", "headPic");
	}

	/** bean Customer */
	static JSONObject customer(JSONObject u) {
		return pick(u, "nickName", "headPic", "phone", "addTime");
	}
}
