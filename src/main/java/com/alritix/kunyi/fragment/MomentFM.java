/*
 * Shows the list of posts: on refresh, `exec` requests the first page from `DYNAMIC_LIST` and
 * either hands the parsed posts to a `MomentListAdapter` or swaps the list for an empty-state
 * text. The page view is built once and reused on later `onCreateView` calls. The title bar's
 * right camera image opens `PostMommentFM`, which receives this fragment.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.MomentListAdapter;
import com.alritix.kunyi.bean.Moment;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.view.HeadRefreshListView;

import java.util.HashMap;
import java.util.List;

/**动态
 */
public class MomentFM extends BaseFragment{
	@SView(id=R.id.lv)
	HeadRefreshListView lv;
	@SView(id=R.id.tv_list_empty)
	TextView tv_list_empty;
	
	private View mPage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated only on the first call. Later calls return the same view after
		// clearing its old parent, because Android refuses to attach a view that still has a
		// parent.
		if (mPage == null) {
			setContentView(R.layout.fm_moment);
			mPage = getContentView();
		} else {
			ViewGroup parent = (ViewGroup) mPage.getParent();
			if (parent != null) {
				// This clears every child of that parent, not just `mPage`.
				parent.removeAllViewsInLayout();
			}
		}
		return mPage;
	}
	
	@Override
	void initViews() {
		showTitleBar();
	}
	
	@Override
	void initEvents() {
		lv.setOnRefreshListener(new HeadRefreshListView.OnRefreshListener() {//下拉刷新
			@Override
			public void onRefresh() {
				exec();
				lv.onRefreshFinish();
			}
		});
	}
	
	@Override
	public void exec() {//获取动态列表
		// These same params go to the adapter along with `pageTotal` and the URL, so it works from
		// the request that produced the first page.
		final HashMap<String,String> prams=new HashMap<String, String>();
		prams.put("curPage", "1");
		CommonHttpRequest.request(ServerUrl.DYNAMIC_LIST, prams, false,new MyHttpListener() {
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				List<Moment> momentList = JSON.parseArray( jsonObject.getString("dynamicList"), Moment.class);
				// A null or empty `dynamicList` hides the list and shows `tv_list_empty`. The two
				// views are always toggled as a pair.
				if(momentList==null||momentList.size()==0){
					tv_list_empty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}else {
					tv_list_empty.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					lv.setAdapter(new MomentListAdapter(mContext, momentList,prams,jsonObject.getIntValue("pageTotal"),ServerUrl.DYNAMIC_LIST));
				}
			}
			
			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext,false);
	}
	
	@Override
	public void onFragmentResume() {
		
	}
	
	@Override
	protected void onTitleRrightClick() {
		jumpTo(new PostMommentFM(this));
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
		initTitle(false, "动态",true);
		setRightImg(R.drawable.moment_camera);
		return true;
	}
	
	
	
}
