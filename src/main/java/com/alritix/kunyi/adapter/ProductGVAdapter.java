/*
 * Fills a two-column product grid. Each cell holds a square cover image, a tag, a name, a price
 * and a struck-through original price. Paging requests go to the url given to the constructor,
 * using the caller's prams. Each successful page appends its goodsList to list and refreshes the
 * grid. With null prams, onLoading does nothing. Tapping a cell opens ProDetailFM for that
 * product's id.
 */
package com.alritix.kunyi.adapter;

import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.Product;
import com.alritix.kunyi.fragment.ProDetailFM;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.DisplayUtils;
import com.alritix.kunyi.util.Global;

import java.util.HashMap;
import java.util.List;

public class ProductGVAdapter extends BaseLoadingAdapter {
	private List<Product> list;
	private MainActivity mContext;
	private int pageTotal;
	private int curPage;
	/**
	 * When null, paging is off: onLoading does nothing, and curPage stays at 1.
	 */
	private HashMap<String, String> prams;
	/**
	 * Endpoint used both for paging and for choosing how tags are shown in setDataToConvertView.
	 */
	private String url;
	private final int imgWidth;

	public ProductGVAdapter(MainActivity mContext, List<Product> list,int pageTotal,HashMap<String, String> prams,String url) {
		this.mContext=mContext;
		this.list=list;
		this.pageTotal=pageTotal;
		this.prams=prams;
		this.url=url;
		curPage=1;
		// Half of what is left after 45 dp of margins, in pixels, using integer division. For
		// example, a 1080 px window with 45 dp at 135 px gives (1080 - 135) / 2 = 472.
		imgWidth=(mContext.getWindowWidth()-DisplayUtils.dip2px(mContext, 45))/2;
	}

	@Override
	public void onLoading() {
		if(prams!=null){
			// curPage rises only when a request is made, and is restored on failure.
			curPage++;
			prams.put("curPage", String.valueOf( curPage));
			// pageTotal is not read from this response; it keeps the constructor's value.
			CommonHttpRequest.request(url, prams, true, new MyHttpListener() {
				
				@Override
				public void onSuccess(String response) {
					JSONObject jsonObject = JSONObject.parseObject(response);
					JSONArray goodsList = jsonObject.getJSONArray("goodsList");
				
					List<Product> products = JSON.parseArray(goodsList.toJSONString(), Product.class);
					list.addAll(products);
					notifyDataSetChanged();
					
				}
				
				@Override
				public void onFail(VolleyError error) {
					curPage--;
				}
			}, mContext, false);
		}
	}

	@Override
	public int getConvertViewRsc(int position) {
		return R.layout.gv_home_pro;
	}

	@Override
	public void setDataToConvertView(int position, View view,ViewGroup parent) {
		SimpleDraweeView iv=ViewHolder.get(view, R.id.iv);
		View fl_img=ViewHolder.get(view, R.id.fl_img);
		TextView tv_tag=ViewHolder.get(view, R.id.tv_tag);
		TextView tv_title=ViewHolder.get(view, R.id.tv_title);
		TextView tv_price=ViewHolder.get(view, R.id.tv_price);
		TextView tv_price_before=ViewHolder.get(view, R.id.tv_price_before);
		
		// The image frame is as tall as one column is wide, and the aspect ratio of 1 keeps the
		// picture square inside it.
		fl_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgWidth));
		final Product pro=list.get(position);
		iv.setAspectRatio(1);
		iv.setImageURI(Uri.parse(pro.getCoverPicture()));
		// On the collected-products list the tag comes from flags: hot wins over new, and neither
		// hides it. Any other url shows typeTag as given.
		if(ServerUrl.MY_COLLECTED_PRO.equals(url)){
			if(pro.getIsHot()==1){
				tv_tag.setVisibility(View.VISIBLE);
				tv_tag.setText("热卖");
			}else{
				if(pro.getIsNew()==1){
					tv_tag.setVisibility(View.VISIBLE);
					tv_tag.setText("新品");
				}else{
					tv_tag.setVisibility(View.GONE);;
				}
			}
		}else{
			tv_tag.setText(pro.getTypeTag());
		}
		tv_title.setText(pro.getName());
		tv_price.setText(Global.RMB+pro.getPrice());
		// The strike-through flag is set on every bind, so reused cells keep it.
		tv_price_before.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The old price shows only when it is positive and differs from the current price.
		// INVISIBLE rather than GONE keeps the cell's height, so cells in a row line up.
		if(pro.getOriginalPrice()>0&&pro.getOriginalPrice()!=pro.getPrice()){
			tv_price_before.setText(Global.RMB+pro.getOriginalPrice());
			tv_price_before.setVisibility(View.VISIBLE);
		}else{
			tv_price_before.setVisibility(View.INVISIBLE);
		}
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.add(new ProDetailFM(pro.getId()));
				
			}
		});
	}

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public boolean hasNextPage() {
		// Since pageTotal never changes here, loading stops once curPage reaches the constructor's
		// total.
		return pageTotal>curPage;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

}
