package com.alritix.kunyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alritix.kunyi.adapter.BaseLoadingAdapter;
import com.alritix.kunyi.bean.Moment;
import com.alritix.kunyi.fragment.BigPicsFM;
import com.alritix.kunyi.fragment.HomeFM;
import com.alritix.kunyi.fragment.ImgFileListFM;
import com.alritix.kunyi.fragment.ImgMultiChooseFM;
import com.alritix.kunyi.fragment.LikeListFM;
import com.alritix.kunyi.fragment.LoginFM;
import com.alritix.kunyi.fragment.MomentDetailFM;
import com.alritix.kunyi.fragment.MomentFM;
import com.alritix.kunyi.fragment.MyAccountFM;
import com.alritix.kunyi.fragment.MyFM;
import com.alritix.kunyi.fragment.MyFootPrintFM;
import com.alritix.kunyi.fragment.PostMommentFM;
import com.alritix.kunyi.util.Global;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

/** Jobs 10 to 13: moments, moment detail, posting a moment with photos, my footprint. */
public class CommunityJobsTest extends AppTestCase {

	@Test
	public void momentsListRefreshesPagesLikesAndOpens() throws Exception {
		// A fresh user as author, so the moments of the seeded users are not needed for paging.
		int author = newUser().getIntValue("id");
		// Eleven moments, one more than the ten a page holds, so the list has more than one page.
		for (int i = 0; i < 11; i++)
			newMoment(author, "翻页" + i, 1);
		start();
		login("13800000003", "123456");
		ListView lv = openMoments();
		// Newest first: the last one posted is at position 1, because position 0 is the list's
		// header.
		assertEquals("翻页10", rowText(lv, 1));

		// pull down from the top: the list is asked again and shows the moment posted meanwhile
		int fresh = newMoment(author, "刷新后出现", 2);
		pull(lv);
		waitFor(() -> "刷新后出现".equals(rowText(lv, 1)));
		// its pictures in the grid; one opens big, without a delete button, and a tap closes it
		AdapterView<?> grid = (AdapterView<?>) row(lv, 1).findViewById(R.id.gv_imgs);
		// Two pictures, as newMoment was asked for above.
		assertEquals(2, grid.getAdapter().getCount());
		tap(grid.getChildAt(1));
		waitForTop(BigPicsFM.class);
		settle();
		ViewPager vp = (ViewPager) view(R.id.vp);
		// The pager opens on the picture that was tapped (index 1).
		assertEquals(1, vp.getCurrentItem());
		View page = null;
		// The pager's children are not in page order, so the page is found by its image URL.
		for (int i = 0; i < vp.getChildCount(); i++)
			if (moment(fresh, 3).getPhotos().get(1).equals(((SimpleDraweeView) vp.getChildAt(i).findViewById(R.id.iv)).getImageUri().toString()))
				page = vp.getChildAt(i);
		// Opened from the list, the big picture offers no delete.
		assertEquals(View.GONE, page.findViewById(R.id.btn_del).getVisibility());
		tap(page.findViewById(R.id.iv));
		waitForTop(MomentFM.class);

		// like / unlike shows the backend's count
		tap(row(lv, 1).findViewById(R.id.ll_like));
		waitFor(() -> "1".equals(((TextView) row(lv, 1).findViewById(R.id.tv_like)).getText().toString()));
		// Checked against the backend's own data, not only the row's text.
		assertEquals(1, moment(fresh, 3).getAgreed());
		tap(row(lv, 1).findViewById(R.id.ll_like));
		waitFor(() -> "赞".equals(((TextView) row(lv, 1).findViewById(R.id.tv_like)).getText().toString()));
		assertEquals(0, moment(fresh, 3).getAgreeCount());

		// the end of the list loads the next pages until the backend's last one
		JSONObject all = post("dynamic/dynamicListService.html", "curPage", "1");
		// Total = full pages × 10 + size of the last page; for example, pageTotal 3 with 4 on the
		// last page gives 24.
		int total = (all.getIntValue("pageTotal") - 1) * 10
				+ post("dynamic/dynamicListService.html", "curPage", all.getString("pageTotal")).getJSONArray("dynamicList").size();
		BaseLoadingAdapter adapter = (BaseLoadingAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Scrolling to the last position keeps asking for the next page until everything is loaded
		// and no next page remains.
		waitFor(() -> {
			row(lv, adapter.getCount());
			return adapter.getCount() >= total && !adapter.hasNextPage();
		});
		// One more scroll and settle after the last page, to show that nothing beyond it is added.
		row(lv, adapter.getCount());
		settle();
		assertEquals(total, adapter.getCount());

		// a row opens its detail; the camera button opens the post page
		lv.setSelection(0);
		tap(row(lv, 1));
		assertEquals("刷新后出现", ((TextView) waitForTop(MomentDetailFM.class).getContentView().findViewById(R.id.lv)
				.findViewById(R.id.tv_content)).getText().toString());
		activity.backward();
		waitForTop(MomentFM.class);
		tapTitleRight();
		waitForTop(PostMommentFM.class);

		// a reply without the moment list shows the empty-list text
		activity.backward();
		// An answer with a result but no moment list.
		server.answerNext("dynamic/dynamicListService.html", 200, "{\"result\":1}");
		pull(lv);
		waitFor(() -> view(R.id.tv_list_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void momentDetailCommentsRepliesLikesSharesAndDeletes() throws Exception {
		// The moment belongs to user 4, who logs in below, so it can be deleted later.
		int id = newMoment(4, "我的详情动态", 1);
		// Eleven comments by user 3: ten on the first page, the eleventh on the second.
		for (int i = 0; i < 11; i++)
			post("dynamicComment/commitCommentService.html", "userId", "3", "dynamicId", "" + id, "commentId", "0", "content", "评" + i);
		// Ten likers: users 1 to 3 and seven new users.
		for (int i = 1; i <= 10; i++)
			post("dynamicAgree/commitAgreeService.html", "userId", i < 4 ? "" + i : newUser().getString("id"), "dynamicId", "" + id);
		start();
		login("13800000004", "123456");
		ListView list = openMoments();
		tap(row(list, 1));
		waitForTop(MomentDetailFM.class);
		ListView lv = (ListView) view(R.id.lv);
		// Eleven rows: the header and the ten comments of the first page.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11);
		// comments page: the end of the list loads the 11th, whose author has no head picture
		JSONObject page2 = post("dynamicComment/getCommentListService.html", "dynamicId", "" + id, "curPage", "2");
		// The second page's only comment loses its head picture, so a row without one is shown.
		page2.getJSONArray("commentList").getJSONObject(0).remove("userHeadPic");
		server.answerNext("dynamicComment/getCommentListService.html", 200, page2.toJSONString());
		waitFor(() -> {
			row(lv, lv.getAdapter().getCount() - 1);
			return lv.getAdapter().getCount() == 12;
		});
		// Oldest last: 评0 was posted first.
		assertEquals("评0", rowText(lv, 11));

		// a comment, then a reply to someone else's comment
		type(R.id.et, "我来说两句");
		tap(R.id.btn_send);
		waitFor(() -> "我来说两句".equals(rowText(lv, 1)));
		assertEquals("12", text(R.id.tv_comment));
		// The new comment is added on top and the rows already loaded are kept, now 13 with the
		// header.
		assertEquals("评0", rowText(lv, 12)); // the oldest stays reachable
		// Row 2 is a comment by user 3, 阿美; the reply hint holds two spaces.
		lv.performItemClick(row(lv, 2), 2, 2);
		assertEquals("回复  阿美", ((EditText) view(R.id.et)).getHint().toString());
		type(R.id.et, "谢谢");
		tap(R.id.btn_send);
		waitFor(() -> "回复  阿美: 谢谢".equals(rowText(lv, 1)));

		// an own comment asks, then goes
		lv.performItemClick(row(lv, 1), 1, 1);
		confirm("是否删除这条评论");
		waitFor(() -> "我来说两句".equals(rowText(lv, 1)));
		assertEquals("12", text(R.id.tv_comment));

		// like: the 11th liker, more than the heads row holds, so its last cell opens the like list
		tap(R.id.ll_like);
		waitFor(() -> "11".equals(text(R.id.tv_like)));
		LinearLayout heads = (LinearLayout) view(R.id.ll_like_heads);
		tap(heads.getChildAt(heads.getChildCount() - 1));
		waitForTop(LikeListFM.class);
		ListView likers = (ListView) view(R.id.lv);
		waitFor(() -> likers.getAdapter() != null && likers.getAdapter().getCount() == 10);
		assertEquals("大刘", ((TextView) row(likers, 0).findViewById(R.id.tv_name)).getText().toString());
		// a failed next page is asked again when the last row shows again
		server.answerNext("dynamicAgree/getAgreeListService.html", 500, "error");
		waitFor(() -> {
			((BaseLoadingAdapter) likers.getAdapter()).notifyDataSetChanged();
			row(likers, likers.getAdapter().getCount() - 1);
			return likers.getAdapter().getCount() == 11;
		});
		activity.backward();
		waitForTop(MomentDetailFM.class);

		// share to WeChat friends
		tapTitleRight();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share));
		tap(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_chat));
		waitFor(() -> StandInWXAPI.getLastReq() instanceof SendMessageToWX.Req && ((WXWebpageObject)
				((SendMessageToWX.Req) StandInWXAPI.getLastReq()).message.mediaObject).webpageUrl.endsWith("?id=" + id));
		// The scene for a chat with a friend.
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) StandInWXAPI.getLastReq()).scene);

		// an own moment can be deleted: back on the list without it
		tapTitleRight();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_del));
		confirm("删除这条动态?");
		waitForTop(MomentFM.class);
		assertEquals("删除成功", toast());
		assertFalse("我的详情动态".equals(rowText(list, 1)));
		assertFalse(ids("dynamic/mineDynamicService.html", 4).contains(id));
	}

	@Test
	public void postMomentWithAlbumPhotos() throws Exception {
		start();
		// The album needs the activity's content resolver, so it is made after start.
		album("Camera", 3);
		login("13800000003", "123456");
		openMoments();
		tapTitleRight();
		PostMommentFM post = waitForTop(PostMommentFM.class);
		type(R.id.et, "相册里的两张");
		AdapterView<?> gv = (AdapterView<?>) view(R.id.gv);
		// With no pictures yet, cell 0 is the add cell.
		gv.performItemClick(gv.getChildAt(0), 0, 0);

		// the album's folders, then two pictures of the folder
		waitForTop(ImgFileListFM.class);
		ListView folders = (ListView) view(R.id.lv);
		View folder = row(folders, 0);
		assertEquals("Camera", ((TextView) folder.findViewById(R.id.filename_textview)).getText().toString());
		assertEquals("3张", ((TextView) folder.findViewById(R.id.filecount_textview)).getText().toString());
		folders.performItemClick(folder, 0, 0);
		waitForTop(ImgMultiChooseFM.class);
		AdapterView<?> pics = (AdapterView<?>) view(R.id.gv);
		tap(row(pics, 0));
		tap(row(pics, 2));
		assertEquals("已选择(2)张", text(R.id.tv_num));
		// compressed off the UI thread, the loading dialog showing meanwhile
		assertTrue(view(R.id.btn_ok).performClick());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// back on the post page: both compressed copies are uploaded to the file store
		assertSame(post, waitForTop(PostMommentFM.class));
		// Two pictures plus the add cell.
		assertEquals(3, gv.getAdapter().getCount());
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < 2; i++)
			urls.add((String) gv.getAdapter().getItem(i));
		for (String url : urls)
			waitFor(() -> ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200);
		// what was uploaded is the compressed copy, not the album's file
		byte[] up = new URL(urls.get(1)).openStream().readAllBytes();
		boolean copy = false;
		for (File f : new File(Global.FILE_DIR).listFiles((d, name) -> name.startsWith("compress_")))
			copy |= Arrays.equals(up, Files.readAllBytes(f.toPath()));
		assertTrue(copy);

		// a picture opened big and dropped
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		waitForTop(BigPicsFM.class);
		settle();
		tap(view(R.id.vp).findViewById(R.id.btn_del));
		waitForTop(PostMommentFM.class);
		assertEquals(2, gv.getAdapter().getCount());
		// a picture whose upload the server refuses (each try) is dropped
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		waitForTop(ImgFileListFM.class);
		((ListView) view(R.id.lv)).performItemClick(row((ListView) view(R.id.lv), 0), 0, 0);
		waitForTop(ImgMultiChooseFM.class);
		tap(row((AdapterView<?>) view(R.id.gv), 1));
		// This refusal is for the first try only.
		server.answerNext("upyun/upload.html", 500, "error");
		tap(R.id.btn_ok);
		assertSame(post, waitForTop(PostMommentFM.class));
		waitFor(() -> {
			// A refusal is armed again on each pass, so every retry is refused until the picture
			// is dropped (back to one picture plus the add cell).
			server.answerNext("upyun/upload.html", 500, "error");
			return gv.getAdapter().getCount() == 2;
		});
		((HttpURLConnection) new URL(server.url() + "upyun/upload.html").openConnection()).getResponseCode();

		// publish: the moment heads the list with the one picture left
		tapTitleRight();
		waitForTop(MomentFM.class);
		assertEquals("发布成功", toast());
		ListView lv = (ListView) view(R.id.lv);
		waitFor(() -> "相册里的两张".equals(rowText(lv, 1)));
		Moment m = (Moment) lv.getAdapter().getItem(1);
		// Only the second URL is left, because the first picture was deleted.
		assertEquals(urls.subList(1, 2), m.getPhotos());

		// the system re-creates the app with a picture open big: it starts again on its home page
		tap(((AdapterView<?>) row(lv, 1).findViewById(R.id.gv_imgs)).getChildAt(0));
		waitForTop(BigPicsFM.class);
		Bundle saved = new Bundle();
		// The saved state is taken with the big picture on top; re-created from it, the app starts
		// on its home page.
		new Instrumentation().callActivityOnSaveInstanceState(activity, saved);
		activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
		waitForTop(HomeFM.class);
	}

	@Test
	public void footprintListsMyMomentsAndLongPressDeletes() throws Exception {
		int id = newMoment(3, "足迹里的动态", 1);
		start();
		login("13800000003", "123456");
		tapTab(3);
		waitForTop(MyFM.class);
		tap(R.id.fun_footprint);
		waitForTop(MyFootPrintFM.class);
		ListView lv = (ListView) view(R.id.lv);
		// The header shows user 3's name and role.
		assertEquals("阿美", ((TextView) lv.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("销售经理", ((TextView) lv.findViewById(R.id.tv_user_type)).getText().toString());
		waitFor(() -> "足迹里的动态".equals(rowText(lv, 1)));
		// From 1: position 0 is the header. Every row is user 3's.
		for (int i = 1; i < lv.getAdapter().getCount(); i++)
			assertEquals(3, ((Moment) lv.getAdapter().getItem(i)).getUserId());

		assertTrue(row(lv, 1).performLongClick());
		confirm("删除这条动态?");
		waitFor(() -> !"足迹里的动态".equals(rowText(lv, 1)));
		assertEquals("删除成功", toast());
		assertFalse(ids("dynamic/mineDynamicService.html", 3).contains(id));
	}

	// ---- rules the jobs rest on

	@Test
	public void emptyCommentRefusedOwnAvatarTurnsReplyBackIntoComment() throws Exception {
		int id = newMoment(4, "别人的动态", 1);
		post("dynamicComment/commitCommentService.html", "userId", "4", "dynamicId", "" + id, "commentId", "0", "content", "沙发");
		start();
		login("13800000003", "123456");
		tap(row(openMoments(), 1));
		waitForTop(MomentDetailFM.class);
		ListView lv = (ListView) view(R.id.lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

		// Blanks count as empty: the comment is refused and the backend's count stays 1.
		type(R.id.et, "   ");
		tap(R.id.btn_send);
		assertEquals("请输入回复内容", toast());
		assertEquals(1, moment(id, 3).getCommentCount());

		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals("回复  大刘", ((EditText) view(R.id.et)).getHint().toString());
		// Tapping one's own head picture drops the reply target.
		tap(R.id.iv_self);
		assertEquals("写写你的看法吧", ((EditText) view(R.id.et)).getHint().toString());
		type(R.id.et, "直接评论[ee_2]");
		tap(R.id.btn_send);
		waitFor(() -> "直接评论[ee_2]".equals(rowText(lv, 1)));
		// an emoji code shows as its picture
		Spanned shown = (Spanned) ((TextView) row(lv, 1).findViewById(R.id.tv_content)).getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		// commentId 0: the comment was posted as a plain comment, not as a reply to 大刘's.
		assertEquals(0, post("dynamicComment/getCommentListService.html", "dynamicId", "" + id)
				.getJSONArray("commentList").getJSONObject(0).getIntValue("commentId"));

		// someone else's moment offers no delete
		tapTitleRight();
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).getVisibility());
	}

	@Test
	public void likeAsksForLoginPostAndFootprintAskForProfile() throws Exception {
		start();
		// Nobody is logged in.
		tap(row(openMoments(), 1).findViewById(R.id.ll_like));
		assertEquals("请先登录", toast());
		waitForTop(LoginFM.class);
		activity.backward();

		// a new user has no nickname yet: login, posting and the footprint send it to its profile first
		login(newUser().getString("phone"), "123456");
		waitForTop(MyAccountFM.class);
		activity.backward();
		openMoments();
		tapTitleRight();
		waitForTop(PostMommentFM.class);
		tapTitleRight();
		assertEquals("请先完善用户信息", toast());
		waitForTop(MyAccountFM.class);
		tapTab(3);
		waitForTop(MyFM.class);
		tap(R.id.fun_footprint);
		assertEquals("请先完善用户信息", toast());
		waitForTop(MyAccountFM.class);
	}

	@Test
	public void nothingToPostRefusedAndPhotoLimit() throws Exception {
		start();
		// Ten pictures, one more than the limit of nine.
		album("Screenshots", 10);
		login("13800000004", "123456");
		openMoments();
		tapTitleRight();
		waitForTop(PostMommentFM.class);
		tapTitleRight();
		// An empty post is refused, and so is text with no picture.
		assertEquals("总得发点啥吧~", toast());
		type(R.id.et, "只有字没有图");
		tapTitleRight();
		assertEquals("总得发点啥吧~", toast());

		AdapterView<?> gv = (AdapterView<?>) view(R.id.gv);
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		waitForTop(ImgFileListFM.class);
		ListView folders = (ListView) view(R.id.lv);
		folders.performItemClick(row(folders, 0), 0, 0);
		waitForTop(ImgMultiChooseFM.class);
		// Nothing is picked yet.
		tap(R.id.btn_ok);
		assertEquals("没有选中任何图片", toast());

		// nine at most: the tenth is refused until one is let go
		AdapterView<?> pics = (AdapterView<?>) view(R.id.gv);
		for (int i = 0; i < 10; i++)
			tap(row(pics, i));
		assertEquals("最多只能选9张哦", toast());
		assertEquals("已选择(9)张", text(R.id.tv_num));
		// The tenth stays unchecked.
		assertFalse(((CheckBox) row(pics, 9).findViewById(R.id.cb)).isChecked());
		tap(row(pics, 0));
		tap(row(pics, 9));
		assertTrue(((CheckBox) row(pics, 9).findViewById(R.id.cb)).isChecked());
		tap(R.id.btn_ok);

		// nine pictures fill the post page: no add cell is left
		waitForTop(PostMommentFM.class);
		assertEquals(9, gv.getAdapter().getCount());
		// Nine different URLs: each album picture has a different width, so each upload is
		// different.
		assertEquals(9, IntStream.range(0, 9).mapToObj(i -> gv.getAdapter().getItem(i)).distinct().count());
		for (int i = 0; i < 9; i++) {
			String url = (String) gv.getAdapter().getItem(i);
			waitFor(() -> ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200);
		}
		settle();
	}

	// ---- helpers

	private ListView openMoments() {
		tapTab(1);
		waitForTop(MomentFM.class);
		ListView lv = (ListView) view(R.id.lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		return lv;
	}

	/** The row of an adapter position, scrolled into sight. */
	private View row(AdapterView<?> lv, int position) {
		// Up to five tries of selecting and idling 50 ms; the result is still null if the row
		// isn't laid out.
		for (int i = 0; i < 5 && lv.getChildAt(position - lv.getFirstVisiblePosition()) == null; i++) {
			lv.setSelection(position);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private String rowText(ListView lv, int position) {
		return ((TextView) row(lv, position).findViewById(R.id.tv_content)).getText().toString();
	}

	/** A finger pulls the list down from its top further than its header's height, and lets go. */
	private void pull(ListView lv) {
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down at y 20, then moves in 20 px steps to 400 and up there: a pull of 380 px.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 400; y += 20)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void confirm(String question) {
		assertEquals(question, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirmDialog();
	}

	/** n small JPEG files in a folder of the device's storage, and the media store's rows for them. */
	private void album(String folder, int n) throws Exception {
		ContentResolver resolver = activity.getContentResolver();
		for (int i = 0; i < n; i++) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".jpg");
			row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + folder);
			row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
			try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				assertTrue(c.moveToFirst());
				File f = new File(c.getString(0));
				f.getParentFile().mkdirs();
				// The width is 40 + i, so the files differ; for ten pictures that is 40 to 49 px.
				ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
			}
		}
	}

	/** A moment of userId with n seed pictures; its id. */
	private static int newMoment(int userId, String content, int photos) throws Exception {
		StringBuilder p = new StringBuilder();
		for (int i = 0; i < photos; i++)
			p.append(server.url()).append("files/p").append(i).append(".png,");
		return post("dynamic/commitDynamicService.html", "userId", "" + userId, "content", content, "photos", p.toString())
				.getJSONArray("dynamicList").getJSONObject(0).getIntValue("id");
	}

	/** The ids of the moments on the first page of a moment list, as userId sees it. */
	private static List<Integer> ids(String list, int userId) throws Exception {
		List<Integer> ids = new ArrayList<>();
		for (Object m : post(list, "userId", "" + userId).getJSONArray("dynamicList"))
			ids.add(((JSONObject) m).getIntValue("id"));
		return ids;
	}

	private static Moment moment(int id, int seenBy) throws Exception {
		return post("dynamic/dynamicDetailService.html", "userId", "" + seenBy, "dynamicId", "" + id)
				.getJSONArray("dynamicList").getObject(0, Moment.class);
	}

	private static int users;

	/** A newly registered user, as bean LoginInfo (id, phone...). */
	private static JSONObject newUser() throws Exception {
		// 137 and an eight-digit counter, so the first is 13700000001. The counter is static, so
		// phones are not repeated within this class.
		String phone = String.format("137%08d", ++users);
		// A code is requested before registering, and the backend's code is read back for the
		// registration.
		post("sms/smsVerificationService.html", "phone", phone, "type", "1");
		return post("user/registerService.html", "phone", phone, "password1", "123456", "password2", "123456", "smsCode",
				server.smsCode(phone)).getJSONArray("userList").getJSONObject(0);
	}
}
