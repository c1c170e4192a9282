/*
 * UI tests drive the app's pages inside a Robolectric-built activity. They tap and type through
 * AppTestCase helpers, wait until a given fragment is on top, and check toasts, title-bar labels
 * and list row texts. Backend services are also called directly with post, to create data before a
 * test or to confirm its effect afterwards. The stub server can be told to fail or rewrite its
 * next answer for a path. The row, rows and texts helpers ask a list's adapter to build each row
 * and flatten it to text, so building the last row also loads the next page, as scrolling would.
 */
package com.alritix.kunyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alritix.kunyi.adapter.BaseLoadingAdapter;
import com.alritix.kunyi.fragment.CustomerManageFM;
import com.alritix.kunyi.fragment.JoinUsFM;
import com.alritix.kunyi.fragment.MyAccountFM;
import com.alritix.kunyi.fragment.MyFM;
import com.alritix.kunyi.fragment.NoticeFM;
import com.alritix.kunyi.fragment.OrderDetailFM;
import com.alritix.kunyi.fragment.ProDetailFM;
import com.alritix.kunyi.fragment.ProListFM;
import com.alritix.kunyi.fragment.WebViewFM;
import com.alritix.kunyi.fragment.WithdrawFM;
import com.alritix.kunyi.huanxin.ChatActivity;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.huanxin.LoginHuanxin;
import com.alritix.kunyi.view.Tabs;
import com.easemob.chat.EMChatManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Jobs 19-22, 25 and 26: join us, customers, withdraw, notices and messages, chat, push routing. */
public class SystemJobsTest extends AppTestCase {

	@Test
	public void joinUsShowsTheApplicationAndSubmitsOne() {
		openMe("13800000004");
		tap(R.id.fun_join_us);
		waitForTop(JoinUsFM.class);
		settle();
		type(R.id.et_name, "刘大");
		type(R.id.et_id, "110101199202023456");
		type(R.id.et_card, "6222020200998877665");
		type(R.id.et_bank, "建设银行成都分行");
		type(R.id.et_bank_name, "刘大");
		// The title bar's right-hand text is the submit button; after the success toast the page
		// closes back to MyFM.
		tapTitleRight();
		waitFor(() -> "提交成功".equals(toast()));
		waitForTop(MyFM.class);

		// Opening the page again must show the stored application: the right-hand label turns into
		// the pending state and the fields are filled from what was sent.
		tap(R.id.fun_join_us);
		waitForTop(JoinUsFM.class);
		waitFor(() -> "审核中".equals(titleRight().getText().toString()));
		assertEquals("6222020200998877665", text(R.id.et_card));
		assertEquals("刘大", text(R.id.et_name));
	}

	@Test
	public void joinUsRefusesIncompleteInput() {
		start();
		login("13800000002", "123456");
		// The page is pushed straight onto the activity instead of being reached through the My
		// tab.
		activity.add(new JoinUsFM());
		waitForTop(JoinUsFM.class);
		settle();
		// ID and card one digit short of 15; then each field mended in turn: the first one still missing or short is named
		type(R.id.et_id, "31010419900101");
		type(R.id.et_card, "62220202005544");
		Object[][] steps = { { R.id.et_name, "", "请输入姓名" }, { R.id.et_name, "李娜", "请输入15或18位的身份证号" },
				{ R.id.et_id, "310104199001011", "请输入有效的银行卡号" }, { R.id.et_card, "622202020055443", "请输入银行卡的开户行" },
				{ R.id.et_bank, "工商银行上海分行", "请输入银行卡的开户姓名" } };
		// The steps run in order and each typed value stays, so every submit sees all earlier
		// fixes; reordering the rows changes which message comes first.
		for (Object[] step : steps) {
			type((Integer) step[0], (String) step[1]);
			tapTitleRight();
			assertEquals(step[2], toast());
		}
	}

	@Test
	public void customersByTypeAndLevelThenWithdraw() throws Exception {
		// a manager invited by one of 13800000001's customers: a second-level customer
		String phone = "13900020001";
		// Registering needs an SMS code; the test reads it back from the stub server.
		post("sms/smsVerificationService.html", "phone", phone, "type", "1");
		String id = post("user/registerService.html", "phone", phone, "smsCode", server.smsCode(phone), "userType", "2",
				"password1", "123456", "password2", "123456").getJSONArray("userList").getJSONObject(0).getString("id");
		// This invite call ties the new manager to the existing customer, which is what puts the
		// manager on the second level of the account opened below.
		post("user/setInviteUserService.html", "phone", "13800000003", "userId", id);

		openMe("13800000001");
		tap(R.id.fun_customer_management);
		waitForTop(CustomerManageFM.class);
		// The score label filling in shows the page has loaded before its lists are read.
		waitFor(() -> text(R.id.tv_score).contains("剩余积分："));
		assertTrue(rows(R.id.lv_manager_1).contains("阿美 13800000003"));
		// Tab 1 of the level tabs switches to the second-level list, which must hold the new
		// manager but not the first-level customer.
		tap(((Tabs) view(R.id.tab_level)).getChildAt(1));
		waitFor(() -> rows(R.id.lv_manager_2).contains(phone));
		assertFalse(rows(R.id.lv_manager_2).contains("13800000003"));
		// Tab 1 of the type tabs switches from managers to members.
		tap(((Tabs) view(R.id.tab_type)).getChildAt(1));
		waitFor(() -> rows(R.id.lv_member).contains(" 13800000002"));

		String score = text(R.id.tv_score);
		// Takes the number after the last full-width colon: "剩余积分：120" gives 120.
		int left = Integer.parseInt(score.substring(score.lastIndexOf('：') + 1));
		tapTitleRight();
		waitForTop(WithdrawFM.class);
		type(R.id.et, "20");
		tap(R.id.btn_submit);
		waitFor(() -> "提交成功".equals(toast()));
		waitForTop(CustomerManageFM.class);
		// Reads the points back from the backend instead of the page: they must have dropped by
		// exactly the 20 typed.
		assertEquals(left - 20, post("user/customerUserService.html", "userId", "1", "type", "1", "userType", "2")
				.getJSONArray("userList").getJSONObject(0).getIntValue("integral"));
	}

	@Test
	public void withdrawChecksTheAmountAsCoded() {
		start();
		login("13800000002", "123456");
		// The float handed to the page acts as the cash-out limit here: 10 is over 9.5, 0 is under
		// the minimum, and 1.5 fails the format check.
		activity.add(new WithdrawFM(9.5f));
		waitForTop(WithdrawFM.class);
		String[][] refused = { { "10", "金额超过可提现数额" }, { "0", "提现金额至少为1元" }, { "1.5", "金额格式错误" } };
		// Each refusal is read straight after the tap, with no wait, unlike the backend answer
		// below.
		for (String[] r : refused) {
			type(R.id.et, r[0]);
			tap(R.id.btn_submit);
			assertEquals(r[1], toast());
		}
		// 9 passes the page's check; the backend refuses a member's cash-out and the page stays
		type(R.id.et, "9");
		tap(R.id.btn_submit);
		waitFor(() -> "只有销售经理可以提现".equals(toast()));
		// A refused request leaves the withdraw page on top.
		assertTrue(top() instanceof WithdrawFM);
	}

	@Test
	public void cashOutWithoutBankCardLeadsToMyAccount() {
		start();
		login("13800000003", "123456");
		activity.add(new CustomerManageFM());
		waitForTop(CustomerManageFM.class);
		// For this account the title's right-hand button is the cash-out entry; tapping it opens
		// MyAccountFM with a prompt to add a bank card.
		assertEquals("我要提现", titleRight().getText().toString());
		tapTitleRight();
		waitForTop(MyAccountFM.class);
		assertEquals("请先完善银行卡信息再提现", toast());
	}

	@Test
	public void noticeOpensItsPageAndMessagesPageAndDelete() throws Exception {
		// eleven comments by 13800000004 on a moment of 13800000003: eleven messages for the latter
		List<String> comments = new ArrayList<>();
		// Eleven comments are more than one page of messages: the list first fills to ten rows and
		// reaches eleven only after the next page loads.
		for (int i = 0; i < 11; i++) {
			comments.add(post("dynamicComment/commitCommentService.html", "userId", "4", "dynamicId", "3", "content", "留言" + i)
					.getJSONArray("commentList").getJSONObject(0).getString("id"));
		}
		openMe("13800000003");
		tap(R.id.iv_mail);
		waitForTop(NoticeFM.class);
		waitFor(() -> rows(R.id.lv_paper).contains("国庆期间订单将于10月8日起陆续发货。"));
		// Building the first notice row and tapping it opens WebViewFM; backward returns to the
		// notice list.
		tap(row(R.id.lv_paper, 0));
		waitForTop(WebViewFM.class);
		activity.backward();
		waitForTop(NoticeFM.class);

		// Tab 1 switches from notices to messages.
		tap(((Tabs) view(R.id.tab)).getChildAt(1));
		waitFor(() -> ((ListView) view(R.id.lv_msg)).getCount() >= 10);
		// the last row shown asks for the next page; a failed one is asked again when it is shown again
		server.answerNext("message/getMessageListService.html", 500, "error");
		waitFor(() -> row(R.id.lv_msg, 9) != null && ((ListView) view(R.id.lv_msg)).getCount() >= 11);
		assertTrue(rows(R.id.lv_msg).contains("评论了你的动态：留言10"));

		// The first tap puts the list into edit mode, where the label becomes delete; the second
		// tap below deletes the checked rows.
		tapTitleRight();
		assertEquals("删除", titleRight().getText().toString());
		View checked = row(R.id.lv_msg, 0);
		tap(checked);
		ListView lv = (ListView) view(R.id.lv_msg);
		// Row 1 is built into row 0's checked view; its checkbox must come out unchecked, so the
		// check state follows the row and not the reused view.
		assertFalse(((CheckBox) lv.getAdapter().getView(1, checked, lv).findViewById(R.id.cb)).isChecked()); // reused for an unchecked row
		tapTitleRight();
		// Row 0 is the newest comment. The trailing space that texts() writes after each TextView
		// makes the match end where the text ends; the backend check does the same with the JSON
		// closing quote.
		waitFor(() -> !rows(R.id.lv_msg).contains("留言10 "));
		assertFalse(post("message/getMessageListService.html", "userId", "3").toJSONString().contains("留言10\""));

		// a failed notice page is asked again too (ten notices on page 1, so its last row is off screen)
		String path = "systemNotice/getSystemNoticeListService.html", page = "{\"result\":1,\"pageTotal\":2,\"systemNoticeList\":[%s]}",
				notice = "{\"content\":\"公告%d\",\"userHeadPic\":\"\"}";
		// A canned first page of ten identical notices with pageTotal 2, so the list has a second
		// page to load.
		server.answerNext(path, 200, String.format(page, String.join(",", Collections.nCopies(10, String.format(notice, 1)))));
		NoticeFM notices = new NoticeFM();
		activity.add(notices);
		waitFor(() -> top() == notices && ((ListView) view(R.id.lv_paper)).getAdapter() != null);
		BaseLoadingAdapter a = (BaseLoadingAdapter) ((ListView) view(R.id.lv_paper)).getAdapter();
		// The request made when row 9, the last row, is built gets a 500.
		server.answerNext(path, 500, "error");
		row(R.id.lv_paper, 9);
		// Waits for the adapter to report a next page again after the failed load, before the
		// retry is answered.
		waitFor(a::hasNextPage);
		// Page two holds one notice; rows() builds the last row again, which repeats the request
		// and adds it.
		server.answerNext(path, 200, String.format(page, String.format(notice, 2)));
		waitFor(() -> rows(R.id.lv_paper).contains("公告2"));
		// Removes the comments this test added, so the stub's messages return to their seeded
		// state.
		for (String id : comments) {
			post("dynamicComment/deleteCommentService.html", "userId", "4", "commentId", id);
		}
	}

	@Test
	public void serviceChatLogsInAndSendsAText() {
		openMe("13800000002");
		tap(R.id.fun_service);
		// Robolectric only records started activities, so each one is taken from the shadow and
		// built by hand.
		Intent toLogin = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginHuanxin.class.getName(), toLogin.getComponent().getClassName());
		LoginHuanxin login = Robolectric.buildActivity(LoginHuanxin.class, toLogin).setup().get();
		// LoginHuanxin starts ChatActivity after its chat login and then finishes; the chat user
		// name is the user id and name joined by an underscore.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent toChat = shadowOf(login).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(activity.getUserId() + "_" + activity.getUserName(), EMChatManager.getInstance().getCurrentUser());

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好，请问有现货吗");
		tap(chat.findViewById(R.id.btn_send));
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The sent text becomes the adapter's last item, and the message at the same index in that
		// conversation is addressed to it.
		assertEquals("你好，请问有现货吗", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
		assertEquals("kyzzService0", EMChatManager.getInstance().getConversation("kyzzService0").getAllMessages()
				.get(list.getAdapter().getCount() - 1).getTo());
	}

	@Test
	public void pushClickAndStartExtrasOpenTheNamedPage() {
		start();
		UMessage msg = new UMessage();
		msg.extra = new HashMap<>();
		msg.extra.put("type", "6");
		msg.extra.put("content", "3");
		// With the app running, the click handler opens the page named by the extras on the
		// current activity: type 6 opens the product list filtered by the type given as content.
		PushAgent.getInstance(activity).getNotificationClickHandler().openActivity(RuntimeEnvironment.getApplication(), msg);
		waitForTop(ProListFM.class);
		assertEquals("皮具", text(R.id.btn_type)); // type 3

		// with the app closed, the click starts it with the extras, which open their page on start
		activity.finish();
		msg.extra.put("type", "1");
		msg.extra.put("content", "2");
		PushAgent.getInstance(activity).getNotificationClickHandler().openActivity(RuntimeEnvironment.getApplication(), msg);
		// With the activity finished, the click starts MainActivity instead; the recorded launch
		// intent is built into a new activity and assigned to activity so the helpers act on it.
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		waitForTop(ProDetailFM.class);
		waitFor(() -> "复古牛皮双肩包".equals(text(R.id.tv_name))); // product 2
	}

	@Test
	public void pushedOrderConfirmsReceipt() throws Exception {
		start();
		login("13800000002", "123456");
		// Takes the newest order in paymentStatus 2, the only status from which the stub's receipt
		// handler moves an order to 3.
		int id = post("goodsOrder/getOrderListService.html", "userId", "2", "paymentStatus", "2", "curPage", "1")
				.getJSONArray("orderList").getJSONObject(0).getIntValue("id");
		// Push type "4" with an order id opens that order's detail page.
		CommonUtils.gotoPushPage("4", activity, String.valueOf(id));
		waitForTop(OrderDetailFM.class);
		// The receive button only becomes visible once the detail has loaded.
		waitFor(() -> view(R.id.btn_receive).getVisibility() == View.VISIBLE);
		tap(R.id.btn_receive);
		confirmDialog();
		waitFor(() -> !(top() instanceof OrderDetailFM));
		assertEquals(3, post("goodsOrder/getOrderPayStatusService.html", "userId", "2", "orderId", String.valueOf(id))
				.getIntValue("paymentStatus"));
	}

	private void openMe(String phone) {
		// Logs in and opens MyFM through tab 3; settle lets its loads finish before the test taps.
		start();
		login(phone, "123456");
		tapTab(3);
		waitForTop(MyFM.class);
		settle();
	}

	/** Row i of the list, as its adapter makes it when the row is shown. */
	private View row(int listId, int i) {
		ListView lv = (ListView) view(listId);
		// A null convertView makes the adapter build a fresh view on every call, so repeated calls
		// run any paging it does for that row again.
		return lv.getAdapter().getView(i, null, lv);
	}

	private TextView titleRight() {
		// The right-hand text of the activity's title bar, which every page reuses for its own
		// action.
		return (TextView) activity.findViewById(R.id.tv_title_right);
	}

	/** The texts of all rows the list's adapter holds (showing the last one asks for the next page, as on screen). */
	private String rows(int listId) {
		ListView lv = (ListView) view(listId);
		StringBuilder b = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		// With no adapter yet, the result is empty, so waits on rows() keep polling until the list
		// is set up.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			b.append(texts(a.getView(i, null, lv))).append('\n');
		}
		return b.toString();
	}

	/**
	 * Flattens a view tree depth-first: each TextView, buttons and checkboxes included, adds its
	 * text and a space, and other views add nothing. A row holding TextViews "a" and "b" gives "a
	 * b ".
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
