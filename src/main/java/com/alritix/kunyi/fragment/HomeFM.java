/*
 * Shows the home screen: a banner gallery, grids of hot and new products, and three images that
 * each open a product list. exec fetches the home data, and loadData fills the gallery and grids
 * from it; hasData stops later exec calls from fetching again. The inflated page is cached in
 * mPage, so recreating the view reuses it. The gallery's auto-advance is stopped in onPause and
 * restarted in onFragmentResume.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.ProductGVAdapter;
import com.alritix.kunyi.adapter.TopGalleryAdapter;
import com.alritix.kunyi.bean.HomeData;
import com.alritix.kunyi.bean.ImageAd;
import com.alritix.kunyi.bean.Product;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.view.MyGallery;

import java.util.HashMap;
import java.util.List;

public class HomeFM extends BaseFragment {

	@SView(id = R.id.fl_web_imgs)
	MyGallery fl_web_imgs;
	@SView(id = R.id.ll_hot)
	View ll_hot;
	@SView(id = R.id.ll_new)
	View ll_new;
	@SView(id = R.id.gv_hot)
	GridView gv_hot;
	@SView(id = R.id.gv_new)
	GridView gv_new;
	@SView(id = R.id.iv_yinshi)
	View iv_yinshi;
	@SView(id = R.id.iv_piju)
	View iv_piju;
	@SView(id = R.id.iv_alritix)
	View iv_alritix;

	List<ImageAd> homeBannerList;
	List<Product> hotGoodsList;
	List<Product> newGoodsList;

	/**
	 * Cached root view, reused across onCreateView calls so the bound views and loaded data
	 * survive.
	 */
	private View mPage;
	/**
	 * Set only after a successful load, so a failed request is tried again on the next exec.
	 */
	boolean hasData = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mPage == null) {
			setContentView(R.layout.fm_home);
			mPage = getContentView();
		} else {
			// A view can have only one parent, so the cached page is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) mPage.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return mPage;
	}

	@Override
	void initViews() {
		showTitleBar();
		int windowWidth = mContext.getWindowWidth();
		// Keeps the banner at a 1080:580 ratio of the window width: 1080 px wide gives 580 px, and
		// 720 gives 386 after integer division.
		fl_web_imgs.getLayoutParams().height = windowWidth * 580 / 1080;
		((TextView) ll_hot.findViewById(R.id.tv_zone_name)).setText("热卖商品");
		((TextView) ll_new.findViewById(R.id.tv_zone_name)).setText("新品上架");
	}

	@Override
	void initEvents() {

		iv_yinshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each image opens the product list with its own fixed code.
				jumpTo(new ProListFM("2"));
			}
		});

		iv_piju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(new ProListFM("3"));
			}
		});

		iv_alritix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(new ProListFM("1"));
			}
		});
	}

	@Override
	public void exec() {
		if(!hasData){
			HashMap<String, String> prams = new HashMap<String, String>();
			CommonHttpRequest.request(ServerUrl.HOME, prams, false,
					new MyHttpListener() {
						@Override
						public void onSuccess(String response) {
							HomeData homeData = JSONObject.parseObject(response, HomeData.class);
							homeBannerList = homeData.getHomeBannerList();
							hotGoodsList = homeData.getHotGoodsList();
							newGoodsList = homeData.getNewGoodsList();
							loadData();
							hasData = true;
						}

						@Override
						public void onFail(VolleyError error) {
						}
					}, mContext, false);
		}
	}

	/** 加载页面的数据 */
	private void loadData() {
		fl_web_imgs.setPagerAdapter(mContext, homeBannerList, 1.86f, new TopGalleryAdapter.OnPageClickListener() {
			@Override
			public void onPageClick(int position) {
				// The modulo wraps any page position back into the list; for example, position 7
				// with 3 banners picks index 1.
				ImageAd imageAd = homeBannerList.get(position % homeBannerList.size());
				CommonUtils.gotoPushPage(String.valueOf(imageAd.getType()), MainActivity.getInstance(), imageAd.getContent());
			}
		});
		// A missing or empty list hides its whole section instead of showing an empty grid.
		if (hotGoodsList == null || hotGoodsList.size() == 0) {// 热卖不存在
			ll_hot.setVisibility(View.GONE);
		} else {
			ll_hot.setVisibility(View.VISIBLE);
			gv_hot.setAdapter(new ProductGVAdapter(mContext, hotGoodsList,1,null,null));
			CommonUtils.setGridViewHeight(mContext, gv_hot, 2, 10);
		}
		if (newGoodsList == null || newGoodsList.size() == 0) {// 新品不存在
			ll_new.setVisibility(View.GONE);
		} else {
			ll_new.setVisibility(View.VISIBLE);
			gv_new.setAdapter(new ProductGVAdapter(mContext, newGoodsList,1,null,null));
			CommonUtils.setGridViewHeight(mContext, gv_new, 2, 10);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner's auto-advance while the fragment is paused; onFragmentResume restarts
		// it.
		fl_web_imgs.stopHandler();
	}
	
	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	protected void onTitleLeftClick() {
		// showTitleBar sets the left title icon to the search image, and clicking it opens the
		// product search.
		jumpTo(new SearchProListFM());
	}
	
	@Override
	public boolean showTitleBar() {
		initTitle(true, "", false);
		setMiddleBackground(R.drawable.home_title);
		setLeftImg(R.drawable.home_search);
		return true;
	}

	@Override
	public boolean showBottomBar() {
		return true;
	}

	@Override
	public void onFragmentResume() {
		// Skips the restart while the gallery view is not bound.
		if(fl_web_imgs!=null){
			fl_web_imgs.resumeHandler();
		}
	}

}
