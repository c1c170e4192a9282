/*
 * Shows and submits a membership application holding a name, ID number, bank card number, bank and
 * card holder name. exec loads any earlier application and fills the form from its first record.
 * An application with status 0 and a name puts the screen into a waiting state. Tapping the right
 * title button calls submit, which validates each field and posts them, and on result 1 it enters
 * the waiting state and leaves the screen. The isWaiting flag is shared by both paths and blocks
 * further submission.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.bean.JoinUs;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;

public class JoinUsFM extends BaseFragment {

    /**
     * Set true by a pending application found in exec or by a successful submit; nothing here sets
     * it back to false, so once true every later tap of the right button is ignored.
     */
    private boolean isWaiting;

    @SView(id = R.id.et_name)
    EditText et_name;
    @SView(id = R.id.et_id)
    EditText et_id;
    @SView(id = R.id.et_card)
    EditText et_card;
    @SView(id = R.id.et_bank)
    EditText et_bank;
    @SView(id = R.id.et_bank_name)
    EditText et_bank_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fm_join_us);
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
        HashMap<String, String> params = new HashMap<>();
        CommonHttpRequest.request(ServerUrl.JOIN_US_GET, params, true, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                // Only the first element of vipApplyList is used; an absent or empty list leaves
                // the form blank and submission open.
                JSONArray vipApplyList = jsonObject.getJSONArray("vipApplyList");
                if (vipApplyList != null && vipApplyList.size() > 0) {
                    JoinUs joinUs = JSON.parseArray(vipApplyList.toJSONString(), JoinUs.class).get(0);
                    // An id of 0 or less counts as no application, so the fields stay untouched.
                    // The fields are filled whatever the status, but only status 0 with a
                    // non-empty name locks the form and relabels the right button.
                    if (joinUs.getId() > 0) {
                        if (joinUs.getStatus() == 0 && !TextUtils.isEmpty(joinUs.getName())) {
                            isWaiting = true;
                            setRightText("审核中");
                        }
                        et_name.setText(joinUs.getName());
                        et_id.setText(joinUs.getIdNumber());
                        et_card.setText(joinUs.getBankCardNo());
                        et_bank.setText(joinUs.getBankCardDetail());
                        et_bank_name.setText(joinUs.getBankCardUserName());
                    }
                }
            }

            @Override
            public void onFail(VolleyError error) {
            }
        }, mContext, false);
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
        initTitle(true, "加入我们", true);
        setRightText("提交申请");
        return true;
    }

    @Override
    protected void onTitleRrightClick() {
        submit();
    }

    /**
     * Each field gets its own inputOK check and message, and the method returns at the first
     * failure, so no request is sent until all five pass; the ID and card fields are given 15
     * where the text fields get 1.
     */
    private void submit() {
        if (!isWaiting) {
            String name = et_name.getText().toString().trim();
            if (!inputOK(name, 1, "请输入姓名"))
                return;
            String id = et_id.getText().toString().trim();
            if (!inputOK(id, 15, "请输入15或18位的身份证号"))
                return;
            String card = et_card.getText().toString().trim();
            if (!inputOK(card, 15, "请输入有效的银行卡号"))
                return;
            String bank = et_bank.getText().toString().trim();
            if (!inputOK(bank, 1, "请输入银行卡的开户行"))
                return;
            String bankName = et_bank_name.getText().toString().trim();
            if (!inputOK(bankName, 1, "请输入银行卡的开户姓名"))
                return;

            HashMap<String, String> params = new HashMap<>();
            params.put("name", name);
            params.put("idNumber", id);
            params.put("bankCardNo", card);
            params.put("bankCardDetail", bank);
            params.put("bankCardUserName", bankName);

            CommonHttpRequest.request(ServerUrl.JOIN_US_SUBMMIT, params, true, new MyHttpListener() {
                @Override
                public void onSuccess(String response) {
                    BaseResponse baseResponse = JSONObject.parseObject(response, BaseResponse.class);
                    // Result 1 means accepted; any other result shows the server's message and
                    // leaves isWaiting false, so the user can correct the form and resubmit.
                    if (baseResponse.getResult() == 1) {
                        isWaiting = true;
                        ToastUtils.show(mContext, "提交成功");
                        backward();
                    } else {
                        ToastUtils.show(mContext, baseResponse.getMessage());
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                }
            }, mContext, true);
        }
    }

    @Override
    public void onFragmentResume() {
    }
}
