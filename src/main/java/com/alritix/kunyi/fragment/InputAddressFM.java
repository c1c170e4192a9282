/*
 * Edits a shipping address form and sends it to the server when the title bar's right button is
 * tapped. The purpose string given to the constructor picks the endpoint. With "add" the form
 * posts to the add URL. With "update" it posts to the update URL and also sends the id of the
 * address passed in. A non-null address prefills the three fields in initViews, and after a reply
 * with result 1 the screen goes back and the opening fragment's exec runs.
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
import com.alritix.kunyi.bean.Address;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;

import java.util.HashMap;

public class InputAddressFM extends BaseFragment {

    /**
     * Compared against the literals "add" and "update" in saveAddess, so this value decides which
     * endpoint receives the form.
     */
    private String purpose;
    private Address address;
    /**
     * Fragment whose exec is called after a successful save; only the three-argument constructor
     * sets it.
     */
    private BaseFragment formerFM;

    @SView(id = R.id.et_name)
    EditText et_name;
    @SView(id = R.id.et_detail)
    EditText et_detail;
    @SView(id = R.id.et_phone)
    EditText et_phone;

    public InputAddressFM() {
    }

    public InputAddressFM(BaseFragment formerFM, String purpose, Address address) {
        this.formerFM = formerFM;
        this.purpose = purpose;
        this.address = address;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fm_input_address);
        return getContentView();
    }

    @Override
    void initViews() {
        showTitleBar();

        if (address != null) {
            et_name.setText(address.getAddressee());
            et_detail.setText(address.getDetail());
            et_phone.setText(address.getPhone());
        }
    }

    @Override
    void initEvents() {
    }

    @Override
    public void exec() {
    }

    @Override
    public boolean showTitleBar() {
        initTitle(true, "地址管理", true);
        setRightText("保存");
        return true;
    }

    /**
     * Fields are checked in the order name, detail, phone, and the first one inputOK rejects stops
     * the chain, so at most one prompt shows per tap; phone is given 5 where the other two fields
     * get 1.
     */
    @Override
    protected void onTitleRrightClick() {
        String name = et_name.getText().toString().trim();
        if (inputOK(name, 1, "请输入收货人姓名")) {
            String detail = et_detail.getText().toString().trim();
            if (inputOK(detail, 1, "请输入收货地址")) {
                String phone = et_phone.getText().toString().trim();
                if (inputOK(phone, 5, "请输入联系电话")) {
                    saveAddess(name, detail, phone);
                }
            }
        }
    }

    private void saveAddess(String name, String detail, String phone) {
        String url = "";
        HashMap<String, String> params = new HashMap<>();

        if ("add".equals(purpose)) {
            url = ServerUrl.ADD_ADDRESS;
        } else if ("update".equals(purpose)) {
            url = ServerUrl.UPDATE_ADDRESS;
            params.put("addressId", String.valueOf(address.getId()));
        }
        params.put("addressee", name);
        params.put("detail", detail);
        params.put("phone", phone);

        // backward is called before formerFM.exec, so the earlier fragment reloads only after this
        // screen has been dismissed.
        CommonHttpRequest.request(url, params, true, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                BaseResponse baseResponse = JSON.parseObject(response, BaseResponse.class);
                if (baseResponse.getResult() == 1) {
                    InputAddressFM.this.backward();
                    formerFM.exec();
                }
            }

            @Override
            public void onFail(VolleyError error) {
            }
        }, mContext, true);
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
    public void onFragmentResume() {
    }
}
