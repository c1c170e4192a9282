// Stand-in for the shop's HTTP backend (user part): SMS codes (printed to the console instead of sent),
// register, login, password, profile, inviter, join-us, customers, cash-out, cities, service phone,
// system notices, messages, device tokens and the web pages.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import static stubserver.StubServer.html;
import static stubserver.StubServer.no;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class UserApi {
	/** The real name, id number and bank card fields of the profile and of a join-us application. */
	private static final String[] CARD = {"name", "idNumber", "bankCardNo", "bankCardDetail", "bankCardUserName"};

	static void register(StubServer s) {
		Store db = s.store;
		Random random = new Random();

		// type 1: register (phone must be new), 2: find password (phone must be registered)
		s.on("sms/smsVerificationService.html", r -> {
			String phone = r.s("phone");
			if (phone.length() != 11)
				throw no("请输入正确的手机号");
			boolean known = Store.find(db.users, "phone", phone) != null;
			if (r.i("type") == 1 && known)
				throw no("该手机号已注册");
			if (r.i("type") == 2 && !known)
				throw no("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			db.smsCodes.put(phone, code);
			System.out.println("[SMS] to " + phone + ": 验证码 " + code);
			return ok();
		});

		s.on("sms/smsCheckService.html", r -> {
			JSONObject u = Store.find(db.users, "phone", r.s("phone"));
			if (u == null)
				throw no("该手机号未注册");
			checkCode(db, r);
			db.pswAllowed.add(u.getIntValue("id"));
			return ok("userId", u.get("id"));
		});

		s.on("user/registerService.html", r -> {
			String phone = r.s("phone");
			if (Store.find(db.users, "phone", phone) != null)
				throw no("该手机号已注册");
			checkPasswords(r);
			checkCode(db, r);
			JSONObject u = new JSONObject(true).fluentPut("id", db.id()).fluentPut("phone", phone)
					.fluentPut("password", r.s("password1")).fluentPut("userType", r.i("userType") == 2 ? 2 : 1)
					.fluentPut("nickName", "").fluentPut("headPic", db.pic("head_default.png")).fluentPut("cityId", 0)
					.fluentPut("cityName", "").fluentPut("inviteUserId", 0).fluentPut("integral", 0).fluentPut("experience", 0)
					.fluentPut("uuid", UUID.randomUUID().toString()).fluentPut("addTime", System.currentTimeMillis());
			db.users.add(u);
			return ok("userList", List.of(Store.loginInfo(u)));
		});

		s.on("user/loginService.html", r -> {
			JSONObject u = Store.find(db.users, "phone", r.s("userName"));
			if (u == null || !u.getString("password").equals(r.s("password")))
				throw no("手机号或密码错误");
			return ok("userList", List.of(Store.loginInfo(u)));
		});

		// userId is the one the SMS check answered (this request carries no logged-in userId).
		s.on("user/changePasswordService.html", r -> {
			checkPasswords(r);
			JSONObject u = Store.find(db.users, "id", r.i("userId"));
			if (u == null || !db.pswAllowed.remove(u.getIntValue("id")))
				throw no("请先验证手机号");
			u.put("password", r.s("password1"));
			return ok();
		});

		s.on("user/getUserDetailService.html", r -> {
			JSONObject me = db.me(r), inviter = Store.find(db.users, "id", me.get("inviteUserId"));
			JSONObject info = Store.pick(me, "nickName", "headPic", "uuid", "cityId", "cityName", "name", "idNumber")
					.fluentPut("identityId", String.valueOf(100000 + me.getIntValue("id")))
					.fluentPut("invitePhone", inviter == null ? "" : inviter.get("phone"));
			return ok("userList", List.of(info), "bankCardList", me.containsKey("bankCardNo")
					? List.of(Store.pick(me, "bankCardNo", "bankCardDetail", "bankCardUserName")) : List.of());
		});

		s.on("user/updateUserService.html", r -> {
			JSONObject me = db.me(r);
			if (!r.has("nickName") || !r.has("headPic") || db.cityName(r.i("cityId")).isEmpty())
				throw no("请填写昵称、头像和城市");
			me.fluentPut("nickName", r.s("nickName")).fluentPut("headPic", r.s("headPic")).fluentPut("cityId", r.i("cityId"))
					.put("cityName", db.cityName(r.i("cityId")));
			for (String k : CARD)
				if (r.has(k))
					me.put(k, r.s(k));
			return ok();
		});

		// phone: the inviter's; uuid: the user's own (the logged-in userId when absent).
		s.on("user/setInviteUserService.html", r -> {
			JSONObject me = r.has("uuid") && !"null".equals(r.s("uuid")) ? Store.find(db.users, "uuid", r.s("uuid")) : db.me(r);
			JSONObject inviter = Store.find(db.users, "phone", r.s("phone"));
			if (me == null)
				throw no("用户不存在");
			if (inviter == null)
				throw no("推荐人手机号未注册");
			if (me.getIntValue("inviteUserId") > 0)
				throw no("已经设置过推荐人");
			if (inviter == me || inviter.getIntValue("inviteUserId") == me.getIntValue("id"))
				throw no("不能设置该用户为推荐人");
			me.put("inviteUserId", inviter.get("id"));
			return ok();
		});

		// ---- join us, customers, cash-out

		s.on("vipApply/getVipApplyService.html", r -> ok("vipApplyList", Store.newest(Store.where(db.applies, "userId", db.me(r).get("id")))
				.stream().limit(1).map(a -> Store.pick(a, "id", "status", "name", "idNumber", "bankCardNo", "bankCardDetail", "bankCardUserName"))
				.collect(Collectors.toList())));

		s.on("vipApply/commitVipApplyService.html", r -> {
			JSONObject me = db.me(r);
			if (me.getIntValue("userType") == 2)
				throw no("您已经是销售经理");
			if (db.applies.stream().anyMatch(a -> a.getIntValue("userId") == me.getIntValue("id") && a.getIntValue("status") == 0))
				throw no("申请正在审核中");
			JSONObject a = new JSONObject(true).fluentPut("id", db.id()).fluentPut("userId", me.get("id")).fluentPut("status", 0)
					.fluentPut("addTime", System.currentTimeMillis());
			for (String k : CARD)
				a.put(k, r.s(k));
			db.applies.add(a);
			return ok();
		});

		// type 1: invited by me, 2: invited by those; userType 1 members, 2 managers
		s.on("user/customerUserService.html", r -> {
			JSONObject me = db.me(r);
			List<Integer> level1 = Store.where(db.users, "inviteUserId", me.get("id")).stream().map(u -> u.getIntValue("id")).collect(Collectors.toList());
			List<JSONObject> l = Store.newest(db.users.stream()
					.filter(u -> r.i("type") == 2 ? level1.contains(u.getIntValue("inviteUserId")) : u.getIntValue("inviteUserId") == me.getIntValue("id"))
					.filter(u -> u.getIntValue("userType") == r.i("userType")).collect(Collectors.toList()));
			return page(r, "customerList", l.stream().map(Store::customer).collect(Collectors.toList()), "userList",
					List.of(new JSONObject(true).fluentPut("experience", String.valueOf(me.getIntValue("experience")))
							.fluentPut("integral", String.valueOf(me.getIntValue("integral")))));
		});

		// result 1: may withdraw; 2: bank card missing
		s.on("cashOut/enterCashOutService.html", r -> {
			cashOutCheck(db.me(r));
			return ok();
		});

		s.on("cashOut/commitCashOutService.html", r -> {
			JSONObject me = db.me(r);
			cashOutCheck(me);
			int amount = r.i("amount");
			if (amount < 1)
				throw no("提现金额至少为1元");
			if (amount > me.getIntValue("integral"))
				throw no("金额超过可提现数额");
			me.put("integral", me.getIntValue("integral") - amount);
			return ok();
		});

		// ---- shop-wide data

		s.on("city/getCityListService.html", r -> {
			List<JSONObject> cities = Store.list(db.seed, "cities");
			return ok("headLetterList", cities.stream().map(c -> c.getString("headLetter")).distinct().sorted().collect(Collectors.toList()),
					"cityList", cities);
		});

		s.on("systemSetting/getPhoneService.html", r -> ok("phone", db.seed.getString("servicePhone")));

		s.on("systemNotice/getSystemNoticeListService.html", r -> {
			JSONObject from = db.seed.getJSONObject("noticeFrom");
			return page(r, "systemNoticeList", Store.newest(Store.list(db.seed, "notices")).stream()
					.map(n -> Store.pick(n, "type", "content", "addTime").fluentPut("userName", from.get("name"))
							.fluentPut("userHeadPic", db.pic(from.getString("headPic")))).collect(Collectors.toList()));
		});

		s.on("message/getMessageListService.html", r -> page(r, "messageList",
				Store.newest(Store.where(db.messages, "userId", db.me(r).get("id"))).stream().map(m -> {
					JSONObject from = Store.find(db.users, "id", m.get("fromUserId"));
					return Store.pick(m, "id", "dynamicId", "content", "addTime").fluentPut("fromUserName", from.get("nickName"))
							.fluentPut("fromUserHeadPic", from.get("headPic"));
				}).collect(Collectors.toList())));

		s.on("message/deleteMessageService.html", r -> {
			int uid = db.me(r).getIntValue("id");
			List<Integer> ids = r.ids("messageIds");
			db.messages.removeIf(m -> m.getIntValue("userId") == uid && ids.contains(m.getIntValue("id")));
			return ok();
		});

		s.on("userDevice/upUserDeviceService.html", r -> {
			db.devices.removeIf(d -> d.getString("deviceToken").equals(r.s("deviceToken")));
			db.devices.add(new JSONObject().fluentPut("deviceToken", r.s("deviceToken")));
			return ok();
		});

		// ---- web pages

		JSONObject pages = db.seed.getJSONObject("pages");
		s.on("user/registrationAgreement.html", r -> html("注册协议", pages.getString("agree")));
		s.on("views/about_us.jsp", r -> html("关于我们", pages.getString("about") + "<p>客服电话：" + db.seed.getString("servicePhone") + "</p>"));
		s.on("systemSetting/rule.html", r -> html("分享规则", pages.getString("rules")
				+ "<p>积分抵扣：1积分抵" + db.ratio() + "元；确认收货后每实付1元得1积分。</p>"));
		s.on("/kyzz/user/integral.html", r -> {
			JSONObject u = Store.find(db.users, "id", r.i("userId"));
			return html("积分查询", u == null ? "<p>请先登录</p>"
					: "<p>历史总积分：" + u.getIntValue("experience") + "</p><p>剩余积分：" + u.getIntValue("integral") + "</p>");
		});
	}

	private static void checkCode(Store db, StubServer.Req r) {
		String code = db.smsCodes.get(r.s("phone"));
		if (code == null || !code.equals(r.s("smsCode")))
			throw no("验证码错误");
		db.smsCodes.remove(r.s("phone"));
	}

	private static void checkPasswords(StubServer.Req r) {
		if (r.s("password1").length() < 6)
			throw no("请输入至少6位密码");
		if (!r.s("password1").equals(r.s("password2")))
			throw no("两次输入的密码不一致");
	}

	private static void cashOutCheck(JSONObject me) {
		if (me.getIntValue("userType") != 2)
			throw no("只有销售经理可以提现");
		if (!me.containsKey("bankCardNo") || me.getString("bankCardNo").isEmpty())
			throw new StubServer.Refused(2, "请先完善银行卡信息再提现");
	}
}
