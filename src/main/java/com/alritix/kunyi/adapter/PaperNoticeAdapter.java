/*
 * Lists system notices page by page. Each row shows the sender's avatar, name, content and time.
 * onLoading asks PAPGER_LIST for the next page, appends its systemNoticeList to the shared list
 * and takes pageTotal from the response. hasNextPage compares that total with the page counter.
 * Tapping a row hands the notice type and content to CommonUtils.gotoPushPage.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.SysNotice;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PaperNoticeAdapter extends BaseLoadingAdapter {
	private List<SysNotice> list;
	private int pageTotal;
	private int page;
	/**
	 * Map owned by the caller; onLoading overwrites its "curPage" entry on every request.
	 */
	private HashMap<String, String> params;
	private MainActivity mContext;

	public PaperNoticeAdapter(MainActivity mContext,
			List<SysNotice> sysNoticeList, int pageTotal,
			HashMap<String, String> params) {
		this.mContext = mContext;
		this.list = sysNoticeList;
		this.pageTotal = pageTotal;
		this.params = params;
		page = 1;
	}

	@Override
	public int getConvertViewRsc(int position) {
		return R.layout.lv_sys_papernotice;
	}

	@Override
	public void onLoading() {
		// The page number rises before the request and is restored in onFail, so a failed page is
		// asked again when the last row is shown again.
		page++;
		// The page counter is sent under the key "curPage", as the order list does.
		params.put("curPage", page + "");
		CommonHttpRequest.request(ServerUrl.PAPGER_LIST, params, false,
				new MyHttpListener() {

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject = JSONObject.parseObject(response);
						
						JSONArray noticeList = jsonObject.getJSONArray("systemNoticeList");
						List<SysNotice> sysNoticeList = JSON.parseArray(noticeList.toJSONString(), SysNotice.class);
						
						list.addAll(sysNoticeList);
						// pageTotal is refreshed after appending, so hasNextPage follows the
						// server's latest count.
						pageTotal=jsonObject.getIntValue("pageTotal");
						notifyDataSetChanged();
					}

					@Override
					public void onFail(VolleyError error) {
						page--;
					}
				}, mContext, true);

	}

	@Override
	public void setDataToConvertView(final int position, View convertView,
			ViewGroup parent) {
		SimpleDraweeView iv=ViewHolder.get(convertView, R.id.iv);
		TextView tv_name=ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_content=ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_time=ViewHolder.get(convertView, R.id.tv_time);
		
		final SysNotice notice=list.get(position);
		// The avatar comes from the notice's head-picture URL and is loaded by the Drawee view.
		iv.setImageURI(Uri.parse(notice.getUserHeadPic()));
		tv_name.setText(notice.getUserName());
		tv_content.setText(notice.getContent());
		// addTime is read as epoch milliseconds and shown as year-month-day hour:minute in the
		// device's time zone.
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(notice.getAddTime());
		tv_time.setText(df.format(date));
		final int type=notice.getType();
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type is passed as a decimal string together with the notice content.
				CommonUtils.gotoPushPage(type + "", MainActivity.getInstance(),notice.getContent());
				
			}
		});
	}

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public boolean hasNextPage() {
		// Stays true while fewer pages are loaded than the server reported. For example, with
		// pageTotal 2 it is true at page 1 and false after a successful second load.
		return pageTotal>page;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

}
