/*
 * Lets the user request a withdrawal of a whole amount between 1 and the balance given at
 * construction. A click on submit reads and checks the field, and only a valid amount is posted to
 * the withdraw endpoint through CommonHttpRequest with login required. The server's result code
 * then closes the form or opens the account page.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;

public class WithdrawFM extends BaseFragment {

    @SView(id = R.id.btn_submit)
    View btn_submit;
    @SView(id = R.id.et)
    EditText et;

    /**
     * Upper bound for the amount; the no-argument constructor leaves it at 0, so every amount of 1
     * or more is then rejected as too high.
     */
    private float leftExperience;

    public WithdrawFM() {
        super();

    }

    public WithdrawFM(float leftExperience) {
        super();
        this.leftExperience = leftExperience;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentView(R.layout.fm_withdraw);
        return getContentView();
    }

    @Override
    void initViews() {
        showTitleBar();
    }

    @Override
    void initEvents() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = et.getText().toString().trim();
                try {
                    // Only whole numbers pass: "12.5" or an empty field throws and lands in the
                    // format-error toast. With leftExperience 50.5, 50 is submitted, 51 is over
                    // the limit, and 0 or -3 is below the minimum.
                    int amount_int = Integer.parseInt(amount);
                    if (amount_int > leftExperience) {
                        ToastUtils.show(mContext, "金额超过可提现数额");
                    } else if (amount_int < 1) {
                        ToastUtils.show(mContext, "提现金额至少为1元");
                    } else {
                        submit(amount_int);
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, "金额格式错误");
                }
            }
        });
    }

    private void submit(int amount) {
        HashMap<String, String> prams = new HashMap<String, String>();
        prams.put("amount", String.valueOf(amount));
        // mContext is passed as the MainActivity, and with mustLogin true a logged-out user is
        // sent to login and nothing is posted.
        CommonHttpRequest.request(ServerUrl.WITHDRAW, prams, true,
                new MyHttpListener() {

                    @Override
                    public void onSuccess(String response) {
                        // This runs only for results other than 0, because CommonHttpRequest
                        // toasts result 0 itself. Result 1 closes the form, result 2 shows the
                        // server message and opens the account page, and any other code does
                        // nothing.
                        BaseResponse br = JSONObject.parseObject(response, BaseResponse.class);
                        if (br.getResult() == 1) {
                            ToastUtils.show(mContext, "提交成功");
                            backward();
                        } else if (br.getResult() == 2) {
                            ToastUtils.show(mContext, br.getMessage());
                            jumpTo(new MyAccountFM());
                        }
                    }

                    // On a network error CommonHttpRequest has already dismissed the loading
                    // dialog, so no further message is shown.
                    @Override
                    public void onFail(VolleyError error) {

                    }
                }, mContext, true);
    }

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
        initTitle(true, "申请提现", false);
        return true;
    }

}
