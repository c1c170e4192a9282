/*
 * Robolectric tests that drive MainActivity through its screens as a user would, using helpers
 * inherited from AppTestCase to tap, type, wait for the top fragment and read toasts. Results are
 * checked both on screen and against the backend: post calls its services directly, and deviceRow
 * reads the stub server's stored device rows by reflection. Each registration takes a fresh phone
 * from newPhone so tests never register the same number twice within one JVM. The private helpers
 * at the end wrap multi-step actions such as registering, choosing a city and sending back.
 */
package com.alritix.kunyi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alritix.kunyi.fragment.CartFM;
import com.alritix.kunyi.fragment.ChoooseCityFM;
import com.alritix.kunyi.fragment.FindPswFM;
import com.alritix.kunyi.fragment.HomeFM;
import com.alritix.kunyi.fragment.LoginFM;
import com.alritix.kunyi.fragment.MyAccountFM;
import com.alritix.kunyi.fragment.MyFM;
import com.alritix.kunyi.fragment.MyFootPrintFM;
import com.alritix.kunyi.fragment.OrderListFM;
import com.alritix.kunyi.fragment.RegisterFM;
import com.alritix.kunyi.fragment.SetInviterPhoneFM;
import com.alritix.kunyi.fragment.SettingsFM;
import com.alritix.kunyi.fragment.WebViewFM;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.Global;
import com.alritix.kunyi.view.Tabs;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The account jobs (start, login, register, password, my account, Me, settings, web pages) as a user runs them. */
public class AccountJobsTest extends AppTestCase {
	/**
	 * Shared by every test in the JVM; only ever incremented.
	 */
	private static int phones;

	/** A phone no test has registered yet in this JVM. */
	private static String newPhone() {
		// Incremented before formatting, so the first call ends in 0001; past 9999 the number
		// simply gets longer.
		return String.format("1390000%04d", ++phones);
	}

	@Test
	public void startHidesSplashFetchesPhoneUploadsTokenOnceAndBackExits() throws Exception {
		// setup() runs the activity through create, start and resume.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.getApplication() instanceof MyApplication);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
		String[] tabs = { "首页", "动态", "购物车", "我" };
		assertEquals(tabs.length, activity.getBottomTabs().getChildCount());
		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], ((TextView) activity.getBottomTabs().getChildAt(i).findViewById(R.id.tab_tv)).getText().toString());
		// Advances the main looper's clock by 3 seconds so the splash timer fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
		// Both preferences are written after background requests finish, so the test polls rather
		// than asserts.
		waitFor(() -> "400-800-1234".equals(activity.getSharedPreferences().getString("servicePhone", null))
				&& activity.getSharedPreferences().getBoolean("updateDeviceToken", false));
		// Kept so the second launch can be compared against the same object.
		Object row = deviceRow(PushAgent.getInstance(activity).getRegistrationId());
		assertNotNull(row);

		// Logged out, the Me tab leads to the login page.
		tapTab(3);
		waitForTop(LoginFM.class);
		back();
		assertTrue(top() instanceof HomeFM);
		// The first back on Home only shows a toast; the second finishes the activity.
		back();
		assertEquals("再按一次退出", toast());
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());

		// a second launch does not upload the token again
		start();
		// assertSame holds only if the first stored row for this token is still the same object
		// after the relaunch.
		assertSame(row, deviceRow(PushAgent.getInstance(activity).getRegistrationId()));
	}

	@Test
	public void loginOpensCartAndMeAndLogoutInSettingsClearsIt() {
		start();
		// The cart tab also requires login; after login the app returns to Home, not the cart.
		tapTab(2);
		waitForTop(LoginFM.class);
		type(R.id.et_user_name, "13800000004");
		type(R.id.et_psw, "123456");
		tap(R.id.btn_login);
		waitFor(() -> activity.isLogin() && top() instanceof HomeFM);
		assertEquals("大刘", activity.getUserName());
		tapTab(2);
		waitForTop(CartFM.class);
		tapTab(3);
		waitForTop(MyFM.class);
		tap(R.id.iv_setting);
		waitForTop(SettingsFM.class);
		tap(R.id.btn_logout);
		// Logout clears the login state at once, so this is asserted without waiting; the page
		// change is awaited.
		assertFalse(activity.isLogin());
		assertEquals(0, activity.getUserId());
		waitForTop(HomeFM.class);
	}

	@Test
	public void registerLeadsToMyAccountAndTheNewUserLogsIn() {
		start();
		String phone = newPhone();
		register(phone, true);
		back();
		waitForTop(HomeFM.class);
		// no nickname yet: the login sends the user to My account
		tapTab(3);
		waitForTop(LoginFM.class);
		// The login field is prefilled from the phone saved at registration.
		assertEquals(phone, text(R.id.et_user_name));
		type(R.id.et_psw, "654321");
		server.answerNext("user/getUserDetailService.html", 200, "{\"result\":1,\"userList\":[{\"nickName\":\"\"}]}"); // no head picture yet
		tap(R.id.btn_login);
		waitForTop(MyAccountFM.class);
		assertEquals("请先完善用户信息", toast());
		waitFor(() -> view(R.id.ll_kunyi_id).getVisibility() == View.VISIBLE);
		assertTrue(activity.isLogin());
		assertEquals(phone, activity.getSharedPreferences().getString("phone", ""));
		// The manager button chosen at registration shows up as userType 2 in the login answer.
		assertEquals(2, post("user/loginService.html", "userName", phone, "password", "654321")
				.getJSONArray("userList").getJSONObject(0).getIntValue("userType")); // 销售经理, as chosen
	}

	@Test
	public void findPasswordReplacesTheOldOne() throws Exception {
		String phone = newPhone();
		start();
		register(phone, false);
		back();
		tapTab(3);
		waitForTop(LoginFM.class);
		tap(R.id.tv_forget);
		waitForTop(FindPswFM.class);
		type(R.id.et_phone, phone);
		tap(R.id.btn_step_1);
		waitFor(() -> view(R.id.layout_step_2).getVisibility() == View.VISIBLE);
		// The SMS code is read from the server for this phone.
		type(R.id.et_code, server.smsCode(phone));
		tap(R.id.btn_step_2);
		waitFor(() -> view(R.id.layout_step_3).getVisibility() == View.VISIBLE);
		type(R.id.et_psw, "abcdef");
		// The retyped password differs in its last letter, so step 3 must refuse it.
		type(R.id.et_psw_re, "abcdeg");
		tap(R.id.btn_step_3);
		waitFor(() -> "两次输入的密码不一致".equals(toast()));
		type(R.id.et_psw_re, "abcdef"); // the corrected retry goes through
		tap(R.id.btn_step_3);
		waitForTop(LoginFM.class);
		assertEquals("密码修改成功，请登录", toast());
		// After the change the new password logs in and the old one does not.
		assertEquals(1, post("user/loginService.html", "userName", phone, "password", "abcdef").getIntValue("result"));
		assertEquals(0, post("user/loginService.html", "userName", phone, "password", "654321").getIntValue("result"));
	}

	@Test
	public void myAccountSavesNicknameCityAndCroppedHeadPicture() throws Exception {
		start();
		login("13800000002", "123456");
		tapTab(3);
		waitForTop(MyFM.class);
		tap(R.id.ll_account_manage);
		waitForTop(MyAccountFM.class);
		// The account page loads asynchronously; user 2's id appears once it has loaded.
		waitFor(() -> "100002".equals(text(R.id.tv_kunyi_id)));
		assertTrue(view(R.id.tv_nickname).onCheckIsTextEditor());
		type(R.id.tv_nickname, "小李子");
		tap(R.id.ll_city);
		chooseCity("杭州");

		// camera: its photo goes to the crop
		tap(R.id.ll_img);
		// The negative button starts the camera, as the request code check shows.
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MyAccountFM.request_camera, camera.requestCode);
		// A one-byte file at the camera path gives the camera result something to pass on.
		Files.write(new File(Global.TEMP_PHOTO_CAMERA_PATH).toPath(), new byte[] { 1 });
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The next started activity after the camera result carries request code 3.
		assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		// album: the picked file goes to the crop, the crop result is uploaded and saved
		File picked = new File(Global.FILE_DIR, "picked.jpg");
		Files.write(picked.toPath(), new byte[] { 2 });
		tap(R.id.ll_img);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MyAccountFM.request_album, album.requestCode);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
		// The album answer carries the picked file's Uri as its data.
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Global.TEMP_PHOTO_CROP_URI, crop.intent.getParcelableExtra("output"));
		byte[] head = "cropped head".getBytes(StandardCharsets.UTF_8);
		// These bytes stand in the crop output and are later compared with the uploaded file.
		Files.write(new File(Global.TEMP_PHOTO_CROP_URI.getPath()).toPath(), head);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		final SimpleDraweeView iv = (SimpleDraweeView) view(R.id.iv);
		// The upload URL contains user id 2.
		waitFor(() -> iv.getImageUri().toString().contains("upyun/files/avatar/2/"));
		// a failed upload (the crop left no file) keeps the uploaded picture
		Uri uploaded = iv.getImageUri();
		// With the crop file gone, a second crop result starts an upload that has nothing to send.
		new File(Global.TEMP_PHOTO_CROP_URI.getPath()).delete();
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		CountDownLatch uploadDone = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in order, so this latch counts down only after the upload
		// task queued before it; settle then runs its main-thread follow-up.
		AsyncTask.SERIAL_EXECUTOR.execute(uploadDone::countDown);
		waitFor(() -> uploadDone.getCount() == 0);
		settle();
		assertEquals(uploaded, iv.getImageUri());

		// Saving goes through the title bar's right button.
		tapTitleRight();
		waitForTop(MyFM.class);
		assertEquals("个人资料更新成功", toast());
		assertEquals("小李子", text(R.id.tv_name));
		assertEquals(iv.getImageUri(), ((SimpleDraweeView) view(R.id.iv_head)).getImageUri());
		JSONObject me = post("user/getUserDetailService.html", "userId", "2").getJSONArray("userList").getJSONObject(0);
		assertEquals("小李子", me.getString("nickName"));
		assertEquals("杭州", me.getString("cityName"));
		assertEquals(iv.getImageUri().toString(), me.getString("headPic"));
		// The stored head picture downloads as the exact bytes written as the crop output.
		assertArrayEquals(head, download(me.getString("headPic")));
	}

	@Test
	public void setInviterAfterRegisteringSavesTheInvitersPhone() throws Exception {
		start();
		register(newPhone(), false);
		waitFor(() -> !text(R.id.tv_kunyi_id).isEmpty());
		type(R.id.tv_nickname, "新人");
		tap(R.id.ll_city);
		chooseCity("北京");
		// For a newly registered user, saving the account leads on to the inviter page rather than
		// back to Me.
		tapTitleRight();
		waitForTop(SetInviterPhoneFM.class);
		type(R.id.et_inviter, "13800000003");
		tapTitleRight();
		// Setting the inviter logs the user in.
		waitFor(() -> activity.isLogin());
		assertEquals("推荐人设置成功，自动登录", toast());
		JSONObject me = post("user/getUserDetailService.html", "userId", String.valueOf(activity.getUserId()))
				.getJSONArray("userList").getJSONObject(0);
		assertEquals("13800000003", me.getString("invitePhone"));
		assertEquals("新人", me.getString("nickName"));
	}

	@Test
	public void meShowsHeaderAndOrderCountsAndEachLinkOpensItsPage() throws Exception {
		start();
		login("13800000001", "123456");
		tapTab(3);
		MyFM my = waitForTop(MyFM.class);
		// The expected counts come straight from the backend for user 1.
		JSONObject n = post("goodsOrder/paymentStatusCountService.html", "userId", "1").getJSONArray("paymentStatusList").getJSONObject(0);
		// Counts load asynchronously, so the first bubble is awaited before the others are read.
		waitFor(() -> bubble(R.id.order_to_pay) == n.getIntValue("paymentStatus0"));
		assertEquals("老张", text(R.id.tv_name));
		assertEquals("销售经理", text(R.id.tv_user_type));
		assertEquals(n.getIntValue("paymentStatus1"), bubble(R.id.order_to_send));
		assertEquals(n.getIntValue("paymentStatus2"), bubble(R.id.order_to_receive));
		assertEquals(n.getIntValue("paymentStatus3"), bubble(R.id.order_received));
		// The after-sale bubble shows the sum of statuses 4, 5 and 6.
		assertEquals(n.getIntValue("paymentStatus4") + n.getIntValue("paymentStatus5") + n.getIntValue("paymentStatus6"),
				bubble(R.id.order_after_sale));

		// each order link opens the list on its status's tab (the other links: each page's own test goes through it)
		int[] orders = { R.id.order_to_pay, R.id.order_to_send, R.id.order_to_receive, R.id.order_received, R.id.order_after_sale };
		for (int i = 0; i < orders.length; i++) {
			// Looked up in MyFM's own view, since after the first loop pass the top page has
			// changed and come back.
			tap(my.getContentView().findViewById(orders[i]));
			waitForTop(OrderListFM.class);
			// Link i opens tab i, from 0 for to-pay to 4 for after-sale.
			assertEquals(i, ((Tabs) view(R.id.tab)).getCurrentSelectPostion());
			settle();
			back();
			// Back returns to the very same MyFM instance.
			assertSame(my, top());
		}
		// a manager is told so instead of getting the join-us form
		tap(R.id.fun_join_us);
		assertEquals("您已经成为示例工坊销售经理", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_number)).getText().toString());
		// The dialog opens over Me; the page does not change.
		assertSame(my, top());
	}

	@Test
	public void settingsClearsCacheAndOpensAboutUs() throws Exception {
		start();
		login("13800000003", "123456");
		tapTab(3);
		waitForTop(MyFM.class);
		tap(R.id.iv_setting);
		waitForTop(SettingsFM.class);
		// FILE_DIR may not exist yet; the file write needs it.
		new File(Global.FILE_DIR).mkdirs();
		File temp = new File(Global.FILE_DIR, "compress_1.jpg");
		Files.write(temp.toPath(), new byte[] { 1 });
		tap(R.id.tv_clear_cache);
		assertEquals("清理完成", toast());
		// Clearing the cache deletes files in FILE_DIR such as this one.
		assertFalse(temp.exists());
		// Only checks that tapping the update button does not fail.
		tap(R.id.tv_update); // handed to the update stand-in, which checks nothing: the button only has to answer
		tap(R.id.tv_about_us);
		assertEquals(ServerUrl.ABOUT_US, loadedUrl());
	}

	@Test
	public void webPagesLoadAgreementRulesAndScore() throws Exception {
		start();
		// Logged out, the Me tab opens the login page, which holds the agreement link.
		tapTab(3);
		waitForTop(LoginFM.class);
		tap(R.id.tv_agree);
		assertEquals(ServerUrl.AGREE, loadedUrl());
		back();
		waitForTop(LoginFM.class);
		// This back leaves the login page before logging in through the helper.
		back();
		login("13800000004", "123456");
		tapTab(3);
		MyFM my = waitForTop(MyFM.class);
		tap(R.id.fun_rules);
		assertEquals(ServerUrl.RULES, loadedUrl());
		back();
		tap(my.getContentView().findViewById(R.id.fun_score_query));
		// The score page URL is the base with the user id, 4, appended.
		assertEquals(ServerUrl.SCROE_QUERY + "4", loadedUrl());
		// The page is fetched from the server to check that it renders the score text.
		assertTrue(new String(download(loadedUrl()), StandardCharsets.UTF_8).contains("剩余积分："));
	}

	@Test
	public void footprintHeaderStretchesOnlyWhenTheListIsAtItsTop() {
		start();
		login("13800000001", "123456");
		tapTab(3);
		waitForTop(MyFM.class);
		tap(R.id.fun_footprint);
		ListView lv = (ListView) waitForTop(MyFootPrintFM.class).getContentView().findViewById(R.id.lv);
		waitFor(() -> lv.getCount() > 1);
		// Lets the list finish laying out its rows before the header is measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View header = lv.getChildAt(0);
		drag(lv); // at the top a pull stretches the header, and it goes back on release
		// The header's requested height now exceeds its laid-out height, meaning the pull
		// stretched it.
		assertTrue(header.getLayoutParams().height > header.getHeight());
		// Lifting the finger ends the pull; the height it settles to is kept for comparison.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300, 0));
		int height = header.getLayoutParams().height;
		// Scrolling half the header away means the list is no longer at its top.
		lv.scrollListBy(header.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(lv); // scrolled down, the same pull leaves it
		assertEquals(height, header.getLayoutParams().height);
	}

	// ---- helpers

	/** A finger down on v, then moved 200 px down. */
	private static void drag(View v) {
		// Down at (100, 100), then a move to (100, 300) without lifting, so the gesture stays
		// open.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
	}

	private void back() {
		// Sent straight to the activity's key handler, then settled so any fragment change
		// completes.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	private int bubble(int id) {
		TextView num = (TextView) view(id).findViewById(R.id.tv_num);
		// A hidden bubble counts as 0; a visible one is parsed from its text.
		return num.getVisibility() == View.VISIBLE ? Integer.parseInt(num.getText().toString()) : 0;
	}

	private void dialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		// Runs what the button's click posts to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String loadedUrl() {
		// Waits for the web page to be on top, then reads the last URL its WebView was asked to
		// load.
		WebView web = (WebView) waitForTop(WebViewFM.class).getContentView().findViewById(R.id.web_view);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** On ChoooseCityFM: opens the letter group of the city named name and taps its row; back on the page before. */
	private void chooseCity(String name) {
		final ExpandableListView list = (ExpandableListView) waitForTop(ChoooseCityFM.class).getContentView().findViewById(R.id.exp_lv);
		// The city list loads asynchronously; rows exist only once its adapter is set.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// A fresh child view per check lets the test read each city's text without it
				// being on screen.
				if (name.equals(((TextView) adapter.getChildView(g, c, false, null, list)).getText().toString())) {
					int at = g + 1 + c; // no group is open yet: group g is row g, its cities follow it
					// Clicking the group row expands it, so its cities appear right below it.
					list.performItemClick(list.getChildAt(g), g, g);
					waitFor(() -> list.getChildAt(at) != null && name.equals(((TextView) list.getChildAt(at)).getText().toString()));
					tap(list.getChildAt(at));
					// Choosing a city closes the picker and writes the name into the page before
					// it.
					assertFalse(top() instanceof ChoooseCityFM);
					assertEquals(name, text(R.id.tv_city));
					return;
				}
			}
		}
		// Reached only if no group holds a city of that name.
		throw new AssertionError("no city " + name);
	}

	/** Registers phone (password 654321) through Me -> LoginFM -> RegisterFM; ends on MyAccountFM. */
	private void register(String phone, boolean manager) {
		tapTab(3);
		waitForTop(LoginFM.class);
		tap(R.id.tv_regist);
		waitForTop(RegisterFM.class);
		// Manager and normal registration differ only in this first button.
		tap(manager ? R.id.btn_huiyuan_manager : R.id.btn_huiyuan_normal);
		type(R.id.et_phone, phone);
		tap(R.id.btn_step_1);
		waitFor(() -> view(R.id.layout_step_2).getVisibility() == View.VISIBLE);
		type(R.id.et_code, server.smsCode(phone));
		tap(R.id.btn_step_2);
		type(R.id.et_psw, "654321");
		type(R.id.et_psw_re, "654321");
		tap(R.id.btn_step_3);
		waitForTop(MyAccountFM.class);
		// Registration saves the phone to preferences, which later prefills the login page.
		assertEquals(phone, activity.getSharedPreferences().getString("phone", ""));
	}

	private static byte[] download(String url) throws Exception {
		// try-with-resources closes the stream; readAllBytes reads to its end.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The backend's stored device row for token (read from its store: no endpoint lists them). */
	private static Object deviceRow(String token) throws Exception {
		// The device rows live in private fields, reached by reflection: the server's store, then
		// its devices list.
		Field store = StubServer.class.getDeclaredField("store");
		store.setAccessible(true);
		Object db = store.get(server);
		Field devices = db.getClass().getDeclaredField("devices");
		devices.setAccessible(true);
		for (Object row : (List<?>) devices.get(db)) {
			// Rows are JSONObjects matched by deviceToken; the first match is returned, or null
			// when none matches.
			if (token.equals(((JSONObject) row).getString("deviceToken"))) {
				return row;
			}
		}
		return null;
	}
}
