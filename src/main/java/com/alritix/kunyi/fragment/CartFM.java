/*
 * Shows the user's cart as a swipe-to-delete list with a select-all toggle and a running total of
 * the checked items' prices. exec downloads the cart into cartList and builds a new adapter over
 * it. Checkbox toggles, select-all and deletions change cartList in place and then call
 * refreshTotalMoney, which recomputes totalPrice and allChecked from the items. settleOrder posts
 * the checked cart ids and opens SettleOrderFM with the server reply. The page reports itself as a
 * root screen with the bottom bar shown.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.CartListAdapter;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.bean.CartItem;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.Global;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.delListView.SwipeHideMenuCreator;
import com.alritix.kunyi.view.delListView.SwipeMenu;
import com.alritix.kunyi.view.delListView.SwipeMenuListView;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车界面
 */
public class CartFM extends BaseFragment {

	/**
	 * Built once and kept across onCreateView calls, so the inflated page and its bound views are
	 * reused when the fragment's view is created again.
	 */
	private View mPage;
	@SView(id = R.id.lv)
	SwipeMenuListView lv;
	@SView(id = R.id.iv_check_all)
	ImageView iv_check_all;
	@SView(id = R.id.ll_check_all)
	View ll_check_all;
	@SView(id = R.id.tv_total_money)
	TextView tv_total_money;
	@SView(id = R.id.tv_list_empty)
	TextView tv_list_empty;
	@SView(id = R.id.btn_go)
	View btn_go;

	private CartListAdapter adapter;
	private double totalPrice;
	private List<CartItem> cartList;
	/**
	 * True when every item in cartList is checked. refreshTotalMoney recomputes it, and the
	 * select-all handler reads it to decide which way to flip.
	 */
	boolean allChecked = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mPage == null) {
			setContentView(R.layout.fm_cart);
			mPage = getContentView();
		} else {
			// A view can have only one parent, so the cached page is detached from its old
			// container before it is returned again.
			ViewGroup p = (ViewGroup) mPage.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}
		return mPage;
	}

	@Override
	void initViews() {
		tv_list_empty.setText("购物车空空的，快去添加吧！");
		showTitleBar();
	}

	@Override
	void initEvents() {
		tv_list_empty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				exec();
			}
		});
		btn_go.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The button stays disabled while settleOrder runs, so a double tap cannot submit
				// the order twice. Each path in settleOrder makes it clickable again.
				btn_go.setClickable(false);
				settleOrder();
			}
		});
		ll_check_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cartList != null && cartList.size() > 0) {
					// Sets every item to the opposite of the current select-all state.
					// refreshTotalMoney then derives allChecked again from the items themselves.
					if (allChecked) {
						for (CartItem item : cartList) {
							item.setItemCheck(false);
						}
						adapter.notifyDataSetChanged();
						iv_check_all.setImageResource(R.drawable.pay_unselect);
						allChecked = false;
					} else {
						for (CartItem item : cartList) {
							item.setItemCheck(true);
						}
						adapter.notifyDataSetChanged();
						iv_check_all.setImageResource(R.drawable.pay_select);
						allChecked = true;
					}
					refreshTotalMoney();
				}
			}

		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The list position is used directly as the index into cartList to pick the goods
				// id to open.
				jumpTo(new ProDetailFM(cartList.get(position).getGoodsId()));
			}
		});
		/*
		 * 添加菜单
		 */
		SwipeHideMenuCreator creator = new SwipeHideMenuCreator(mContext);
		lv.setMenuCreator(creator);
		/***** 设定右侧滑菜单点击事件 ********/
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// The index argument is not used, so every button in the swipe menu deletes the
				// row.
				deleteItem(position);
			}
		});
	}

	/**
	 * Asks the server to delete the cart row at position. Only when the reply's result is 1 does
	 * it remove that same position from cartList, refresh the total, and switch to the empty text
	 * once no items remain. A failed request or any other result leaves the list unchanged.
	 */
	private void deleteItem(final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cartId", String.valueOf(cartList.get(position).getId()));
		CommonHttpRequest.request(ServerUrl.DELETE_CART_ITEM, params, true,
				new MyHttpListener() {

					@Override
					public void onSuccess(String response) {
						BaseResponse baseResponse = JSON.parseObject(response,
								BaseResponse.class);
						if (baseResponse.getResult() == 1) {
							ToastUtils.show(mContext, "删除成功");
							cartList.remove(position);
							adapter.notifyDataSetChanged();
							refreshTotalMoney();
							if (cartList.size() == 0) {
								tv_list_empty.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFail(VolleyError error) {

					}
				}, mContext, true);
	}

	private void settleOrder() {
		// Collects the ids of checked items, each followed by a comma; ids 3 and 7 give "3,7,". An
		// empty builder means nothing was checked.
		StringBuilder cartIds = new StringBuilder("");
		// the list may not be loaded yet
		if (cartList != null) {
			for (CartItem item : cartList) {
				if (item.isItemCheck()) {
					cartIds.append(item.getId() + ",");
				}
			}
		}
		if (cartIds.length() <= 0) {
			ToastUtils.show(mContext, "至少选择一件商品");
			btn_go.setClickable(true);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("os", "AZ");
			params.put("userId", String.valueOf(mContext.getUserId()));
			params.put("cartIds", cartIds.toString());
			CommonHttpRequest.request(ServerUrl.COMMIT_ORDER, params, true,
					new MyHttpListener() {

						@Override
						public void onSuccess(String response) {
							btn_go.setClickable(true);
							JSONObject jsonObject = JSONObject
									.parseObject(response);
							// On result 1 the whole reply object goes to SettleOrderFM and the
							// displayed total is reset to 0. Any other result does nothing beyond
							// the button having been re-enabled above.
							if (jsonObject.getIntValue("result") == 1) {
								jumpTo(new SettleOrderFM(jsonObject));

								totalPrice = 0;
								tv_total_money.setText(Global.RMB + totalPrice);
							}
						}

						@Override
						public void onFail(VolleyError error) {
							btn_go.setClickable(true);
						}
					}, mContext, true);
		}
	}

	@Override
	public void exec() {
		HashMap<String, String> prams = new HashMap<String, String>();
		// Fetches the cart with empty params. On success cartList is replaced by the parsed
		// "cartList" array, and a fresh CartListAdapter is built over the new list.
		CommonHttpRequest.request(ServerUrl.MY_CART_LIST, prams, false,
				new MyHttpListener() {
					@Override
					public void onSuccess(String response) {
						JSONArray arrayList = JSONObject
								.parseObject(response).getJSONArray("cartList");
						cartList = JSON.parseArray(arrayList.toJSONString(),
								CartItem.class);

						if (cartList != null && cartList.size() > 0) {
							tv_list_empty.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							// This fragment is handed to the adapter. OnItemChecked and
							// refreshTotalMoney are public and are not triggered by any click
							// handler in this class.
							adapter = new CartListAdapter(mContext, cartList,
									CartFM.this);
							lv.setAdapter(adapter);
							refreshTotalMoney();
						} else {
							tv_list_empty.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
							refreshTotalMoney();
						}
					}

					@Override
					public void onFail(VolleyError error) {
					}
				}, mContext, true);

	}

	/**
	 * Flips the checked flag of the item at index i, redraws the rows and recomputes the total and
	 * the select-all state.
	 */
	public void OnItemChecked(int i) {
		CartItem cartItem = cartList.get(i);
		if (cartItem.isItemCheck()) {
			cartItem.setItemCheck(false);
		} else {
			cartItem.setItemCheck(true);
		}

		adapter.notifyDataSetChanged();
		refreshTotalMoney();
	}

	/**
	 * Sums getPrice over the checked items and rounds to two decimals, so a sum such as
	 * 12.3400000001 becomes 1234 after scaling and shows as 12.34. Select-all appears selected
	 * when the checked count equals the list size, which also holds for an empty list (0 == 0).
	 */
	public void refreshTotalMoney() {
		totalPrice = 0;
		int checkedItem = 0;
		for (CartItem item : cartList) {
			if (item.isItemCheck()) {
				checkedItem++;
				totalPrice += item.getPrice();
			}
		}
		// Rounded to cents, so the float prices add up to the exact sum.
		totalPrice = Math.round(totalPrice * 100) / 100d;
		if (checkedItem == cartList.size()) {
			iv_check_all.setImageResource(R.drawable.pay_select);
			allChecked = true;
		} else {
			iv_check_all.setImageResource(R.drawable.pay_unselect);
			allChecked = false;
		}
		tv_total_money.setText(Global.RMB + totalPrice);
	}

	@Override
	public void onFragmentResume() {
		// 请求
		if (lv != null) {
			// Reloads the cart every time the fragment resumes, but only once lv has been bound.
			exec();
		}
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public boolean showBottomBar() {
		return true;
	}

	@Override
	public boolean showTitleBar() {
		// Sets the title "购物车" with false as the first argument to initTitle.
		initTitle(false, "购物车", false);
		return true;
	}
}
