/*
 * Binds each Address to a recycled lv_address row, looking up child views through ViewHolder's tag
 * cache. Listeners are set again on every bind, so each one captures the current position or
 * Address of the row. Deleting happens in two steps: a confirm dialog, then a server request
 * carrying the address id. Only a reply whose result is 1 removes the entry and redraws; a failure
 * or any other result leaves the list as it was.
 */
package com.alritix.kunyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.Address;
import com.alritix.kunyi.fragment.AddressListFM;
import com.alritix.kunyi.fragment.InputAddressFM;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.CommonUtils.TwoButtonDialogListenner;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Saved addresses. Tapping a row chooses it (AddressListFM.chooseAddress), "编辑" opens it in
 * InputAddressFM, "删除" deletes it on the server and then from the list.
 */
public class AddressListAdapter extends BaseAdapter {
	private MainActivity mContext;
	private List<Address> list;
	private AddressListFM fm;

	/**
	 * The list is kept by reference, so a removal made here also changes the fragment's own list.
	 */
	public AddressListAdapter(MainActivity mContext, List<Address> list, AddressListFM fm) {
		this.mContext = mContext;
		this.list = list;
		this.fm = fm;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with parent for layout params, but attachToRoot is false because the
			// AdapterView adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_address, parent, false);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		TextView tv_addr = ViewHolder.get(convertView, R.id.tv_addr);
		View tv_edit = ViewHolder.get(convertView, R.id.tv_edit);
		View tv_delete = ViewHolder.get(convertView, R.id.tv_delete);

		final Address address = list.get(position);
		tv_name.setText(address.getAddressee());
		tv_phone.setText(address.getPhone());
		tv_addr.setText(address.getDetail());
		// Set on every bind, because a recycled row may now stand for a different position.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fm.chooseAddress(position);
			}
		});
		tv_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the bound object to the edit screen, so "update" there works on this same
				// Address.
				mContext.add(new InputAddressFM(fm, "update", address));
			}
		});
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(address);
			}
		});
		return convertView;
	}

	/**
	 * Nothing is sent until the user confirms; onCancel does nothing.
	 */
	private void delete(final Address address) {
		CommonUtils.createTwoButtonDialog(mContext, "确认删除该地址?", "是", "否", new TwoButtonDialogListenner() {

			@Override
			public void onConfirm() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("addressId", String.valueOf(address.getId()));
				CommonHttpRequest.request(ServerUrl.DELETE_ADDRESS, params, true, new MyHttpListener() {

					@Override
					public void onSuccess(String response) {
						// fastjson's getIntValue gives 0 for a missing key, so a reply without
						// "result" counts as not deleted.
						if (JSONObject.parseObject(response).getIntValue("result") == 1) {
							ToastUtils.show(mContext, "删除成功");
							// Address does not override equals, so this removes the very object
							// bound to the row, even if positions have shifted since the tap.
							list.remove(address);
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(VolleyError error) {
					}
				}, mContext, true);
			}

			@Override
			public void onCancel() {
			}
		});
	}
}
