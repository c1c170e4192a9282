/*
 * Lists SysMessage rows with paging and a selection mode. onLoading posts the next curPage to
 * MSG_LIST and appends messageList to the shared list. showCheckBox switches every row between
 * opening the message's moment in MomentDetailFM and toggling its checked flag. The checked state
 * is stored on each SysMessage, so it outlives row recycling and stays in the caller's list.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.SysMessage;
import com.alritix.kunyi.fragment.MomentDetailFM;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseLoadingAdapter {
	private MainActivity mContext;
	private List<SysMessage> list;
	private int page;
	private int pageTotal;
	/**
	 * Supplied by the caller and written into directly; this adapter never creates the map, so it
	 * must be non-null before the first onLoading.
	 */
	private HashMap<String, String> params;
	/**
	 * Selection mode flag, changed only through showCheckBox, which redraws all rows.
	 */
	private boolean showCheckBox;

	public MessageAdapter(MainActivity _mContext, List<SysMessage> _list,
			int _pageTotal, HashMap<String, String> _params) {
		super();
		mContext = _mContext;
		list = _list;
		pageTotal = _pageTotal;
		params = _params;
		page = 1;
	}

	@Override
	public void onLoading() {
		page++;
		params.put("curPage", String.valueOf(page));
		CommonHttpRequest.request(ServerUrl.MSG_LIST, params, false, new MyHttpListener() {
			
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				JSONArray messageList = jsonObject.getJSONArray("messageList");
				List<SysMessage> sysMessageList = JSON.parseArray(
						messageList.toJSONString(), SysMessage.class);
				list.addAll(sysMessageList);
				// pageTotal is stored before notifyDataSetChanged, so the refresh sees both the
				// new rows and the new count.
				pageTotal = jsonObject.getIntValue("pageTotal");
				notifyDataSetChanged();
			}
			
			@Override
			public void onFail(VolleyError error) {
				page--;
			}
		}, mContext, true);
		
	}

	@Override
	public int getConvertViewRsc(int position) {
		return R.layout.lv_sys_msg;
	}

	@Override
	public void setDataToConvertView(int position, View convertView,
			ViewGroup parent) {
		SimpleDraweeView iv = ViewHolder.get(convertView, R.id.iv);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		final CheckBox cb = ViewHolder.get(convertView, R.id.cb);
		final SysMessage msg = list.get(position);

		// A null picture passes a null Uri instead of parsing one.
		iv.setImageURI(msg.getFromUserHeadPic() == null ? null : Uri.parse(msg.getFromUserHeadPic()));
		tv_name.setText(msg.getFromUserName());
		tv_content.setText(msg.getContent());
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// addTime is taken as milliseconds since the epoch and formatted in the device's default
		// time zone.
		Date date = new Date(msg.getAddTime());
		tv_time.setText(df.format(date));
		
		if (showCheckBox) {
			cb.setVisibility(View.VISIBLE);
		}else{
			cb.setVisibility(View.GONE);
		}
		// Restored from the message on every bind, because a recycled row's CheckBox still holds
		// the previous row's state.
		cb.setChecked(msg.isChecked());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mode is read when the row is clicked, not when it was bound, so toggling
				// showCheckBox changes what an existing row's click does.
				if (showCheckBox) {
					msg.setChecked(!msg.isChecked());
					cb.setChecked(msg.isChecked());
				}else{
					mContext.add(new MomentDetailFM(msg.getDynamicId()));
				}
			}
		});
	}

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public boolean hasNextPage() {
		// For example, with pageTotal 2 one more load is allowed from page 1 and none after page 2
		// succeeds.
		return pageTotal > page;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	public void showCheckBox(boolean show) {
		showCheckBox = show;
		notifyDataSetChanged();
	}
}
