// Stand-in for the shop's HTTP backend (community part): moments with photos, comments and replies
// (each leaves a message for the one answered), likes and like lists, the moment share page.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import static stubserver.StubServer.no;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class MomentApi {
	static void register(StubServer s) {
		Store db = s.store;

		s.on("dynamic/dynamicListService.html", r -> page(r, "dynamicList", moments(db, r, db.moments)));

		s.on("dynamic/mineDynamicService.html", r -> page(r, "dynamicList", moments(db, r, Store.where(db.moments, "userId", db.me(r).get("id")))));

		// the moment, its first page of likers and of comments; pageTotal counts comment pages
		s.on("dynamic/dynamicDetailService.html", r -> {
			JSONObject m = db.row(db.moments, r.i("dynamicId"), "动态");
			return page(r, "commentList", comments(db, m), "dynamicList", List.of(db.moment(m, r.i("userId"))),
					"agreeList", likers(db, m).stream().limit(10).collect(Collectors.toList()));
		});

		// photos: URLs joined by commas ("a,b,")
		s.on("dynamic/commitDynamicService.html", r -> {
			JSONObject me = db.me(r);
			if (!r.has("content") || r.s("photos").replace(",", "").isEmpty())
				throw no("总得发点啥吧~");
			JSONObject m = new JSONObject(true).fluentPut("id", db.id()).fluentPut("userId", me.get("id"))
					.fluentPut("content", r.s("content")).fluentPut("isEssence", 0).fluentPut("addTime", System.currentTimeMillis())
					.fluentPut("photos", List.of(r.s("photos").split(",")).stream().filter(x -> !x.isBlank()).collect(Collectors.toList()));
			db.moments.add(m);
			return ok("dynamicList", List.of(db.moment(m, me.getIntValue("id"))));
		});

		s.on("dynamic/deleteDynamicService.html", r -> {
			JSONObject m = db.own(db.moments, r.i("dynamicId"), db.me(r), "动态");
			db.moments.remove(m);
			db.comments.removeIf(c -> c.getIntValue("dynamicId") == r.i("dynamicId"));
			db.likes.removeIf(l -> l.getIntValue("dynamicId") == r.i("dynamicId"));
			return ok();
		});

		s.on("dynamic/shareDynamicService.html", r -> {
			JSONObject m = db.row(db.moments, r.i("id"), "动态"), u = Store.find(db.users, "id", m.get("userId"));
			StringBuilder b = new StringBuilder("<p>" + m.getString("content") + "</p>");
			for (Object pic : m.getJSONArray("photos"))
				b.append("<img src=\"").append(pic).append("\" style=\"width:32%\"> ");
			return StubServer.html(u.getString("nickName") + "的动态", b.toString());
		});

		// ---- comments

		s.on("dynamicComment/getCommentListService.html", r ->
				page(r, "commentList", comments(db, db.row(db.moments, r.i("dynamicId"), "动态"))));

		// commentId 0: a comment on the moment; otherwise a reply to that comment
		s.on("dynamicComment/commitCommentService.html", r -> {
			JSONObject me = db.me(r), m = db.row(db.moments, r.i("dynamicId"), "动态");
			if (!r.has("content"))
				throw no("请输入评论内容");
			db.addComment(me.getIntValue("id"), m, r.i("commentId") == 0 ? null : db.row(db.comments, r.i("commentId"), "评论"), r.s("content"));
			return commentResult(db, m);
		});

		s.on("dynamicComment/deleteCommentService.html", r -> {
			JSONObject c = db.own(db.comments, r.i("commentId"), db.me(r), "评论");
			db.comments.remove(c);
			return commentResult(db, Store.find(db.moments, "id", c.get("dynamicId")));
		});

		// ---- likes

		s.on("dynamicAgree/getAgreeListService.html", r ->
				page(r, "agreeList", likers(db, db.row(db.moments, r.i("dynamicId"), "动态"))));

		s.on("dynamicAgree/commitAgreeService.html", r -> {
			JSONObject me = db.me(r), m = db.row(db.moments, r.i("dynamicId"), "动态");
			if (db.liked(me.getIntValue("id"), m.getIntValue("id")))
				throw no("已经赞过了");
			db.likes.add(new JSONObject(true).fluentPut("id", db.id()).fluentPut("dynamicId", m.get("id"))
					.fluentPut("userId", me.get("id")).fluentPut("addTime", System.currentTimeMillis()));
			return likeResult(db, m);
		});

		s.on("dynamicAgree/cancelAgreeService.html", r -> {
			int uid = db.me(r).getIntValue("id");
			JSONObject m = db.row(db.moments, r.i("dynamicId"), "动态");
			if (!db.likes.removeIf(l -> l.getIntValue("dynamicId") == r.i("dynamicId") && l.getIntValue("userId") == uid))
				throw no("还没有赞过");
			return likeResult(db, m);
		});
	}

	private static List<JSONObject> moments(Store db, StubServer.Req r, List<JSONObject> l) {
		return Store.newest(l).stream().map(m -> db.moment(m, r.i("userId"))).collect(Collectors.toList());
	}

	private static List<JSONObject> comments(Store db, JSONObject m) {
		return Store.newest(Store.where(db.comments, "dynamicId", m.get("id"))).stream().map(db::comment).collect(Collectors.toList());
	}

	/** bean UserInfo of each liker, the latest first */
	private static List<JSONObject> likers(Store db, JSONObject m) {
		return Store.newest(Store.where(db.likes, "dynamicId", m.get("id"))).stream()
				.map(l -> db.author(new JSONObject(true), l.getIntValue("userId"))).collect(Collectors.toList());
	}

	/** bean CommentResult: the whole comment list and its count */
	private static JSONObject commentResult(Store db, JSONObject m) {
		List<JSONObject> all = comments(db, m);
		return ok("commentList", all, "commentCount", all.size());
	}

	/** bean LikeResult */
	private static JSONObject likeResult(Store db, JSONObject m) {
		List<JSONObject> all = likers(db, m);
		return ok("agreeList", all, "agreeCount", all.size());
	}
}
