/*
 * Pages the comments of one moment into a shared list. onLoading builds its parameters from
 * dynamicId on first use, then posts each next curPage to DYNAMIC_COMMENT_LIST and appends
 * commentList. setDataToConvertView binds the author details and shows either the plain content or
 * a reply line naming toUserNickName.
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
import com.alritix.kunyi.bean.MommentComment;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.EmojiUtil;

import java.util.HashMap;
import java.util.List;

public class MommentCommentAdapter extends BaseLoadingAdapter{
	private MainActivity mContext;
	private List<MommentComment> list;
	private int dynamicId;
	private int totalPage;
	private int page;
	/**
	 * Null until the first onLoading, which creates it with dynamicId; later calls reuse it and
	 * only overwrite curPage.
	 */
	private HashMap<String, String> prams;
	
	public MommentCommentAdapter(MainActivity _mContext,List<MommentComment> _list,int _dynamicId,int _totalPage) {
		mContext = _mContext;
		list = _list;
		dynamicId = _dynamicId;
		totalPage = _totalPage;
		// Starts at 1, so the first load requests page 2.
		page = 1;
	}
	@Override
	public void onLoading() {
		page++;
		if (prams == null) {
			prams = new HashMap<>();
			prams.put("dynamicId", String.valueOf(dynamicId));
		}
		prams.put("curPage", String.valueOf(page));
		CommonHttpRequest.request(ServerUrl.DYNAMIC_COMMENT_LIST, prams, false, new MyHttpListener() {
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				// Replaces the constructor's totalPage, so hasNextPage follows the server's latest
				// count.
				totalPage = jsonObject.getIntValue("pageTotal");
				JSONArray commentList = jsonObject.getJSONArray("commentList");
				List<MommentComment> comments = JSON.parseArray(commentList.toJSONString(), MommentComment.class);
				list.addAll(comments);
				notifyDataSetChanged();
			}
			
			@Override
			public void onFail(VolleyError error) {
				// Rolled back, so the next load requests the same page number again.
				page--;
			}
		}, mContext, false);
	}

	@Override
	public int getConvertViewRsc(int position) {
		return R.layout.lv_moment_comments;
	}

	@Override
	public void setDataToConvertView(int postion, View view, ViewGroup parent) {

		SimpleDraweeView iv_head = ViewHolder.get(view, R.id.iv_head);
		View iv_vip = ViewHolder.get(view, R.id.iv_vip);
		TextView tv_name = ViewHolder.get(view, R.id.tv_name);
		TextView tv_member = ViewHolder.get(view, R.id.tv_member);
		TextView tv_time = ViewHolder.get(view, R.id.tv_time);
		TextView tv_content = ViewHolder.get(view, R.id.tv_content);
		MommentComment comment = list.get(postion);
		
		// A null head picture becomes an empty Uri instead of a null argument to Uri.parse.
		iv_head.setImageURI(Uri.parse(comment.getUserHeadPic() == null ? "" : comment.getUserHeadPic()));
	    tv_member.setText(comment.getUserTypeTag());
		tv_name.setText(comment.getUserNickName());
		tv_time.setText(CommonUtils.computeTime(comment.getAddTime()));
		
		if (comment.getUserType() == 2) {
			iv_vip.setVisibility(View.VISIBLE);
		}else{
			iv_vip.setVisibility(View.INVISIBLE);
		}
		String toUserNickName = comment.getToUserNickName();
		// commentId 0 shows the content through EmojiUtil.ensure; any other value shows the reply
		// label, toUserNickName and the raw content without EmojiUtil.
		if (comment.getCommentId() == 0) {
			tv_content.setText(EmojiUtil.ensure(comment.getContent()));
		}else{
			tv_content.setText("回复  "+toUserNickName+": "+comment.getContent());
		}
	}

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public boolean hasNextPage() {
		// For example, with totalPage 4 loading continues through page 4 and then stops.
		return totalPage > page;
	}

	@Override
	public Object getItem(int p) {
		return list.get(p);
	}

}
