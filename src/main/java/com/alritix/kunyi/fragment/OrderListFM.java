/*
 * Shows the user's orders, filtered by a strip of five status tabs. initViews sets the tab styling
 * and selection listeners, then builds the tabs from tabTitles. exec selects the tab stored in
 * paymentStatus. Each tab selection stores the tab index in paymentStatus and calls requstList.
 * requstList asks the order-list URL for page 1 with that status, then either fills the ListView
 * with an OrderListAdapter or shows the empty-list text.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.OrderListAdapter;
import com.alritix.kunyi.bean.Order;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.view.Tabs;

import java.util.HashMap;
import java.util.List;

public class OrderListFM extends BaseFragment {
	/**
	 * Order matters: a tab's index becomes paymentStatus and is sent to the server unchanged for
	 * every tab except the last.
	 */
	private String[] tabTitles = { "待付款", "待发货", "待收货", "已收货", "售后" };
	/**
	 * Index of the selected tab, from 0 to 4. It is set by the constructor before exec runs and
	 * again on every tab selection.
	 */
	private int paymentStatus;
	@SView(id = R.id.lv)
	ListView lv;
	@SView(id = R.id.tab)
	Tabs tab;
	@SView(id = R.id.tv_list_empty)
	TextView tv_list_empty;

	public OrderListFM() {
	}

	/**
	 * Picks the tab exec opens first; for example, 2 opens the third tab.
	 */
	public OrderListFM(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fm_my_orders);
		return getContentView();
	}

	@Override
	void initViews() {
		tv_list_empty.setText("暂无订单～");
		showTitleBar();
		tab.setOnItemListenner(new Tabs.OnItemSwithedListenner() {

			@Override
			public void OnUnswitch(View viewUnselected, int index) {
				// OnUnswitch and OnSwitch swap the text colour and the bottom indicator, so only
				// the selected tab looks active.
				TextView tv = (TextView) viewUnselected.findViewById(R.id.tv);
				tv.setTextColor(mContext.getResources().getColor(R.color.txt_af));
				viewUnselected.findViewById(R.id.bottom).setVisibility(View.GONE);
			}

			@Override
			public void OnSwitch(View viewSelected, int index) {
				TextView tv = (TextView) viewSelected.findViewById(R.id.tv);
				tv.setTextColor(mContext.getResources().getColor(R.color.txt_black));
				viewSelected.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
			}

			@Override
			public void OnInit(View itemView, int index) {
				TextView tv = (TextView) itemView.findViewById(R.id.tv);
				// Labels each tab view by its index, so tabTitles needs an entry for every tab
				// that init builds.
				tv.setText(tabTitles[index]);
			}
		});
		tab.setOnTabSelectedListenner(new Tabs.OnTabSelectedListenner() {

			@Override
			public void OnTabSelect(int tabSelected) {
				// The list is loaded from this listener, after the index is stored, because
				// requstList reads paymentStatus.
				paymentStatus = tabSelected;
				requstList();
			}
		});
		// Both listeners are registered before init, so any callbacks made while the tabs are
		// built reach them.
		tab.init(tabTitles, R.layout.tabs_orders);
	}

	private void requstList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the first page is requested here; the adapter receives these params along with
		// pageTotal.
		params.put("curPage", "1");
		// the after-sale tab (index 4) maps to server status 7
		if (paymentStatus == 4) {
			params.put("paymentStatus", "7");
		} else {
			params.put("paymentStatus", String.valueOf(paymentStatus));
		}
		CommonHttpRequest.request(ServerUrl.MY_ORDER_LIST, params, false,
				new MyHttpListener() {
					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject = JSONObject
								.parseObject(response);
						JSONArray orderList = jsonObject
								.getJSONArray("orderList");
						List<Order> orders = JSON.parseArray(
								orderList.toJSONString(), Order.class);
						// An empty or absent list hides the ListView and shows the empty text
						// instead.
						if (orders != null && orders.size() > 0) {
							lv.setVisibility(View.VISIBLE);
							tv_list_empty.setVisibility(View.GONE);
							// A new adapter replaces the old one on each load, so rows from the
							// previously selected tab are not kept.
							lv.setAdapter(new OrderListAdapter(mContext,
									orders, jsonObject
											.getIntValue("pageTotal"), params));
						} else {
							lv.setVisibility(View.GONE);
							tv_list_empty.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFail(VolleyError error) {
						// the previous tab's orders must not stay under this tab
						lv.setVisibility(View.GONE);
						tv_list_empty.setVisibility(View.VISIBLE);
					}
				}, mContext, false);
	}

	@Override
	void initEvents() {
	}

	@Override
	public void exec() {
		// Opens the stored tab; the OnTabSelect listener set in initViews does the load.
		tab.select(paymentStatus);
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
		initTitle(true, "我的订单", false);
		return true;
	}
}
