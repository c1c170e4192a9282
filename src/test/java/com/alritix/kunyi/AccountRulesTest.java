/*
 * Drives the login, register and account pages through AppTestCase's helpers against the
 * StubServer backend and checks what each one refuses. Each test starts MainActivity, reaches a
 * page, types input and taps, then checks the toast or a view's visibility. Checks the app makes
 * on its own are read at once with toast(), while refusals from the backend need waitFor because
 * their answers arrive on Volley's threads.
 */
package com.alritix.kunyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alritix.kunyi.fragment.FindPswFM;
import com.alritix.kunyi.fragment.LoginFM;
import com.alritix.kunyi.fragment.MyAccountFM;
import com.alritix.kunyi.fragment.MyFM;
import com.alritix.kunyi.fragment.RegisterFM;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules the account jobs rest on: input checks, the login gate, the SMS code check. */
public class AccountRulesTest extends AppTestCase {

	@Test
	public void loginGateAndLoginInputChecks() {
		start();
		tapTab(3);
		waitForTop(LoginFM.class);
		// Logged out, tab 3 opens the login page while the bottom bar keeps Home (0) selected.
		assertEquals(0, activity.getBottomTabs().getCurrentSelectPostion());

		// Ten digits fail the phone check before the password is looked at.
		type(R.id.et_user_name, "1380000000");
		type(R.id.et_psw, "123456");
		tap(R.id.btn_login);
		assertEquals("请填写正确的手机号", toast());
		type(R.id.et_user_name, "13800000004");
		type(R.id.et_psw, "12345");
		tap(R.id.btn_login);
		assertEquals("请填写至少6位密码", toast());
		// A well-formed phone and password reach the backend, so its refusal is awaited.
		type(R.id.et_psw, "1234567");
		tap(R.id.btn_login);
		waitFor(() -> "手机号或密码错误".equals(toast()));
		// an empty or non-JSON answer fails the login too: the dialog goes, the app keeps running
		for (String body : new String[] { "", "<html>" }) {
			// answerNext replaces the backend's reply to the next login request only, so each loop
			// pass needs its own call.
			server.answerNext("user/loginService.html", 200, body);
			tap(R.id.btn_login);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		assertTrue(top() instanceof LoginFM);
		assertFalse(activity.isLogin());
	}

	@Test
	public void registerChecksPhoneAgreementCodeAndPasswords() {
		start();
		tapTab(3);
		waitForTop(LoginFM.class);
		tap(R.id.tv_regist);
		waitForTop(RegisterFM.class);
		// The service dialog shows the number stored under servicePhone, so the test waits for
		// that to arrive first.
		waitFor(() -> activity.getSharedPreferences().contains("servicePhone"));
		tap(R.id.tv_service);
		Dialog service = ShadowDialog.getLatestDialog();
		assertEquals("400-800-1234", ((TextView) service.findViewById(R.id.tv_number)).getText().toString());
		service.dismiss();

		tap(R.id.btn_huiyuan_normal);
		// A phone with ten digits and an eleven-digit phone not starting with 1 are both refused.
		for (String wrong : new String[] { "1390001999", "23900019999" }) {
			type(R.id.et_phone, wrong);
			tap(R.id.btn_step_1);
			assertEquals("请输入正确的手机号", toast());
		}
		String phone = "13900019999"; // never registered: its registration is refused below
		type(R.id.et_phone, phone);
		((CheckBox) view(R.id.cb_agree)).setChecked(false);
		tap(R.id.btn_step_1);
		assertEquals("协议未达成~", toast());
		((CheckBox) view(R.id.cb_agree)).setChecked(true);
		type(R.id.et_phone, "13800000001");
		tap(R.id.btn_step_1);
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertEquals(View.VISIBLE, view(R.id.layout_step_1).getVisibility());

		type(R.id.et_phone, phone);
		tap(R.id.btn_step_1);
		waitFor(() -> view(R.id.layout_step_2).getVisibility() == View.VISIBLE);
		tap(R.id.btn_step_2);
		assertEquals("请输入验证码", toast());
		// The wrong code (the real one plus "1") passes step 2 here; the backend refuses it only
		// at step 3.
		type(R.id.et_code, server.smsCode(phone) + "1");
		tap(R.id.btn_step_2);
		type(R.id.et_psw, "12345");
		tap(R.id.btn_step_3);
		assertEquals("请输入至少6位密码", toast());
		type(R.id.et_psw, "654321");
		type(R.id.et_psw_re, "654321");
		tap(R.id.btn_step_3);
		waitFor(() -> "验证码错误".equals(toast()));
		assertTrue(top() instanceof RegisterFM);
	}

	@Test
	public void accountChecksNicknameAndSmsCodeOfAnotherPhone() {
		start();
		login("13800000004", "123456");
		tapTab(3);
		waitForTop(MyFM.class);
		tap(R.id.ll_account_manage);
		waitForTop(MyAccountFM.class);
		// The test waits until the profile has loaded, so the blank nickname is what gets saved.
		waitFor(() -> "100004".equals(text(R.id.tv_kunyi_id)));
		type(R.id.tv_nickname, " ");
		tapTitleRight();
		assertEquals("请输入昵称", toast());
		assertTrue(top() instanceof MyAccountFM);

		tap(R.id.ll_modify_psw);
		waitForTop(FindPswFM.class);
		type(R.id.et_phone, "13800000001");
		tap(R.id.btn_step_1);
		waitFor(() -> view(R.id.layout_step_2).getVisibility() == View.VISIBLE);
		// Here, unlike registration, step 2 already sends the code to the backend and gets it
		// refused.
		type(R.id.et_code, server.smsCode("13800000001") + "1");
		tap(R.id.btn_step_2);
		waitFor(() -> "验证码错误".equals(toast()));
		type(R.id.et_code, server.smsCode("13800000001"));
		tap(R.id.btn_step_2);
		// A correct code for a phone that is not the logged-in user's is refused, and step 3 stays
		// hidden.
		waitFor(() -> "这不是你的手机号，不能修改密码".equals(toast()));
		assertEquals(View.GONE, view(R.id.layout_step_3).getVisibility());
	}
}
