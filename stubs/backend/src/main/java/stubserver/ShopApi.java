// Stand-in for the shop's HTTP backend (shop part): home, product lists and details, paras, cart,
// orders and their payment statuses, collections, addresses, the product share page.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.StubServer.no;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class ShopApi {
	static void register(StubServer s) {
		Store db = s.store;

		s.on("home/homeService.html", r -> ok("homeBannerList", Store.list(db.seed, "banners").stream()
						.map(b -> Store.pick(b, "coverPicture", "type", "content")).collect(Collectors.toList()),
				"hotGoodsList", products(db, r, p -> p.getIntValue("isHot") == 1),
				"newGoodsList", products(db, r, p -> p.getIntValue("isNew") == 1)));

		// typeId (0 = all), key (in the name), sort: 1 sales, 2 newest, 3 price up, 4 price down
		s.on("goods/goodsListService.html", r -> {
			List<JSONObject> l = db.products.stream()
					.filter(p -> r.i("typeId") == 0 || p.getIntValue("typeId") == r.i("typeId"))
					.filter(p -> p.getString("name").contains(r.s("key"))).collect(Collectors.toList());
			Comparator<JSONObject> by = r.i("sort") == 1 ? Comparator.comparingInt((JSONObject p) -> -p.getIntValue("sales"))
					: r.i("sort") == 2 ? Comparator.comparingInt((JSONObject p) -> -p.getIntValue("id"))
					: Comparator.comparingDouble((JSONObject p) -> (r.i("sort") == 4 ? -1 : 1) * p.getDoubleValue("price"));
			l.sort(by);
			return page(r, "goodsList", views(db, r, l));
		});

		s.on("goods/goodsDetailService.html", r -> {
			JSONObject p = db.row(db.products, r.i("goodsId"), "商品");
			int inCart = Store.where(db.carts, "userId", r.i("userId")).size();
			return ok("goodsList", List.of(db.product(p, r.i("userId"))), "cartCount", inCart);
		});

		s.on("goodsParaCount/paraCountService.html", r -> {
			JSONObject p = db.row(db.products, r.i("goodsId"), "商品");
			JSONObject view = db.product(p, r.i("userId"));
			return ok("goodsList", List.of(view), "paraCountList", p.getJSONArray("paraCountList"));
		});

		s.on("goods/shareGoodsService.html", r -> {
			JSONObject p = db.row(db.products, r.i("id"), "商品");
			StringBuilder b = new StringBuilder("<p>¥" + p.get("price") + "</p>");
			for (Object pic : p.getJSONArray("introPicture"))
				b.append("<img src=\"").append(pic).append("\" style=\"width:100%\">");
			return StubServer.html(p.getString("name"), b + "<p>" + p.getString("intro") + "</p>");
		});

		// ---- cart

		s.on("goodsCart/getCartListService.html", r -> ok("cartList",
				Store.where(db.carts, "userId", db.me(r).get("id")).stream().map(db::cartItem).collect(Collectors.toList())));

		s.on("goodsCart/commitCartService.html", r -> {
			JSONObject me = db.me(r), leaf = db.leaves.get(r.i("paraCountId"));
			if (leaf == null)
				throw no("请选择商品规格");
			if (r.i("count") < 1)
				throw no("请填写购买数量");
			JSONObject c = Store.where(db.carts, "userId", me.get("id")).stream()
					.filter(x -> x.getIntValue("paraCountId") == r.i("paraCountId")).findFirst().orElse(null);
			int count = r.i("count") + (c == null ? 0 : c.getIntValue("count"));
			if (count > leaf.getIntValue("leftCount"))
				throw no("库存不足");
			if (c == null)
				db.carts.add(c = new JSONObject().fluentPut("id", db.id()).fluentPut("userId", me.get("id"))
						.fluentPut("paraCountId", r.i("paraCountId")));
			c.put("count", count);
			return ok("cartId", c.get("id"));
		});

		s.on("goodsCart/updateCartService.html", r -> {
			JSONObject c = db.own(db.carts, r.i("cartId"), db.me(r), "购物车条目");
			if (r.i("count") < 1)
				throw no("数量至少为1");
			if (r.i("count") > db.leaves.get(c.getIntValue("paraCountId")).getIntValue("leftCount"))
				throw no("库存不足");
			c.put("count", r.i("count"));
			return ok();
		});

		s.on("goodsCart/deleteCartService.html", r -> {
			db.carts.remove(db.own(db.carts, r.i("cartId"), db.me(r), "购物车条目"));
			return ok();
		});

		// ---- orders

		s.on("goodsOrder/commitOrderService.html", r -> {
			JSONObject me = db.me(r);
			List<JSONObject> items = new ArrayList<>();
			for (int id : r.ids("cartIds"))
				items.add(db.own(db.carts, id, me, "购物车条目"));
			if (items.isEmpty())
				throw no("至少选择一件商品");
			JSONObject o = db.newOrder(me.getIntValue("id"), items);
			return ok("integral", me.getIntValue("integral"), "integralRatio", db.ratio(), "addressList", addresses(db, me),
					"orderList", List.of(Store.order(o)), "cartList", o.get("cartList"));
		});

		// addressId, and useIntegral when given; the answer's price is what is left to pay. Points that
		// pay it all (useIntegral sent, price 0) pay the order.
		s.on("goodsOrder/updateOrderDetailService.html", r -> {
			JSONObject me = db.me(r), o = db.own(db.orders, r.i("orderId"), me, "订单");
			if (o.getIntValue("paymentStatus") != 0)
				throw no("订单已支付或已关闭");
			JSONObject a = db.own(db.addresses, r.i("addressId"), me, "收货地址");
			int use = r.has("useIntegral") ? r.i("useIntegral") : o.getIntValue("useIntegral");
			double total = o.getDoubleValue("goodsPrice") + o.getDoubleValue("sendPrice");
			if (use < 0 || use > me.getIntValue("integral"))
				throw no("积分不够");
			if (use * db.ratio() > total + 0.001)
				throw no("使用的抵扣不能大于总额");
			o.put("addressId", a.get("id"));
			o.put("useIntegral", use);
			o.put("price", Store.money(Math.max(0, total - use * db.ratio())));
			if (r.has("useIntegral") && o.getFloatValue("price") == 0)
				db.paid(o);
			return ok("price", o.get("price"), "paymentStatus", o.get("paymentStatus"));
		});

		s.on("goodsOrder/getOrderDetailService.html", r -> {
			JSONObject me = db.me(r), o = db.own(db.orders, r.i("orderId"), me, "订单");
			JSONObject a = Store.find(db.addresses, "id", o.get("addressId"));
			return ok("orderList", List.of(Store.order(o)), "cartList", o.get("cartList"),
					"addressList", a == null ? addresses(db, me) : List.of(Store.address(a)));
		});

		// paymentStatus 0..6, or 7 = after sale (4, 5 and 6)
		s.on("goodsOrder/getOrderListService.html", r -> {
			int st = r.i("paymentStatus");
			List<JSONObject> l = Store.newest(Store.where(db.orders, "userId", db.me(r).get("id"))).stream()
					.filter(o -> st == 7 ? o.getIntValue("paymentStatus") >= 4 : o.getIntValue("paymentStatus") == st)
					.map(Store::order).collect(Collectors.toList());
			return page(r, "orderList", l);
		});

		s.on("goodsOrder/cancelOrderService.html", r -> {
			JSONObject o = db.own(db.orders, r.i("orderId"), db.me(r), "订单");
			if (o.getIntValue("paymentStatus") != 0)
				throw no("只能取消待付款的订单");
			for (JSONObject item : Store.list(o, "cartList")) {
				JSONObject leaf = db.leaves.get(item.getIntValue("paraCountId"));
				leaf.put("leftCount", leaf.getIntValue("leftCount") + item.getIntValue("count"));
				JSONObject p = db.product(leaf);
				p.put("sales", p.getIntValue("sales") - item.getIntValue("count"));
			}
			o.put("paymentStatus", 4);
			return ok();
		});

		// Receipt confirmed: the buyer earns one point per yuan paid.
		s.on("goodsOrder/gotGoodsService.html", r -> {
			JSONObject me = db.me(r), o = db.own(db.orders, r.i("orderId"), me, "订单");
			if (o.getIntValue("paymentStatus") != 2)
				throw no("订单还未发货");
			o.put("paymentStatus", 3);
			int earned = (int) o.getFloatValue("price");
			me.put("integral", me.getIntValue("integral") + earned);
			me.put("experience", me.getIntValue("experience") + earned);
			return ok();
		});

		s.on("goodsOrder/getOrderPayStatusService.html", r ->
				ok("paymentStatus", db.own(db.orders, r.i("orderId"), db.me(r), "订单").get("paymentStatus")));

		s.on("goodsOrder/paymentStatusCountService.html", r -> {
			JSONObject me = db.me(r), counts = new JSONObject(true);
			for (int i = 0; i <= 6; i++)
				counts.put("paymentStatus" + i, 0);
			for (JSONObject o : Store.where(db.orders, "userId", me.get("id")))
				counts.put("paymentStatus" + o.get("paymentStatus"), counts.getIntValue("paymentStatus" + o.get("paymentStatus")) + 1);
			return ok("userType", me.get("userType"), "paymentStatusList", List.of(counts));
		});

		// ---- collections

		s.on("goodsCollect/addCollectService.html", r -> {
			JSONObject me = db.me(r), p = db.row(db.products, r.i("goodsId"), "商品");
			if (db.collected(me.getIntValue("id"), p.getIntValue("id")))
				throw no("已经收藏过了");
			db.collects.add(new JSONObject().fluentPut("userId", me.get("id")).fluentPut("goodsId", p.get("id"))
					.fluentPut("addTime", System.currentTimeMillis()).fluentPut("id", db.id()));
			return ok();
		});

		s.on("goodsCollect/deleteCollectService.html", r -> {
			int uid = db.me(r).getIntValue("id");
			if (!db.collects.removeIf(c -> c.getIntValue("userId") == uid && c.getIntValue("goodsId") == r.i("goodsId")))
				throw no("还没有收藏");
			return ok();
		});

		s.on("goodsCollect/getCollectListService.html", r -> {
			List<JSONObject> l = Store.newest(Store.where(db.collects, "userId", db.me(r).get("id"))).stream()
					.map(c -> Store.find(db.products, "id", c.get("goodsId"))).collect(Collectors.toList());
			return page(r, "goodsList", views(db, r, l));
		});

		// ---- addresses

		s.on("address/getAddressListService.html", r -> ok("addressList", addresses(db, db.me(r))));

		s.on("address/addAddressService.html", r -> {
			db.addresses.add(fill(new JSONObject(true).fluentPut("id", db.id()).fluentPut("userId", db.me(r).get("id")), r));
			return ok();
		});

		s.on("address/updateAddressService.html", r -> {
			fill(db.own(db.addresses, r.i("addressId"), db.me(r), "收货地址"), r);
			return ok();
		});

		s.on("address/deleteAddressService.html", r -> {
			db.addresses.remove(db.own(db.addresses, r.i("addressId"), db.me(r), "收货地址"));
			return ok();
		});
	}

	private static JSONObject fill(JSONObject a, StubServer.Req r) {
		if (!r.has("addressee") || !r.has("detail") || !r.has("phone"))
			throw no("请填写收货人、地址和联系电话");
		return a.fluentPut("addressee", r.s("addressee")).fluentPut("phone", r.s("phone")).fluentPut("detail", r.s("detail"));
	}

	/** The user's addresses, the latest first (the first is the default). */
	private static List<JSONObject> addresses(Store db, JSONObject me) {
		return Store.newest(Store.where(db.addresses, "userId", me.get("id"))).stream().map(Store::address).collect(Collectors.toList());
	}

	private static List<JSONObject> products(Store db, StubServer.Req r, java.util.function.Predicate<JSONObject> f) {
		return views(db, r, db.products.stream().filter(f).collect(Collectors.toList()));
	}

	private static List<JSONObject> views(Store db, StubServer.Req r, List<JSONObject> l) {
		return l.stream().map(p -> db.product(p, r.i("userId"))).collect(Collectors.toList());
	}
}
