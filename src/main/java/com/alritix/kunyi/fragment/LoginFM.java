/*
 * Logs a user in with a phone number and password and stores the returned profile in shared
 * preferences. The login button copies both fields into userName and password and validates them,
 * then login posts them. The first entry of the reply's userList is written to preferences with
 * isLogin set to true before the screen goes back. The other views close the screen or open the
 * agreement web page, password reset or registration, and the username field is refilled from the
 * stored phone on setup and on every resume.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.LoginInfo;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class LoginFM extends BaseFragment {

    /**
     * Filled by the login button handler just before login runs; login reads these rather than the
     * text fields.
     */
    private String userName;
    private String password;

    @SView(id = R.id.et_user_name)
    EditText et_user_name;
    @SView(id = R.id.et_psw)
    EditText et_psw;
    @SView(id = R.id.btn_login)
    View btn_login;
    @SView(id = R.id.tv_agree)
    View tv_agree;
    @SView(id = R.id.tv_forget)
    View tv_forget;
    @SView(id = R.id.tv_regist)
    View tv_regist;
    @SView(id = R.id.iv_cancle)
    View iv_cancle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fm_login);
        return getContentView();
    }

    @Override
    void initViews() {
        // Prefills the last stored phone only while logged out; getString falls back to an empty
        // string when none is saved.
        if (!mContext.isLogin())
            et_user_name.setText(mContext.getSharedPreferences().getString("phone", ""));
    }

    @Override
    void initEvents() {
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backward();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userName = et_user_name.getText().toString().trim();
                // The phone is given 11 and the password 6; login runs only when both checks pass,
                // in that order.
                if (inputOK(userName, 11, "请填写正确的手机号")) {
                    password = et_psw.getText().toString().trim();
                    if (inputOK(password, 6, "请填写至少6位密码")) {
                        login();
                    }
                }
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.hideKeyboard();
                jumpTo(new WebViewFM(ServerUrl.AGREE));
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new FindPswFM());
            }
        });
        tv_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new RegisterFM());
            }
        });
    }

    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);

        CommonHttpRequest.request(ServerUrl.USER_LOGIN, params, true, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                // When userList is empty nothing happens: no toast, no stored data, and the screen
                // stays open.
                List<LoginInfo> userList = JSON.parseArray(jsonObject.getJSONArray("userList").toJSONString(), LoginInfo.class);
                if (userList != null && userList.size() > 0) {
                    ToastUtils.show(mContext, "登录成功");
                    LoginInfo loginInfo = userList.get(0);
                    // commit writes the preferences synchronously, so isLogin and the user fields
                    // are stored before backward runs.
                    mContext.getSharedPreferences().edit()
                            .putInt("userId", loginInfo.getId())
                            .putInt("inviteUserId", loginInfo.getInviteUserId())
                            .putInt("userType", loginInfo.getUserType())
                            .putString("phone", loginInfo.getPhone())
                            .putString("nickName", loginInfo.getNickName())
                            .putString("userCity", loginInfo.getCityName())
                            .putString("headPic", loginInfo.getHeadPic())
                            .putBoolean("isLogin", true)
                            .commit();
                    backward();
                    // Umeng analytics records the sign-in under the user id as a string.
                    MobclickAgent.onProfileSignIn(String.valueOf(loginInfo.getId()));
                    // A blank or missing nickname opens the account screen after going back, with
                    // a prompt to complete the user information.
                    if (TextUtils.isEmpty(loginInfo.getNickName())) {
                        ToastUtils.show(mContext, "请先完善用户信息");
                        jumpTo(new MyAccountFM());
                    }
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
    public boolean showBottomBar() {
        return false;
    }

    @Override
    public boolean showTitleBar() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        // The null check skips the refill while the @SView field is still unbound.
        if (et_user_name != null)
            et_user_name.setText(mContext.getSharedPreferences().getString("phone", ""));
    }
}
