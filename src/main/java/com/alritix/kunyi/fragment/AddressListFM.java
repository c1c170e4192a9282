/*
 * Fragment that lists the saved addresses and lets the user add one or pick one. BaseFragment's
 * onActivityCreated binds the @SView fields, then calls initViews, initEvents and exec in that
 * order. exec requests the address list, parses its addressList array into Address objects, and
 * shows either the ListView or the empty-text label. The add button opens InputAddressFM in "add"
 * mode unless five addresses are already loaded. chooseAddress closes this screen and hands the
 * picked address to the fragment that opened it through updateAddress.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.AddressListAdapter;
import com.alritix.kunyi.bean.Address;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class AddressListFM extends BaseFragment {

	@SView(id = R.id.btn_add)
	View btn_add;
	@SView(id = R.id.lv)
	ListView lv;
	@SView(id = R.id.tv_list_empty)
	TextView tv_list_empty;

	/**
	 * Fragment to notify on selection. It is null when the no-argument constructor is used, and
	 * then chooseAddress only navigates back.
	 */
	private BaseFragment formerFM;

	private List<Address> addressList;

	public AddressListFM() {

	}

	public AddressListFM(BaseFragment formerFM) {
		this.formerFM = formerFM;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fm_address_list);
		return getContentView();
	}

	@Override
	void initViews() {
		tv_list_empty.setText("还没有添加地址");
		showTitleBar();
	}

	@Override
	void initEvents() {
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The limit is checked against the last loaded list. Before the first response
				// addressList is null, so adding is allowed. Example: with 5 loaded the toast
				// shows; with 4 the input screen opens.
				if (addressList != null && addressList.size() >= 5) {
					ToastUtils.show(mContext, "最低只能保存5个地址.");
				} else {
					jumpTo(new InputAddressFM(AddressListFM.this, "add", null));
				}
			}
		});
	}

	@Override
	public void exec() {

		final HashMap<String, String> params = new HashMap<String, String>();

		CommonHttpRequest.request(ServerUrl.GET_ADDRESS_LIST, params, false, new MyHttpListener() {

			@Override
			public void onSuccess(String result) {
				JSONObject json = JSONObject.parseObject(result);
				// Replaces addressList. chooseAddress indexes into this same list, so adapter
				// positions refer to this parse.
				addressList = JSON.parseArray(json.getJSONArray("addressList").toString(), Address.class);
				// A null or empty result takes the else branch, which hides the list and shows the
				// empty label.
				if (addressList != null && addressList.size() > 0) {
					tv_list_empty.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					lv.setAdapter(new AddressListAdapter(mContext, addressList, AddressListFM.this));
				} else {
					tv_list_empty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext, false);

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
		initTitle(true, "地址管理", false);
		return true;
	}

	public void chooseAddress(int index) {
		// Navigation back happens first, then formerFM gets the address at index from the list as
		// last loaded.
		backward();
		if (formerFM != null) {
			formerFM.updateAddress(addressList.get(index));
		}
	}

}
