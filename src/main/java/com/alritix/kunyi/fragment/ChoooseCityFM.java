/*
 * Loads the city list from the server and shows it in an ExpandableListView grouped by head
 * letter. exec parses the reply, and prepareCitys builds one group of cities for each entry of
 * headLetterList, in the same order. The letters and groups are then handed to
 * CityHeaderLetterAdapter together with tv_city.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.CityHeaderLetterAdapter;
import com.alritix.kunyi.bean.City;
import com.alritix.kunyi.bean.CityListResponse;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoooseCityFM extends BaseFragment {

	private String[] headLetterList;
	private List<City> cityList;
	private TextView tv_city;
	@SView(id = R.id.exp_lv)
	ExpandableListView exp_lv;
	/**
	 * Runs parallel to headLetterList: group k holds the cities whose head letter equals
	 * headLetterList[k].
	 */
	private ArrayList<ArrayList<City>> cityForExpandList;

	public ChoooseCityFM() {
	}

	/**
	 * tv_city is only passed on to the adapter. With the no-argument constructor it stays null.
	 */
	public ChoooseCityFM(TextView tv_city) {
		this.tv_city = tv_city;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates a new page on every call instead of caching it.
		setContentView(R.layout.fm_choose_city);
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
		HashMap<String, String> params = new HashMap<String, String>();
		CommonHttpRequest.request(ServerUrl.CITY_LIST, params, false,
				new MyHttpListener() {
					@Override
					public void onSuccess(String response) {
						CityListResponse res = JSONObject.parseObject(
								response, CityListResponse.class);
						// A null reply or a result other than 1 leaves the list without an
						// adapter.
						if (res != null) {
							if (res.getResult() == 1) {
								headLetterList = res.getHeadLetterList();
								cityList = res.getCityList();
								prepareCitys();
								exp_lv.setAdapter(new CityHeaderLetterAdapter(mContext,
										headLetterList, cityForExpandList,
										tv_city));
							}
						}

					}

					@Override
					public void onFail(VolleyError error) {
					}
				}, mContext, false);
	}

	/**
	 * Scans all cities once for each letter. Letters A, B with cities lettered B, A, B give the
	 * groups [second] and [first, third], keeping server order within each group. A letter with no
	 * cities gets an empty group, and a city whose letter is not listed lands in no group.
	 */
	private void prepareCitys() {
		cityForExpandList = new ArrayList<ArrayList<City>>();
		for (String head : headLetterList) {
			ArrayList<City> tempChildList = new ArrayList<City>();
			for (City city : cityList) {
				if (city.getHeadLetter().equals(head)) {
					tempChildList.add(city);
				}
			}
			cityForExpandList.add(tempChildList);
		}
	}

	/**
	 * Empty, so the city list is not fetched again on resume.
	 */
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
		initTitle(true, "选择城市", false);
		return true;
	}
}
