/*
 * Runs a product keyword search screen: a search box in the title, a list of past keywords, and a
 * grid of results. initViews shows the history saved as the "searchHis" string set in
 * SharedPreferences, or an empty notice when there is none. initTitleForSearch and initEvents wire
 * the title bar, history taps and the clear button. Each search path ends in onSearchKey, which
 * records a non-empty keyword, hides the history and posts the query, then fills the grid or shows
 * the empty text from the response.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.ProductGVAdapter;
import com.alritix.kunyi.adapter.SearchHisAdapter;
import com.alritix.kunyi.bean.Product;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *商品列表
 */
public class SearchProListFM extends BaseFragment {

	@SView(id = R.id.gv_pro) GridView gv_pro;
	@SView(id = R.id.tv_list_empty) TextView tv_list_empty;
	@SView(id = R.id.layout_his) View layout_his;
	@SView(id = R.id.lv_his) ListView lv_his;
	@SView(id = R.id.tv_clear_his)View tv_clear_his;
	@SView(id = R.id.tv_his_empty)View tv_his_empty;
	
	@SView(id = R.id.rl_title_search) View rl_title_search;
	@SView(id = R.id.title_back_search) View title_back_search;
	@SView(id = R.id.et_title_mid) EditText et_title_mid;
	@SView(id = R.id.et_cancle)View et_cancle;
	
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
		layout_his.setVisibility(View.VISIBLE);
		// Null means no keyword has been saved yet; null or an empty set shows tv_his_empty and
		// hides the list and the clear button.
		Set<String> searchHis = mContext.getSharedPreferences().getStringSet("searchHis", null);
		if(searchHis == null || searchHis.size() == 0){
			tv_his_empty.setVisibility(View.VISIBLE);
			lv_his.setVisibility(View.GONE);
			tv_clear_his.setVisibility(View.GONE);
		}else{
			tv_his_empty.setVisibility(View.GONE);
			lv_his.setVisibility(View.VISIBLE);
			tv_clear_his.setVisibility(View.VISIBLE);
			lv_his.setAdapter(new SearchHisAdapter(mContext, searchHis));
		}
	}

	@Override
	void initEvents() {
		lv_his.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reruns a search with the tapped keyword, which onSearchKey will not write again
				// because it is already in the set.
				onSearchKey(lv_his.getAdapter().getItem(position).toString());
			}
		});
		tv_clear_his.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the whole history key, so the next read starts from a null set.
				mContext.getSharedPreferences().edit().remove("searchHis").commit();
				lv_his.setVisibility(View.GONE);
				tv_clear_his.setVisibility(View.GONE);
			}
		});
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
		return false;
	}
	

	/**
	 * An empty or null key skips the history update and sends no "key" parameter, so only the
	 * fixed type, page and sort values go out; the history panel is hidden in either case.
	 */
	public void onSearchKey(String key) {
		layout_his.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(key)){
			Set<String> searchHis = mContext.getSharedPreferences().getStringSet("searchHis", null);
			if(null == searchHis){
				searchHis = new HashSet<String>();
			}else{
				// the set returned by SharedPreferences must not be modified in place
				searchHis = new HashSet<String>(searchHis);
			}
			// A keyword already in the set causes no write.
			if(!searchHis.contains(key)){
				searchHis.add(key);
				mContext.getSharedPreferences().edit().putStringSet("searchHis", searchHis).commit();
			}
		}
		// Final so the response callback can hand this same map to the adapter.
		final HashMap<String, String> prams = new HashMap<String, String>();
		if(!TextUtils.isEmpty(key)) prams.put("key", key);
		prams.put("typeId", "0");
		prams.put("curPage", "1");
		prams.put("sort", "2");
		CommonHttpRequest.request(ServerUrl.PRO_LIST, prams, true, new MyHttpListener() {
			
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				List<Product> goodsList = JSON.parseArray(jsonObject.getString("goodsList"), Product.class);
				// A null or empty product list shows tv_list_empty in place of the grid.
				if(goodsList == null || goodsList.size() == 0){
					tv_list_empty.setVisibility(View.VISIBLE);
					gv_pro.setVisibility(View.GONE);
				}else{
					tv_list_empty.setVisibility(View.GONE);
					gv_pro.setVisibility(View.VISIBLE);
					// The adapter receives the total page count together with the same params and
					// URL used for this request.
					gv_pro.setAdapter(new ProductGVAdapter(mContext, goodsList, jsonObject.getIntValue("pageTotal"), prams, ServerUrl.PRO_LIST));
				}
			}
			
			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext, false);
	}
	
	private void initTitleForSearch() {
		// Listeners are attached only when the layout has the search title bar; otherwise none of
		// the title controls get one.
		if(rl_title_search != null){
			rl_title_search.setVisibility(View.VISIBLE);
			title_back_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backward();
				}
			});
			et_title_mid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Fires on the keyboard's search action or an Enter key event; event is null
					// for plain IME actions, hence the null check.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						String key = et_title_mid.getText().toString().trim();
						if (!TextUtils.isEmpty(key)){
							onSearchKey(key);
						}
						// Returns true even for blank text, so the action is consumed without
						// starting a search.
						return true;
					}
					return false;
				}
			});
			et_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the field and hides the keyboard but leaves the current results and
					// history as they are.
					et_title_mid.setText("");
					mContext.hideKeyboard();
				}
			});
		}
	}
}
