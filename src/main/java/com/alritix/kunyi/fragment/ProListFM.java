/*
 * Shows a product grid fetched from the server and re-runs the same search whenever the keyword,
 * sort or category changes. The price, sales and newest buttons, the category dialog, the keyboard
 * search action and exec all end in onSearchKey. That method reads the current text of
 * et_title_mid together with the shared fields sort and typeId, records a nonempty keyword in a
 * stored search history and requests page 1. The response either fills gv_pro with a new
 * ProductGVAdapter or replaces the grid with the empty-list text.
 */
package com.alritix.kunyi.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.ProductGVAdapter;
import com.alritix.kunyi.bean.Product;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProListFM extends BaseFragment {

	@SView(id = R.id.btn_new)
	View btn_new;
	@SView(id = R.id.btn_num)
	View btn_num;
	@SView(id = R.id.btn_price)
	View btn_price;
	@SView(id = R.id.btn_type)
	TextView btn_type;

	@SView(id = R.id.iv_price)
	ImageView iv_price;

	@SView(id = R.id.gv_pro)
	GridView gv_pro;

	@SView(id = R.id.tv_list_empty)
	TextView tv_list_empty;

	/**
	 * Sort code sent to the server as "sort"; it starts at 3 and the three sort buttons set it to
	 * 1, 2, 3 or 4.
	 */
	int sort = 3;
	/**
	 * Tracks the price button's direction apart from sort, with 3 paired to the pro_list_up icon
	 * and 4 to pro_list_down; after choosing sales (sort 1) with priceSort 3, a price tap sends
	 * sort 4.
	 */
	int priceSort = 3;

	// 筛选已选择
	private String typeId;
	@SView(id = R.id.rl_type_search)
	View rl_type_search;
	@SView(id = R.id.et_ttt)
	EditText et_title_mid;
	/**
	 * Last keyword read from the search box; onSearchKey and the editor action both overwrite it.
	 */
	private String key;

	public ProListFM() {
	}

	/**
	 * A typeId of "1" to "3" also sets the category button label; the no-argument constructor
	 * leaves it null, which is sent as "0".
	 */
	public ProListFM(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fm_search);
		return getContentView();
	}

	@Override
	void initViews() {
		initTitleForSearch();
		tv_list_empty.setText("没有找到商品");
		
		// Labels btn_type from a typeId given to the constructor; with any other value the
		// layout's own text stays.
		setTypeString();
	}

	@Override
	void initEvents() {
		// 价格排序：升序与降序切换
		btn_price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the sales and newest buttons, every tap here flips the direction and
				// sends a new request.
				if (priceSort == 3) {
					iv_price.setImageResource(R.drawable.pro_list_down);
					priceSort = 4;
					sort = 4;
					onSearchKey();
				} else if (priceSort == 4) {
					iv_price.setImageResource(R.drawable.pro_list_up);
					priceSort = 3;
					sort = 3;
					onSearchKey();
				}
			}
		});

		// 销量降序
		btn_num.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeated taps while sort is already 1 send no request.
				if (sort != 1) {
					sort = 1;
					onSearchKey();
				}
			}
		});
		// 最新上架降序
		btn_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sort != 2) {
					sort = 2;
					onSearchKey();
				}
			}
		});
		btn_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTypeDialog();
			}
		});
	}

	/**
	 * Each of the three choices dismisses the dialog, stores its typeId, reloads the list and then
	 * relabels btn_type.
	 */
	private void showTypeDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.my_dialog);
		View v = View.inflate(mContext, R.layout.dialog_pro_type, null);
		v.findViewById(R.id.iv_yinshi).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				typeId = "2";
				onSearchKey();
				setTypeString();
			}
		});
		v.findViewById(R.id.iv_piju).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				typeId = "3";
				onSearchKey();
				setTypeString();
			}
		});
		v.findViewById(R.id.iv_alritix).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				typeId = "1";
				onSearchKey();
				setTypeString();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	public void exec() {
		onSearchKey();
	}

	public void onSearchKey() {
		// The box is read afresh on every call, so sort and category changes keep whatever keyword
		// is typed.
		key = et_title_mid.getText().toString().trim();
		if (!TextUtils.isEmpty(key)) {
			Set<String> searchHis = mContext.getSharedPreferences().getStringSet("searchHis", null);
			if (searchHis == null) {
				searchHis = new HashSet<String>();
			} else {
				// the set returned by SharedPreferences must not be modified in place
				searchHis = new HashSet<String>(searchHis);
			}
			// Only a new keyword causes a write; the history is a set, so duplicates are not
			// stored and entry order is not kept.
			if (!searchHis.contains(key)) {
				searchHis.add(key);
				mContext.getSharedPreferences().edit().putStringSet("searchHis", searchHis).commit();
			}
		}
		HashMap<String, String> prams = new HashMap<String, String>();
		// An empty box leaves key out of the request rather than sending an empty string.
		if (!TextUtils.isEmpty(key)) {
			prams.put("key", key);
		}
		if (typeId != null) {
			prams.put("typeId", typeId);
		} else {
			prams.put("typeId", "0");
		}
		// Only the first page is requested here; the same params map, URL and pageTotal are handed
		// to the adapter.
		prams.put("curPage", "1");
		prams.put("sort", String.valueOf(sort));
		CommonHttpRequest.request(ServerUrl.PRO_LIST, prams, true,
				new MyHttpListener() {

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject = JSONObject.parseObject(response);
						List<Product> goodsList = JSON.parseArray(jsonObject.getJSONArray("goodsList").toJSONString(), Product.class);
						// A null or empty list hides the grid and shows the "no products found"
						// text set in initViews.
						if (goodsList != null && goodsList.size() != 0) {
							tv_list_empty.setVisibility(View.GONE);
							gv_pro.setVisibility(View.VISIBLE);
							// A new adapter replaces the old one, so results from an earlier
							// search are not kept.
							gv_pro.setAdapter(new ProductGVAdapter(mContext, goodsList, jsonObject.getIntValue("pageTotal"),
									prams, ServerUrl.PRO_LIST));
						} else {
							tv_list_empty.setVisibility(View.VISIBLE);
							gv_pro.setVisibility(View.GONE);
						}
					}

					// A failed request leaves whatever the grid and empty text last showed.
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

	private void setTypeString() {
		if ("1".equals(typeId)) {
			btn_type.setText("私人定制");
		} else if ("2".equals(typeId)) {
			btn_type.setText("银饰");
		} else if ("3".equals(typeId)) {
			btn_type.setText("皮具");
		} 
	}

	@Override
	public boolean showTitleBar() {
		return false;
	}
	private void initTitleForSearch() {
		// The search row is only shown and wired when the layout provides rl_type_search.
		if (rl_type_search != null) {
			rl_type_search.setVisibility(View.VISIBLE);
			et_title_mid.setOnEditorActionListener(new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Fires for the keyboard's search action or for an Enter key event; the event
					// argument can be null for editor actions, hence the check.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						// 搜索功能
						key = et_title_mid.getText().toString().trim();
						// An empty box still consumes the action but sends no request, so the
						// current list stays.
						if (!TextUtils.isEmpty(key)) {
							onSearchKey();
						}
						return true;
					}
					return false;
				}
			});
		}
	}

}
