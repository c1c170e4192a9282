/*
 * Drives MainActivity end to end through Robolectric, checking each shop job from the screen a
 * user sees and from what the backend reports afterwards. Each test starts the activity, logs in
 * where it needs to, and seeds or reads backend data with post() helpers that name a user id, a
 * goods id or a paraCountId. View helpers find rows by the product or person name they show, and
 * waitFor polls until the UI catches up. Tests that pause or resume MainActivity, or answer a
 * WeChat payment, must start with startKeepingController, because only that method sets
 * controller. PayTask and StandInWXAPI answers are held statically, so a test that changes one
 * resets it in a finally block.
 */
package com.alritix.kunyi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alritix.kunyi.bean.Order;
import com.alritix.kunyi.fragment.*;
import com.alritix.kunyi.huanxin.LoginHuanxin;
import com.alritix.kunyi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shop jobs (1 to 9) and the payment results (27), run as a user runs them from MainActivity. */
public class ShopJobsTest extends AppTestCase {
	/**
	 * Backend user ids posted as userId; each test logs in as the account whose cart and orders
	 * then show these ids' data.
	 */
	private static final int U1 = 1, U2 = 2;

	// ---- job 1 to 3

	@Test
	public void homeShowsBackendDataAndOpensItsPages() {
		startKeepingController();
		waitForTop(HomeFM.class);
		AbsListView hot = (AbsListView) view(R.id.gv_hot);
		// The hot grid is filled by a backend answer, so the test waits for its four cells instead
		// of reading them at once.
		waitFor(() -> hot.getChildCount() == 4);
		assertEquals("手工植鞣皮钱包", text(hot.getChildAt(0), R.id.tv_title));
		assertTrue(((AbsListView) view(R.id.gv_new)).getCount() > 0);
		ViewPager banners = (ViewPager) view(R.id.vp);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds of main-looper time moves the banner exactly one page, from 0 to 1.
		assertEquals(1, banners.getCurrentItem()); // advances by itself
		banners.setCurrentItem(0);
		// Jumping back to page 0 first makes child 0 the first banner, whose type 1 opens product
		// 1's detail.
		tap(banners.getChildAt(0)); // banner 1: type 1, product 1
		waitForTop(ProDetailFM.class);
		waitFor(() -> "手工植鞣皮钱包".equals(text(R.id.tv_name)));
		back(HomeFM.class);
		tap(R.id.iv_piju);
		waitForTop(ProListFM.class);
		assertEquals("皮具", text(R.id.btn_type));
		waitFor(() -> names(R.id.gv_pro).size() == 4 && names(R.id.gv_pro).contains("牛皮钥匙包"));
		// the cell of 手工皮带 (no old price), recycled for 牛皮钥匙包, shows its old price
		AbsListView grid = (AbsListView) view(R.id.gv_pro);
		// Passes the 手工皮带 row as convertView, so the adapter must reset tv_price_before on a
		// reused cell rather than keep the hidden state it had.
		View cell = grid.getAdapter().getView(names(R.id.gv_pro).indexOf("牛皮钥匙包"), row(R.id.gv_pro, "手工皮带"), grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_price_before).getVisibility());
		back(HomeFM.class);
		// paused, the banner stands still; resumed, it goes on and drops the pages it left
		int at = banners.getCurrentItem();
		controller.pause();
		// With MainActivity paused, ten seconds would have advanced the banner twice if its timer
		// still ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(at, banners.getCurrentItem());
		controller.resume();
		for (int i = 0; i < 2; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(at + 2, banners.getCurrentItem());
		// ViewPager's default offscreen limit of one keeps only the current page and its two
		// neighbours, so three children means the pages passed on the way were removed.
		assertEquals(3, banners.getChildCount());
		tap(activity.getTitleBar().findViewById(R.id.tv_title_left));
		waitForTop(SearchProListFM.class);
	}

	@Test
	public void productListSortChoiceChangesTheOrder() {
		start();
		tap(R.id.iv_yinshi);
		waitForTop(ProListFM.class);
		// The first order the list shows is by price, lowest first; each later tap re-sorts the
		// same four items.
		waitFor(() -> names(R.id.gv_pro).equals(List.of("银耳钉", "银戒指", "银质吊坠", "纯银手镯"))); // price up
		tap(R.id.btn_price);
		waitFor(() -> names(R.id.gv_pro).equals(List.of("纯银手镯", "银质吊坠", "银戒指", "银耳钉")));
		tap(R.id.btn_num);
		waitFor(() -> names(R.id.gv_pro).equals(List.of("纯银手镯", "银耳钉", "银质吊坠", "银戒指")));
		tap(R.id.btn_new);
		waitFor(() -> names(R.id.gv_pro).equals(List.of("银耳钉", "银戒指", "银质吊坠", "纯银手镯")));
		// the type dialog switches the list to another type
		tap(R.id.btn_type);
		// Choosing the iv_alritix icon in the type dialog relabels btn_type and reloads the grid
		// with that type's goods.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_alritix));
		assertEquals("私人定制", text(R.id.btn_type));
		waitFor(() -> names(R.id.gv_pro).contains("定制宠物项圈"));
	}

	@Test
	public void searchKeepsItsHistoryAndSearchesAgainFromIt() {
		start();
		tap(activity.getTitleBar().findViewById(R.id.tv_title_left));
		waitForTop(SearchProListFM.class);
		assertEquals(View.VISIBLE, view(R.id.tv_his_empty).getVisibility());
		// an empty keyword is refused: no search, the history stays
		((EditText) view(R.id.et_title_mid)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(View.VISIBLE, view(R.id.layout_his).getVisibility());
		type(R.id.et_title_mid, "皮");
		// Only the next goodsListService request gets this answer, so the empty result shows once
		// and the repeated search below reaches the real data.
		server.answerNext("goods/goodsListService.html", 200, "{\"result\":1}"); // no goodsList: nothing found
		((EditText) view(R.id.et_title_mid)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> view(R.id.tv_list_empty).getVisibility() == View.VISIBLE);
		((EditText) view(R.id.et_title_mid)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> count(R.id.gv_pro) == 5);
		assertEquals(View.GONE, view(R.id.layout_his).getVisibility());
		back(HomeFM.class);
		tap(activity.getTitleBar().findViewById(R.id.tv_title_left));
		waitForTop(SearchProListFM.class);
		AbsListView his = (AbsListView) view(R.id.lv_his);
		// Two searches for "皮" leave a single history row, so a repeated keyword is not stored
		// twice.
		waitFor(() -> his.getChildCount() == 1);
		assertEquals("皮", text(his.getChildAt(0), R.id.tv));
		his.performItemClick(his.getChildAt(0), 0, 0);
		waitFor(() -> count(R.id.gv_pro) == 5);
	}

	// ---- job 4 and 5

	@Test
	public void productDetailSharesShowsPicturesAndAddsTheChosenTypeToCart() {
		start();
		login("13800000002", "123456");
		// sharing before the detail has come (its request fails here) does nothing
		server.answerNext("goods/goodsDetailService.html", 500, "error");
		openHotProduct(1, ""); // no name comes
		tap(R.id.iv_more);
		tap(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_chat));
		// Sharing without a loaded detail must not open a dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		back(HomeFM.class);
		openHotProduct(1, "复古牛皮双肩包");
		// share: the WeChat stand-in gets the product's page
		tap(R.id.iv_more);
		tap(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_chat));
		// Hot cell 1 is goods 2, so the shared page URL must end with its id.
		waitFor(() -> StandInWXAPI.getLastReq() instanceof SendMessageToWX.Req
				&& ((WXWebpageObject) ((SendMessageToWX.Req) StandInWXAPI.getLastReq()).message.mediaObject).webpageUrl.endsWith("?id=2"));
		// after 10 s the gallery of two pictures has wrapped to page 2, which opens picture 0
		ViewPager pics = (ViewPager) view(R.id.vp);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, pics.getCurrentItem());
		// ViewPager children are not kept in page order, so each child's page is read from the
		// position field of its LayoutParams.
		for (int i = 0; i < pics.getChildCount(); i++)
			if ((int) ReflectionHelpers.getField(pics.getChildAt(i).getLayoutParams(), "position") == 2)
				tap(pics.getChildAt(i));
		waitForTop(BigPicsFM.class);
		// With two pictures, page 2 wraps round to picture 2 % 2 = 0, which the big-picture pager
		// must open on.
		assertEquals(0, ((ViewPager) view(R.id.vp)).getCurrentItem());
		back(ProDetailFM.class);
		tap(R.id.btn_service);
		assertEquals(LoginHuanxin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// type 黑色 and quantity 2
		tap(R.id.btn_add2cart);
		ViewGroup types = (ViewGroup) view(R.id.ll_types);
		waitFor(() -> types.getChildCount() == 1);
		// Child 1 of the first type row's ll_auto is the 黑色 option.
		tap(((ViewGroup) types.getChildAt(0).findViewById(R.id.ll_auto)).getChildAt(1));
		tap(R.id.iv_plus);
		assertEquals("2", text(R.id.tv_add_num));
		tap(R.id.btn_choose_add2cart);
		waitFor(() -> "添加成功".equals(toast()));
		int book = addToCart(U2, 1301), books = addToCart(U2, 1302);
		// Adding paraCountId 1302 a second time raises that cart row to count 2 instead of making
		// a new row.
		addToCart(U2, 1302); // 定制书签 2.6, and 2 x 2.6
		// Confirming this dialog is what moves the user to CartFMCanBack.
		confirmDialog();
		waitForTop(CartFMCanBack.class);
		View row = waitForRow(R.id.lv, "复古牛皮双肩包");
		assertEquals("黑色", text(row, R.id.tv_paras));
		assertEquals("2", text(row, R.id.tv_num));
		tap(R.id.ll_check_all);
		// Checking all rows sums 1805.8: two bags plus 2.6 + 2 × 2.6 = 7.8 of bookmarks, so each
		// bag counts 899.0.
		assertEquals("￥1805.8", text(R.id.tv_total_money));
		// The bookmark rows were put in through the backend, so they are taken out the same way by
		// their cart ids.
		for (int id : new int[] { book, books })
			post("goodsCart/deleteCartService.html", "userId", "2", "cartId", String.valueOf(id));
	}

	@Test
	public void collectedProductsShowWhatWasCollected() {
		start();
		login("13800000002", "123456");
		openHotProduct(3, "定制刻字名片夹");
		tap(R.id.btn_collect);
		// Goods 9 is hot cell 3; isCollected reads its agreed flag for user 2.
		waitFor(() -> isCollected(U2, 9));
		back(HomeFM.class);
		tapTab(3);
		waitForTop(MyFM.class);
		tap(R.id.fun_collected);
		waitForTop(CollectedProsFM.class);
		// uncollect from its detail page: the list drops it on return
		tap(waitForRow(R.id.gv_pro, "定制刻字名片夹"));
		waitForTop(ProDetailFM.class);
		waitFor(() -> "定制刻字名片夹".equals(text(R.id.tv_name)));
		tap(R.id.btn_collect);
		waitFor(() -> !isCollected(U2, 9));
		back(CollectedProsFM.class);
		// CollectedProsFM reloads on return, so the uncollected product drops out without any
		// action in the list.
		waitFor(() -> !names(R.id.gv_pro).contains("定制刻字名片夹"));
	}

	// ---- job 6 and 7

	@Test
	public void cartTotalsQuantitiesSwipeDeleteAndSettle() {
		start();
		login("13800000001", "123456");
		// 301 and 701 are paraCountIds of 手工皮带 and 银戒指; addToCart returns each new cart row's id
		// for later backend checks.
		int belt = addToCart(U1, 301), ring = addToCart(U1, 701);
		tapTab(2);
		waitForTop(CartFM.class);
		View beltRow = waitForRow(R.id.lv, "手工皮带");
		waitForRow(R.id.lv, "银戒指");
		// settling with nothing checked is refused
		tap(R.id.btn_go);
		assertEquals("至少选择一件商品", toast());
		tap(beltRow.findViewById(R.id.iv_check));
		// Checking only the belt totals its one unit at 199.0.
		assertEquals("￥199.0", text(R.id.tv_total_money));
		tap(beltRow.findViewById(R.id.iv_plus));
		waitFor(() -> "￥398.0".equals(text(R.id.tv_total_money)));
		// Each plus or minus tap is sent to the backend, so the stored count follows the screen:
		// 2, then 1.
		assertEquals(2, cartCount(U1, belt));
		tap(beltRow.findViewById(R.id.iv_minus));
		waitFor(() -> "￥199.0".equals(text(R.id.tv_total_money)));
		assertEquals(1, cartCount(U1, belt));
		tap(R.id.ll_check_all);
		float sum = 0;
		for (View r : rows(R.id.lv))
			sum += Float.parseFloat(text(r, R.id.tv_price).substring(1));
		assertEquals("￥" + sum, text(R.id.tv_total_money));
		tap(R.id.ll_check_all);
		assertEquals("￥0.0", text(R.id.tv_total_money));
		// swipe the ring's row left, then tap the delete it reveals
		ViewGroup ringRow = (ViewGroup) row(R.id.lv, "银戒指");
		// The swipe opens the row's hidden menu; its first child is the delete action tapped next.
		swipeLeft(ringRow);
		tap(((ViewGroup) ringRow.getChildAt(0)).getChildAt(0)); // the row's menu: 删除
		waitFor(() -> row(R.id.lv, "银戒指") == null);
		// cartCount returns -1 once the row is gone from the backend's cart list.
		assertEquals(-1, cartCount(U1, ring));
		tap(row(R.id.lv, "手工皮带").findViewById(R.id.iv_check));
		tap(R.id.btn_go);
		waitForTop(SettleOrderFM.class);
		// Settling takes the checked rows out of the cart at once, before any payment.
		assertEquals(-1, cartCount(U1, belt));
		waitForRow(R.id.lv_pros, "手工皮带");
		// decimal prices add up exactly, and points that cover the whole order pay it
		addToCart(U1, 1301);
		addToCart(U1, 1302);
		addToCart(U1, 1302); // 定制书签 2.6, and 2 x 2.6
		back(CartFM.class);
		waitFor(() -> count(R.id.lv) == 2);
		tap(R.id.ll_check_all);
		// 2.6 + 2 × 2.6 is shown as exactly ￥7.8, with no float rounding left in the label.
		assertEquals("￥7.8", text(R.id.tv_total_money));
		tap(R.id.btn_go);
		waitForTop(SettleOrderFM.class);
		// At ten points a yuan, 178 points are 17.8, which covers 7.8 of goods plus 10 delivery,
		// so 0.0 remains to pay.
		type(R.id.et_score, "178"); // 17.8 with the delivery
		assertEquals("￥0.0", text(R.id.tv_total_money_2));
		tap(R.id.btn_go);
		// With nothing left to pay, confirming the dialog goes straight to the order's detail.
		confirmDialog();
		waitForTop(OrderDetailFM.class);
	}

	@Test
	public void settleOrderUsesPointsAndPaysThroughBothChannelsUnpaid() {
		startKeepingController();
		login("13800000002", "123456");
		openSettle(U2, 1101); // 定制宠物项圈 S, 129 + 10
		// 1101 is goods 11, size S, at 129 plus 10 delivery.
		assertEquals("￥139.0", text(R.id.tv_total_money_2));
		// points: more than the user has are refused, 10 points take 1 yuan off
		type(R.id.et_score, "100000");
		assertEquals("积分不够", toast());
		type(R.id.et_score, "10");
		// Ten points take 1 off: 139 becomes 138.
		assertEquals("￥138.0", text(R.id.tv_total_money_2));
		// Alipay answers unpaid: its result string comes back through BaseFragment's handler
		tap(R.id.btn_go);
		// PayTask's default result status makes Alipay report an unpaid order, shown as a toast
		// starting with 支付失败.
		waitFor(() -> toast() != null && toast().startsWith("支付失败"));
		// WeChat answers cancelled through WXPayEntryActivity and MainActivity.onResume
		tap(R.id.ll_wechat);
		tap(R.id.btn_go);
		answerWeChat();
		assertEquals("支付取消", toast());
		// A cancelled WeChat payment leaves the settle page on top so the user can try again.
		assertTrue(top() instanceof SettleOrderFM);
	}

	// ---- job 8

	@Test
	public void addressesAreAddedEditedChosenAndDeleted() {
		start();
		login("13800000001", "123456");
		openSettle(U1, 1001); // 定制皮质笔记本 A5
		tap(R.id.ll_change_addr);
		waitForTop(AddressListFM.class);
		tap(R.id.btn_add);
		waitForTop(InputAddressFM.class);
		tapTitleRight();
		// Saving an empty form is refused with the name prompt first, before the phone is checked.
		assertEquals("请输入收货人姓名", toast());
		type(R.id.et_name, "王五");
		type(R.id.et_detail, "杭州市西湖区1号");
		type(R.id.et_phone, "1390");
		tapTitleRight();
		// A four-digit phone is refused like an empty one.
		assertEquals("请输入联系电话", toast());
		type(R.id.et_phone, "13900000009");
		tapTitleRight();
		waitForTop(AddressListFM.class);
		tap(waitForRow(R.id.lv, "王五").findViewById(R.id.tv_edit));
		waitForTop(InputAddressFM.class);
		assertEquals("杭州市西湖区1号", text(R.id.et_detail));
		type(R.id.et_detail, "杭州市西湖区2号");
		tapTitleRight();
		waitForTop(AddressListFM.class);
		// The edited detail must reach the list row, which reloads after saving.
		waitFor(() -> row(R.id.lv, "王五") != null && "杭州市西湖区2号".equals(text(row(R.id.lv, "王五"), R.id.tv_addr)));
		tap(row(R.id.lv, "王五"));
		waitForTop(SettleOrderFM.class);
		assertEquals("杭州市西湖区2号", text(R.id.tv_addr));
		tap(R.id.ll_change_addr);
		waitForTop(AddressListFM.class);
		tap(waitForRow(R.id.lv, "王五").findViewById(R.id.tv_delete));
		confirmDialog();
		waitFor(() -> row(R.id.lv, "王五") == null);
		// The backend no longer lists the deleted address, not only the screen.
		assertFalse(post("address/getAddressListService.html", "userId", "1").toJSONString().contains("王五"));
	}

	// ---- job 9

	@Test
	public void ordersTabsCancelConfirmReceiptAndDetail() {
		start();
		login("13800000001", "123456");
		// newOrder makes an unpaid order for user 1 and returns its id.
		int mine = newOrder(U1, 1201);
		tapTab(3);
		waitForTop(MyFM.class);
		// 待付款: the newest order first; cancel it from the list
		tap(R.id.order_to_pay);
		waitForTop(OrderListFM.class);
		tap(waitForRow(R.id.lv, "定制情侣手链").findViewById(R.id.tv_cancle));
		confirmDialog();
		waitFor(() -> row(R.id.lv, "定制情侣手链") == null);
		// The backend reports status 4 for the cancelled order.
		assertEquals(4, orderStatus(U1, mine));
		// 待收货: confirm receipt of the shipped order
		tab(2);
		AbsListView lv = (AbsListView) view(R.id.lv);
		// Tab 2 lists one order, and the wait also checks it is the one with paymentStatus 2.
		waitFor(() -> count(R.id.lv) == 1 && ((Order) lv.getItemAtPosition(0)).getPaymentStatus() == 2);
		int shippedId = ((Order) lv.getItemAtPosition(0)).getId();
		tap(row(R.id.lv, "手工皮带").findViewById(R.id.tv_receive));
		assertEquals("确认收货?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirmDialog();
		waitFor(() -> row(R.id.lv, "手工皮带") == null);
		// After confirming receipt, the backend gives that order status 3.
		assertEquals(3, orderStatus(U1, shippedId));
		// the detail page of an unpaid order: change its address, contact service, cancel it
		int other = newOrder(U1, 1202);
		post("address/addAddressService.html", "userId", "1", "addressee", "赵六", "phone", "13900000008", "detail", "北京市海淀区8号");
		// The address list comes newest first, so entry 0 is the address just added.
		int newest = post("address/getAddressListService.html", "userId", "1").getJSONArray("addressList").getJSONObject(0).getIntValue("id");
		tab(0);
		// the address row before the detail has come (its request fails here) does nothing
		server.answerNext("goodsOrder/getOrderDetailService.html", 500, "error");
		tap(waitForRow(R.id.lv, "定制情侣手链"));
		waitForTop(OrderDetailFM.class);
		tap(R.id.ll_addr);
		back(OrderListFM.class);
		tap(waitForRow(R.id.lv, "定制情侣手链"));
		waitForTop(OrderDetailFM.class);
		waitFor(() -> view(R.id.btn_pay).getVisibility() == View.VISIBLE);
		assertEquals("￥409.0", text(R.id.tv_pay_money));
		// An unpaid order's detail fills in the newest address, 赵六.
		assertEquals("赵六", text(R.id.tv_name)); // the newest address comes first
		tap(R.id.ll_addr);
		waitForTop(AddressListFM.class);
		tap(waitForRow(R.id.lv, "张伟"));
		waitForTop(OrderDetailFM.class);
		assertEquals("张伟", text(R.id.tv_name));
		// The extra address is removed through the backend so it does not stay in user 1's list.
		post("address/deleteAddressService.html", "userId", "1", "addressId", String.valueOf(newest));
		tap(R.id.btn_call_service);
		assertEquals(LoginHuanxin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tap(R.id.btn_cancle);
		confirmDialog();
		waitForTop(OrderListFM.class);
		waitFor(() -> row(R.id.lv, "定制情侣手链") == null);
		// Cancelling from the detail page also sets status 4.
		assertEquals(4, orderStatus(U1, other));
	}

	// ---- job 27 and the rules the jobs rest on

	@Test
	public void paidAnswersOpenTheOrderAndWeChatsWaitsForAPayPage() {
		startKeepingController();
		login("13800000002", "123456");
		openSettle(U2, 1102);
		// Status 9000 makes Alipay report a paid order.
		PayTask.setResultStatus("9000");
		try {
			tap(R.id.btn_go);
			waitFor(() -> "支付成功".equals(toast()));
		} finally {
			// The default 6001 is put back even if the wait fails, since PayTask holds it for
			// every later test.
			PayTask.setResultStatus("6001");
		}
		// onLocalPaySuccess, 300 ms later: the settle page makes way for the order's detail
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitForTop(OrderDetailFM.class);
		waitFor(() -> view(R.id.btn_pay).getVisibility() == View.VISIBLE);
		// WeChat's answer waits while another page is on top, and shows when a pay page resumes
		tap(R.id.ll_wechat);
		StandInWXAPI.setPayErrCode(0);
		try {
			tap(R.id.btn_pay);
			// Waiting for the started activity makes sure the pay request has read error code 0
			// before finally sets it back to -2.
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null); // asked before the code is reset
		} finally {
			StandInWXAPI.setPayErrCode(-2);
		}
		tap(R.id.ll_addr);
		waitForTop(AddressListFM.class);
		String before = toast();
		answerWeChat();
		// While AddressListFM is on top, the WeChat answer must not show; the toast stays what it
		// was.
		assertEquals(before, toast());
		back(OrderDetailFM.class);
		controller.pause().resume();
		// Resuming with the pay page on top delivers the held answer: a paid toast and a hidden
		// pay button.
		assertEquals("支付成功", toast());
		assertEquals(View.GONE, view(R.id.btn_pay).getVisibility());
	}

	@Test
	public void listsPageToTheEndAndStop() {
		start();
		login("13800000001", "123456");
		for (int id = 1; id <= 12; id++)
			post("goodsCollect/addCollectService.html", "userId", "1", "goodsId", String.valueOf(id));
		for (int i = 0; i < 11; i++)
			newOrder(U1, 401);
		int unpaid = post("goodsOrder/paymentStatusCountService.html", "userId", "1").getJSONArray("paymentStatusList")
				.getJSONObject(0).getIntValue("paymentStatus0");
		tapTab(3);
		waitForTop(MyFM.class);
		tap(R.id.fun_collected);
		waitForTop(CollectedProsFM.class);
		AbsListView grid = (AbsListView) view(R.id.gv_pro);
		waitFor(() -> grid.getCount() == 10);
		// The first request for page 2 fails; showLastAgain asks once more and that request
		// succeeds.
		server.answerNext("goodsCollect/getCollectListService.html", 500, "error"); // page 2 fails, and comes when asked again
		showLastAgain(grid);
		waitFor(() -> grid.getCount() == 12);
		grid.setSelection(11);
		settle();
		// Page 2 held fewer than ten, so reaching the last row again asks for no third page.
		assertEquals(12, grid.getCount());
		back(MyFM.class);
		tap(R.id.order_to_pay);
		waitForTop(OrderListFM.class);
		AbsListView orders = (AbsListView) view(R.id.lv);
		waitFor(() -> orders.getCount() == 10);
		server.answerNext("goodsOrder/getOrderListService.html", 500, "error");
		showLastAgain(orders);
		// Only two pages of ten can have loaded here, so the list shows at most 20 orders.
		waitFor(() -> orders.getCount() == Math.min(unpaid, 20));
	}

	@Test
	public void quantityAndLoginGatesOnTheDetailPage() {
		start();
		openHotProduct(1, "复古牛皮双肩包");
		tap(R.id.btn_add2cart);
		waitFor(() -> ((ViewGroup) view(R.id.ll_types)).getChildCount() == 1);
		tap(R.id.iv_minus);
		// Two minus taps make sure the quantity has hit its lower bound, which is refused with a
		// toast.
		tap(R.id.iv_minus);
		assertEquals("不能再减了", toast());
		for (int i = 0; i < 6; i++) // 5 left of 棕色
			tap(R.id.iv_plus);
		assertEquals("不能再加了", toast());
		assertEquals("5", text(R.id.tv_add_num));
		// logged out: the cart button asks for a login
		tap(R.id.choose_bg);
		tap(R.id.btn_cart);
		// Logged out, the cart button shows a login toast and opens LoginFM.
		assertEquals("请先登录", toast());
		waitForTop(LoginFM.class);
	}

	// ---- helpers

	private ActivityController<MainActivity> controller;

	/** start(), keeping the controller for MainActivity's pause and resume. */
	private void startKeepingController() {
		// setup() runs create, start and resume, and keeping the controller lets tests pause and
		// resume the activity later.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Delayed main-looper tasks due in the first three seconds run before the test looks at
		// the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
	}

	/** Plays Android starting the WeChat answer WXPayEntryActivity over MainActivity, which then resumes. */
	private void answerWeChat() {
		// The pay request starts the activity asynchronously, so the intent is polled for before
		// it is taken.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing MainActivity first, then resuming after WXPayEntryActivity is set up, delivers
		// the answer through MainActivity.onResume.
		controller.pause();
		Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
		controller.resume();
	}

	/** Shows the last row (its page request fails), goes to the top and shows the last row again. */
	private void showLastAgain(AbsListView lv) {
		// Last row, top, last row again: the first visit's page request fails, and scrolling away
		// and back asks for the same page again.
		for (int i : new int[] { lv.getCount() - 1, 0, lv.getCount() - 1 }) {
			lv.setSelection(i);
			settle();
		}
	}

	private void tab(int i) {
		// Taps the i-th child of the order list's tab bar.
		tap(((ViewGroup) view(R.id.tab)).getChildAt(i));
	}

	private void openHotProduct(int index, String name) {
		waitForTop(HomeFM.class);
		AbsListView hot = (AbsListView) view(R.id.gv_hot);
		// Waiting for more than index children makes sure cell index exists before it is tapped.
		waitFor(() -> hot.getChildCount() > index);
		tap(hot.getChildAt(index));
		waitForTop(ProDetailFM.class);
		// An empty name waits for a detail that has not loaded, as the failing-request test needs.
		waitFor(() -> name.equals(text(R.id.tv_name)));
	}

	/** Puts a cart row in by the backend and settles it from the Cart tab. */
	private void openSettle(int user, int paraCountId) {
		addToCart(user, paraCountId);
		tapTab(2);
		waitForTop(CartFM.class);
		// A paraCountId divided by 100 is its goods id, as with 1101 for goods 11; the name found
		// is used to find the cart row.
		String name = post("goods/goodsDetailService.html", "goodsId", String.valueOf(paraCountId / 100))
				.getJSONArray("goodsList").getJSONObject(0).getString("name");
		tap(waitForRow(R.id.lv, name).findViewById(R.id.iv_check));
		tap(R.id.btn_go);
		waitForTop(SettleOrderFM.class);
	}

	private void back(Class<?> to) {
		activity.backward();
		// backward() switches fragments at once, so the new top fragment is checked before the
		// looper runs.
		assertTrue(to.isInstance(top()));
		settle();
	}

	private void swipeLeft(View row) {
		AbsListView lv = (AbsListView) row.getParent();
		// The gesture starts 10 px inside the list's right edge, at the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f, x = lv.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, x }, { MotionEvent.ACTION_MOVE, x - 40 },
				{ MotionEvent.ACTION_MOVE, x - 200 }, { MotionEvent.ACTION_UP, x - 250 } }) {
			// Each event is stamped 20 ms after the one before; recycle returns it to
			// MotionEvent's pool.
			MotionEvent ev = MotionEvent.obtain(t, t += 20, (int) e[0], e[1], y, 0);
			lv.dispatchTouchEvent(ev);
			ev.recycle();
		}
		settle();
	}

	private static String text(View v) {
		// A missing view gives null, so row lookups on rows without that id compare false instead
		// of throwing.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	private int count(int listId) {
		AbsListView lv = (AbsListView) view(listId);
		// A hidden list counts as empty even when its adapter still holds items.
		return lv.isShown() ? lv.getCount() : 0;
	}

	/** The rows a list or grid shows. */
	private List<View> rows(int listId) {
		List<View> l = new ArrayList<>();
		ViewGroup lv = (ViewGroup) view(listId);
		// Only the row views laid out now are returned, not every adapter item.
		for (int i = 0; lv.isShown() && i < lv.getChildCount(); i++)
			l.add(lv.getChildAt(i));
		return l;
	}

	/** The product names a grid shows. */
	private List<String> names(int gridId) {
		List<String> l = new ArrayList<>();
		for (View r : rows(gridId))
			l.add(text(r, R.id.tv_title));
		return l;
	}

	/** The row whose name (tv_title or tv_name) is name, or null. */
	private View row(int listId, String name) {
		// Grid cells carry their name in tv_title and list rows in tv_name, so both are tried.
		for (View r : rows(listId))
			if (name.equals(text(r, R.id.tv_title)) || name.equals(text(r, R.id.tv_name)))
				return r;
		return null;
	}

	private View waitForRow(int listId, String name) {
		// The row is looked up again after the wait, because waitFor returns no value.
		waitFor(() -> row(listId, name) != null);
		return row(listId, name);
	}

	// ---- the stand-in backend, for a test's own data and for what it stored

	private static int addToCart(int user, int paraCountId) {
		// The new row's cartId comes back in the answer; the count posted is always 1.
		return post("goodsCart/commitCartService.html", "userId", String.valueOf(user), "paraCountId", String.valueOf(paraCountId),
				"count", "1").getIntValue("cartId");
	}

	/** The count of a cart row, or -1 when it is gone. */
	private static int cartCount(int user, int cartId) {
		// Reads the whole cart list and matches the row by its id.
		for (Object o : post("goodsCart/getCartListService.html", "userId", String.valueOf(user)).getJSONArray("cartList"))
			if (((JSONObject) o).getIntValue("id") == cartId)
				return ((JSONObject) o).getIntValue("count");
		return -1;
	}

	private static int newOrder(int user, int paraCountId) {
		int cart = addToCart(user, paraCountId);
		// cartIds is a comma-ended list; the new order's id is read from the first entry of
		// orderList.
		return post("goodsOrder/commitOrderService.html", "userId", String.valueOf(user), "cartIds", cart + ",")
				.getJSONArray("orderList").getJSONObject(0).getIntValue("id");
	}

	private static int orderStatus(int user, int orderId) {
		// Reads the order's paymentStatus; tests check 3 after receipt and 4 after cancelling.
		return post("goodsOrder/getOrderPayStatusService.html", "userId", String.valueOf(user), "orderId", String.valueOf(orderId))
				.getIntValue("paymentStatus");
	}

	private static boolean isCollected(int user, int goodsId) {
		// The goods detail, asked with a userId, marks a collected product with agreed equal to 1.
		return post("goods/goodsDetailService.html", "userId", String.valueOf(user), "goodsId", String.valueOf(goodsId))
				.getJSONArray("goodsList").getJSONObject(0).getIntValue("agreed") == 1;
	}
}
