/*
 * Pages a list of UserInfo rows for BaseLoadingAdapter. The caller supplies the first page and
 * pageTotal. Each onLoading call posts the next curPage to LIKE_LIST, appends the parsed agreeList
 * to the same list and refreshes. hasNextPage compares the page counter with the pageTotal the
 * server last returned, and setDataToConvertView binds the avatar, name and iv_vip badge for one
 * row.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.UserInfo;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;

import java.util.HashMap;
import java.util.List;

public class LikeListAdapter extends BaseLoadingAdapter {
	private MainActivity mContext;
	private List<UserInfo> list;
	/**
	 * Number of the last page requested; it starts at 1, so the first onLoading asks for page 2.
	 */
	private int page;
	private int pageTotal;
	/**
	 * Request parameters from the caller, created empty when null and reused, so each load only
	 * overwrites curPage.
	 */
	private HashMap<String, String> prams;

	public LikeListAdapter(MainActivity _mContext, List<UserInfo> _list,
			int _pageTotal, HashMap<String, String> _prams) {
		mContext = _mContext;
		list = _list;
		pageTotal = _pageTotal;
		prams = _prams;
		page = 1;
	}

	@Override
	public void onLoading() {
		// The page is advanced before the request and rolled back in onFail, so a failed page is
		// asked again when the last row is shown again.
		page++;
		if (prams == null) {
			prams = new HashMap<>();
		}
		prams.put("curPage", String.valueOf(page));

		CommonHttpRequest.request(ServerUrl.LIKE_LIST, prams, true,
				new MyHttpListener() {

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject = JSONObject
								.parseObject(response);
						// The server's pageTotal replaces the constructor value, so hasNextPage
						// follows its latest count.
						pageTotal = jsonObject.getIntValue("pageTotal");
						JSONArray agreeList = jsonObject
								.getJSONArray("agreeList");
						List<UserInfo> likeUsers = JSON.parseArray(
								agreeList.toJSONString(), UserInfo.class);

						list.addAll(likeUsers);
						notifyDataSetChanged();
					}

					@Override
					public void onFail(VolleyError error) {
						page--;
					}
				}, mContext, false);
	}

	@Override
	public int getConvertViewRsc(int position) {
		return R.layout.lv_like_list;
	}

	@Override
	public void setDataToConvertView(final int postion, View convertView,
			ViewGroup parent) {
		SimpleDraweeView iv_head = ViewHolder.get(convertView, R.id.iv_head);
		View iv_vip = ViewHolder.get(convertView, R.id.iv_vip);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		UserInfo userInfo = list.get(postion);

		// A null head picture is parsed as an empty string rather than passed to Uri.parse as
		// null.
		iv_head.setImageURI(Uri.parse(userInfo.getUserHeadPic() == null ? "" : userInfo.getUserHeadPic()));
		// Only userType 2 shows the badge; INVISIBLE still keeps the badge's space in the row.
		if (userInfo.getUserType() == 2) {
			iv_vip.setVisibility(View.VISIBLE);
		} else {
			iv_vip.setVisibility(View.INVISIBLE);
		}
		tv_name.setText(userInfo.getUserNickName());
	}

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public boolean hasNextPage() {
		// With pageTotal 3 this is true at pages 1 and 2 and false once page 3 has loaded.
		return pageTotal > page;
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

}
