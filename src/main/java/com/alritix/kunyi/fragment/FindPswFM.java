/*
 * Walks the user through a three-step password reset, showing one layout per step: an SMS code is
 * requested for a phone number, the server checks the code, then a new password is posted. Step 1
 * validates the number and calls requestSmsCode. Its success shows step 2 and starts a handler
 * countdown that blocks resending. checkSmsCode opens step 3 and stores the user id the server
 * returned, and findPsw sends both passwords with that id. Fields carry the phone, code, passwords
 * and userId from step to step, so the calls only work in that order.
 */
package com.alritix.kunyi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;

public class FindPswFM extends BaseFragment {

	@SView(id = R.id.layout_step_1)
	View layout_step_1;
	@SView(id = R.id.layout_step_2)
	View layout_step_2;
	@SView(id = R.id.layout_step_3)
	View layout_step_3;
	@SView(id = R.id.et_phone)
	EditText et_phone;
	@SView(id = R.id.et_code)
	EditText et_code;
	@SView(id = R.id.et_psw)
	EditText et_psw;
	@SView(id = R.id.et_psw_re)
	EditText et_psw_re;
	@SView(id = R.id.btn_step_1)
	View btn_step_1;
	@SView(id = R.id.btn_step_2)
	View btn_step_2;
	@SView(id = R.id.btn_step_3)
	View btn_step_3;
	@SView(id = R.id.tv_service)
	TextView tv_service;
	@SView(id = R.id.tv_already_send)
	TextView tv_already_send;
	@SView(id = R.id.btn_send_code)
	TextView btn_send_code;
	/**
	 * Runs the resend countdown: each message's what is the number of seconds left, shown on the
	 * button and posted again one lower a second later.
	 */
	private Handler handler;
	/**
	 * True from a successful SMS request until the countdown ends; the resend button ignores
	 * clicks while it is set.
	 */
	private boolean isSendingCode;
	private String phone;
	private String smsCode;
	private String password1;
	private String password2;
	/**
	 * Filled only by a successful code check and sent with the new password, so step 3 depends on
	 * step 2 having passed.
	 */
	private int userId;
	/**
	 * Selects the title and the success toast for changing versus recovering a password; the
	 * no-arg constructor leaves it false.
	 */
	private boolean isModify;
	
	public FindPswFM() {
	}
	
	public FindPswFM(boolean isModify) {
		this.isModify = isModify;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fm_find_psw);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// With 60 posted, the button reads ( 60 ) down to ( 1 ). The message with what 0
				// then takes the else branch about 61 seconds after the request, restoring the
				// resend label and clearing isSendingCode.
				if(handler!=null && msg.what>0){
					btn_send_code.setText("( "+msg.what+" )");
					handler.sendEmptyMessageDelayed(msg.what-1, 1000);
				}else{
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
		// Drops pending countdown messages so none run against the torn-down view.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	void initViews() {
		showTitleBar();
	}

	@Override
	void initEvents() {
		/**所有注册页协议*/
		tv_service.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    CommonUtils.createServiceDialog(mContext);
			}
		});
		
		btn_step_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				// After trimming, only exactly 11 characters starting with 1 are accepted; trim
				// never returns null, so the length test is what rejects empty input.
				if(phone!=null&&phone.length()==11&&phone.startsWith("1")){
					requestSmsCode();
				}else{
					ToastUtils.show(mContext, "请输入正确的手机号");
				}
			}
		});
		
		btn_send_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isSendingCode){
					requestSmsCode();
				}
			}
		});
		
		btn_step_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsCode = et_code.getText().toString().trim();
				if (TextUtils.isEmpty(smsCode)) {
					ToastUtils.show(mContext, "请输入验证码");
				}else{
					checkSmsCode();
				}
			}
		});
		
		btn_step_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password1 = et_psw.getText().toString().trim();
				// Both entries are trimmed and must be at least 6 characters long; they are sent
				// as entered, without being compared to each other here.
				if(TextUtils.isEmpty(password1) || password1.length()<6){
					ToastUtils.show(mContext, "请输入至少6位密码");
					return;
				}
				password2 = et_psw_re.getText().toString().trim();
				if(TextUtils.isEmpty(password2) || password2.length()<6){
					ToastUtils.show(mContext, "请再次密码");
					return;
				}
				
				findPsw();
			}
		});
	}

	/**
	 * Requests an SMS for the stored phone with type 2. On result 1 it shows step 2, highlights
	 * the number and restarts the countdown; any other result, or a network failure, leaves the
	 * screen unchanged.
	 */
	private void requestSmsCode(){
		HashMap<String, String> prams = new HashMap<String, String>();
		prams.put("phone", phone);
		prams.put("type", "2");
		CommonHttpRequest.request(ServerUrl.SMS_VERIFICATION, prams,
				true, new MyHttpListener() {
					@Override
					public void onSuccess(String response) {
						/**返回的数据集合*/
						BaseResponse response_M = JSON.parseObject(
								response, BaseResponse.class);
						if (response_M.getResult() == 1) {
							layout_step_1.setVisibility(View.GONE);
							layout_step_2.setVisibility(View.VISIBLE);
							/**手机号高亮显示*/
							SpannableString span = new SpannableString("验证码已发送到"+phone+"的手机上");
							// Characters 7 to 18 cover the phone: the text before it is 7
							// characters and the number checked in step 1 is 11, so 7 + 11 = 18.
							span.setSpan(new ForegroundColorSpan(Color.MAGENTA), 7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_already_send.setText(span);
							isSendingCode = true;
							// Clearing first stops a second request from step 1 from running two
							// countdowns at once.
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
	 * Sends the phone, the entered code and type 2; the result and the returned user id decide
	 * whether step 3 opens.
	 */
	private void checkSmsCode(){
		HashMap<String, String> prams = new HashMap<String, String>();
		prams.put("phone", phone);
		prams.put("smsCode", smsCode);
		prams.put("type", "2");
		CommonHttpRequest.request(ServerUrl.CHECK_SMSCODE, prams,
				true, new MyHttpListener() {
					@Override
					public void onSuccess(String response) {
						/**返回的数据集合*/
						BaseResponse response_M = JSON.parseObject(
								response, BaseResponse.class);
						if (response_M.getResult() == 1) {
							int checkSmsCodeUserId = response_M.getUserId();
							// A host user id of 0 means nobody is logged in, so any verified
							// account may continue; a logged-in user continues only when the ids
							// match.
							if(mContext.getUserId() == 0){//未登录状态下
								layout_step_2.setVisibility(View.GONE);
								layout_step_3.setVisibility(View.VISIBLE);
								userId = checkSmsCodeUserId;
							}else{
								if(mContext.getUserId() == checkSmsCodeUserId){//用户已登录情况
									layout_step_2.setVisibility(View.GONE);
									layout_step_3.setVisibility(View.VISIBLE);
									userId = checkSmsCodeUserId;
								}else{//用户登录但是修改其他用户密码
									ToastUtils.show(mContext, "这不是你的手机号，不能修改密码");
								}
							}
						}
					}

					@Override
					public void onFail(VolleyError error) {
					}
				}, mContext, false);
	}
	
	/**
	 * Posts the new password twice with the user id from step 2; on result 1 it shows a toast and
	 * returns to the previous screen.
	 */
	private void findPsw(){
		HashMap<String, String> prams = new HashMap<String, String>();
		prams.put("password1", password1);
		prams.put("password2", password2);
		prams.put("userId", String.valueOf(userId));
		CommonHttpRequest.request(ServerUrl.CHANGE_PSW, prams,
				true, new MyHttpListener() {
					@Override
					public void onSuccess(String response) {
						/**返回的数据集合*/
						BaseResponse response_M = JSON.parseObject(
								response, BaseResponse.class);
						if (response_M.getResult() == 1) {
							if(isModify){
								ToastUtils.show(mContext, "密码修改成功");
							}else{
								ToastUtils.show(mContext, "密码修改成功，请登录");
							}
							backward();
						}
					}

					@Override
					public void onFail(VolleyError error) {
					}
				}, mContext, false);
	}
	
	@Override
	public void exec() {
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean showTitleBar() {
		if(isModify){
			initTitle(true, "修改密码", false);
		}else{
			initTitle(true, "找回密码", false);
		}
		return true;
	}

	@Override
	public boolean showBottomBar() {
		return false;
	}

	@Override
	public void onFragmentResume() {
	}

}
