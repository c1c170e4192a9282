/*
 * Walks a new user through phone registration in four panels shown one at a time: member type,
 * phone number, SMS code and password. Choosing a type sets userType and opens the phone panel. A
 * valid phone plus the agreement checkbox requests a code, and only a successful result moves on
 * to the code panel and starts a 60-second resend countdown driven by handler. The code and both
 * passwords are kept in fields and sent together by register, which on success stores the returned
 * user in shared preferences and opens the account page; otherwise the flow restarts at the type
 * panel.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.bean.LoginInfo;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class RegisterFM extends BaseFragment {

	/**
	 * Defaults to "2", the same value btn_huiyuan_manager sets; btn_huiyuan_normal sets "1".
	 */
	private String userType = "2";
	@SView(id = R.id.layout_step_0)
	View layout_step_0;
	@SView(id = R.id.layout_step_1)
	View layout_step_1;
	@SView(id = R.id.layout_step_2)
	View layout_step_2;
	@SView(id = R.id.layout_step_3)
	View layout_step_3;
	@SView(id = R.id.ll_agree)
	View ll_agree;

	@SView(id = R.id.btn_huiyuan_manager)
	View btn_huiyuan_manager;
	@SView(id = R.id.btn_huiyuan_normal)
	View btn_huiyuan_normal;

	@SView(id = R.id.et_phone)
	EditText et_phone;
	@SView(id = R.id.btn_step_1)
	View btn_step_1;
	@SView(id = R.id.cb_agree)
	CheckBox cb_agree;
	private String phone;

	@SView(id = R.id.btn_send_code)
	TextView btn_send_code;
	/**
	 * True from a successful code request until the countdown ends, and blocks btn_send_code
	 * meanwhile.
	 */
	private boolean isSendingCode;
	private Handler handler;

	@SView(id = R.id.et_code)
	EditText et_code;
	@SView(id = R.id.tv_already_send)
	TextView tv_already_send;
	@SView(id = R.id.btn_step_2)
	View btn_step_2;
	private String smsCode;

	@SView(id = R.id.et_psw)
	EditText et_psw;
	@SView(id = R.id.et_psw_re)
	EditText et_psw_re;
	@SView(id = R.id.btn_step_3)
	View btn_step_3;
	@SView(id = R.id.tv_service)
	TextView tv_service;
	@SView(id = R.id.tv_agree)
	View tv_agree;

	private String password1;
	private String password2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fm_register);
		// 验证码倒计时，msg.what 为剩余秒数
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Each tick shows its count and schedules the next with one less; the message
				// carrying 0 restores the resend label and clears isSendingCode. Started at 60,
				// the label runs from 60 down to 1 over sixty seconds and resets on the tick after
				// that.
				if (handler != null && msg.what > 0) {
					btn_send_code.setText("( " + msg.what + " )");
					handler.sendEmptyMessageDelayed(msg.what - 1, 1000);
				} else {
					btn_send_code.setText("(重发验证码)");
					isSendingCode = false;
				}
			}
		};
		return getContentView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending ticks so none reaches btn_send_code after the view is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	void initViews() {
		// Called for its side effect of setting the title; the returned value is ignored.
		showTitleBar();
		layout_step_1.setVisibility(View.GONE);
		layout_step_0.setVisibility(View.VISIBLE);
		ll_agree.setVisibility(View.VISIBLE);
	}

	@Override
	void initEvents() {
		tv_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.hideKeyboard();
				jumpTo(new WebViewFM(ServerUrl.AGREE));
			}
		});
		tv_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.createServiceDialog(mContext);
			}
		});
		// 会员选择
		btn_huiyuan_manager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				userType = "2";
				layout_step_0.setVisibility(View.GONE);
				layout_step_1.setVisibility(View.VISIBLE);
			}
		});
		btn_huiyuan_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				userType = "1";
				layout_step_0.setVisibility(View.GONE);
				layout_step_1.setVisibility(View.VISIBLE);
			}
		});

		// 输入手机号，下一步
		btn_step_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				// Accepts exactly 11 characters starting with "1"; a 10-character entry or one
				// starting with "2" gets a toast. The agreement box is only checked after the
				// number passes.
				if (phone == null || phone.length() != 11 || !phone.startsWith("1")) {
					ToastUtils.show(mContext, "请输入正确的手机号");
				} else {
					if (cb_agree.isChecked()) {
						requestSmsCode();
					} else {
						ToastUtils.show(mContext, "协议未达成~");
					}
				}
			}
		});

		btn_send_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSendingCode) {
					// A resend uses the phone saved at step 1, not the current text of the box.
					requestSmsCode();
				}
			}
		});

		btn_step_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				smsCode = et_code.getText().toString().trim();
				// Only emptiness is checked here; the code first reaches the server in register.
				if (TextUtils.isEmpty(smsCode)) {
					ToastUtils.show(mContext, "请输入验证码");
				} else {
					layout_step_2.setVisibility(View.GONE);
					layout_step_3.setVisibility(View.VISIBLE);
				}
			}
		});

		btn_step_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				password1 = et_psw.getText().toString().trim();
				// Both entries must be at least six characters after trimming, so "12345" is
				// rejected.
				if (TextUtils.isEmpty(password1) || password1.length() < 6) {
					ToastUtils.show(mContext, "请输入至少6位密码");
				} else {
					password2 = et_psw_re.getText().toString().trim();
					if (TextUtils.isEmpty(password2) || password2.length() < 6) {
						ToastUtils.show(mContext, "请再次密码");
					} else {
						register();
					}
				}
			}
		});
	}

	/** 注册 */
	private void register() {
		HashMap<String, String> prams = new HashMap<String, String>();
		prams.put("phone", phone);
		prams.put("smsCode", smsCode);
		prams.put("password1", password1);
		prams.put("password2", password2);
		prams.put("userType", userType);
		CommonHttpRequest.request(ServerUrl.USER_REGISTER, prams, true, new MyHttpListener() {

			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				// The created user is read as the first element of userList.
				JSONArray jsonArray = jsonObject.getJSONArray("userList");
				List<LoginInfo> userList = JSON.parseArray(jsonArray.toJSONString(), LoginInfo.class);
				if (userList != null && userList.size() > 0) {
					LoginInfo info = userList.get(0);
					// Id, type and phone are stored before navigating, so later screens can read
					// them from preferences.
					mContext.getSharedPreferences().edit().putInt("userId", info.getId())
							.putInt("userType", info.getUserType()).putString("phone", info.getPhone())
							.commit();
					// Leaves this screen with two backward calls, then shows the
					// complete-your-details toast and opens MyAccountFM(true).
					backward();
					backward();
					ToastUtils.show(mContext, "请完善用户信息");
					jumpTo(new MyAccountFM(true));
				} else {
					// An empty userList returns the user to the type panel; the edit boxes keep
					// their text.
					layout_step_0.setVisibility(View.VISIBLE);
					layout_step_1.setVisibility(View.GONE);
					layout_step_2.setVisibility(View.GONE);
					layout_step_3.setVisibility(View.GONE);
				}
			}

			// A failed request leaves the password panel as it is.
			@Override
			public void onFail(VolleyError error) {

			}
		}, mContext, false);
	}

	/** 请求验证码 */
	private void requestSmsCode() {
		HashMap<String, String> prams = new HashMap<String, String>();
		prams.put("phone", phone);
		prams.put("type", "1");
		CommonHttpRequest.request(ServerUrl.SMS_VERIFICATION, prams, true, new MyHttpListener() {
			@Override
			public void onSuccess(String response) {
				BaseResponse baseResponse = JSON.parseObject(response, BaseResponse.class);
				// Any other result keeps the phone panel open with no message from this code.
				if (baseResponse.getResult() == 1) {
					layout_step_1.setVisibility(View.GONE);
					layout_step_2.setVisibility(View.VISIBLE);
					tv_already_send.setText("请输入" + phone + "收到的验证码");
					// Set before the countdown starts, so btn_send_code is blocked at once.
					isSendingCode = true;
					// The first tick arrives after one second and shows 60; a countdown already
					// running is replaced.
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(60, 1000);
				}
			}

			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext, false);
	}

	/**
	 * Nothing is loaded here; the flow starts only from user input.
	 */
	@Override
	public void exec() {
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean showBottomBar() {
		return false;
	}

	@Override
	public boolean showTitleBar() {
		// Sets the title bar to the quick phone registration title each time it is called.
		initTitle(true, "手机快速注册", false);
		return true;
	}
}
