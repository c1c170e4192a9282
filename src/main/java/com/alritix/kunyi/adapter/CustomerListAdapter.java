/*
 * Plugs into BaseLoadingAdapter: when the last row is bound and hasNextPage holds, onLoading
 * fetches the next page. It writes curPage into the caller's prams map, appends the reply's
 * customerList, and takes the reply's pageTotal. curPage starts at 1 because the caller supplies
 * page 1. For example, with pageTotal 3, pages 2 and 3 are fetched, and then hasNextPage turns
 * false.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.Customer;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Paged list of the user's customers; page 1 comes from the caller, later pages are appended by
 * onLoading with the caller's request params. userType 2 (managers) shows the vip mark.
 */
public class CustomerListAdapter extends BaseLoadingAdapter {
	private MainActivity mContext;
	private List<Customer> list;
	/**
	 * Shared with the caller and changed here, so the caller's map ends up holding the last
	 * requested page.
	 */
	private HashMap<String, String> prams;
	private int pageTotal;
	private int curPage = 1;
	private int userType;

	public CustomerListAdapter(MainActivity mContext, List<Customer> list, HashMap<String, String> prams,
			int pageTotal, int userType) {
		this.mContext = mContext;
		this.list = list;
		this.prams = prams;
		this.pageTotal = pageTotal;
		this.userType = userType;
	}

	@Override
	public void onLoading() {
		// Raised before the request, so the next request asks for the following page.
		curPage++;
		prams.put("curPage", String.valueOf(curPage));
		CommonHttpRequest.request(ServerUrl.CUSTOMER_LIST, prams, false, new MyHttpListener() {

			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				// The server's figure replaces the one given to the constructor.
				pageTotal = jsonObject.getIntValue("pageTotal");
				list.addAll(JSON.parseArray(jsonObject.getJSONArray("customerList").toJSONString(),
						Customer.class));
				notifyDataSetChanged();
			}

			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext, true);
	}

	@Override
	public int getConvertViewRsc(int position) {
		return R.layout.lv_customer;
	}

	@Override
	public void setDataToConvertView(int position, View convertView, ViewGroup parent) {
		SimpleDraweeView iv_head = ViewHolder.get(convertView, R.id.iv_head);
		View iv_vip = ViewHolder.get(convertView, R.id.iv_vip);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);

		Customer customer = list.get(position);
		iv_head.setImageURI(Uri.parse(customer.getHeadPic()));
		// INVISIBLE rather than GONE keeps the row layout the same for every userType.
		iv_vip.setVisibility(userType == 2 ? View.VISIBLE : View.INVISIBLE);
		tv_name.setText(customer.getNickName());
		tv_phone.setText(customer.getPhone());
		// addTime is read as epoch milliseconds and formatted in the device's default time zone.
		tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(customer.getAddTime())));
	}

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public boolean hasNextPage() {
		// Example: curPage 2 with pageTotal 2 gives false, so no further load is asked for.
		return pageTotal > curPage;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
}
