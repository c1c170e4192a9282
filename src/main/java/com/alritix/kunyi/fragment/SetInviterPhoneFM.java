/*
 * Lets a user enter an inviter's phone number and save it for the account given by uuid. The title
 * bar is set up in showTitleBar, which initViews calls, with a back button and a "保存" label.
 * onTitleRrightClick reads the field, posts phone and uuid, and on a result of 1 shows a toast,
 * leaves the screen and stores the logged-in flag.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;

public class SetInviterPhoneFM extends BaseFragment {

	@SView(id = R.id.et_inviter) 
	EditText et_inviter;
	
	/**
	 * Leaves uuid null, so a request from this instance sends a null "uuid" value.
	 */
	public SetInviterPhoneFM(){}
	
	private String uuid;
	public SetInviterPhoneFM(String uuid){
		this.uuid = uuid;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fm_set_inviter);
		return getContentView();
	}

	@Override
	void initViews() {
		showTitleBar();
	}

	@Override
	void initEvents() {
	}

	@Override
	public void exec() {
	}
	
	@Override
	public void onFragmentResume() {
	}

	@Override
	protected void onTitleRrightClick() {
		final String inviterPhone = et_inviter.getText().toString().trim();
		// The request goes out only when inputOK accepts the trimmed text, called with 11 and a
		// prompt string.
		if(inputOK(inviterPhone, 11, "请输入推荐人手机号")){
			HashMap<String, String> params_inv = new HashMap<String,String>();
			params_inv.put("phone", inviterPhone);
			params_inv.put("uuid", uuid);
			CommonHttpRequest.request(ServerUrl.SET_INVITER, params_inv, true, new MyHttpListener() {
				@Override
				public void onSuccess(String response) {
					BaseResponse baseResponse = JSON.parseObject(response, BaseResponse.class);
					// Any result other than 1 leaves the screen open with nothing shown.
					if(baseResponse.getResult() == 1){
						ToastUtils.show(mContext, "推荐人设置成功，自动登录");
						backward();
						// The login values are written after backward() inside the same callback.
						mContext.getSharedPreferences().edit().putBoolean("isLogin", true).putInt("inviteUserId", 100).commit();
					}
				}
				@Override
				public void onFail(VolleyError error) {
				}
			}, mContext, false);
		}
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
		// Returns true after configuring the bar; initViews calls this method for that setup.
		initTitle(true, "设置推荐人", true);
		setRightText("保存");
		return true;
	}
}
