/*
 * Shows two lists fetched from the server under a two-tab strip: paper notices and message
 * replies, each with its own list view and empty-state view. The user can also delete checked
 * replies. Selecting a tab swaps which frame is visible and asks for that tab's first page, but
 * only while its list field is still null, so later switches reuse the parsed list. The title's
 * right-hand text works as an edit/delete toggle held in titleRightTxt, and only the reply tab
 * shows it. Deleting posts the checked ids, then clears the reply list and requests it again.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.MessageAdapter;
import com.alritix.kunyi.adapter.PaperNoticeAdapter;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.bean.SysMessage;
import com.alritix.kunyi.bean.SysNotice;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.view.Tabs;

import java.util.HashMap;
import java.util.List;

/**
 * 消息
 */
public class NoticeFM extends BaseFragment {
	
	@SView(id = R.id.tab)
	Tabs tab;
	
	@SView(id = R.id.fl_papger)
	View fl_papger;
	@SView(id = R.id.fl_msg)
	View fl_msg;
	
	@SView(id = R.id.empty_pager)
	View empty_pager;
	@SView(id = R.id.empty_msg)
	View empty_msg;
	
	@SView(id = R.id.lv_paper)
	ListView lv_paper;
	@SView(id = R.id.lv_msg)
	ListView lv_msg;
	
	private List<SysNotice> sysNoticeList;
	private List<SysMessage> sysMessageList;
	/**
	 * The array index matches the tab index handled in OnTabSelect (0 is paper notices, 1 is
	 * replies), and OnInit labels item i with tabTitles[i].
	 */
	String[] tabTitles = { "坤忆纸条", "回复" };

	private MessageAdapter msgAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fm_notice);
		return getContentView();
	}

	@Override
	void initViews() {
		showTitleBar();
	}
	
	
	@Override
	void initEvents() {
		tab.setOnTabSelectedListenner(new Tabs.OnTabSelectedListenner() {
			@Override
			public void OnTabSelect(int tabSelected) {
				// In case 1, requestMsgList runs before titleRightTxt is read, so on the first
				// visit the right text already shows the edit label.
				switch (tabSelected) {
				case 0:
					fl_msg.setVisibility(View.GONE);
					fl_papger.setVisibility(View.VISIBLE);
					requestPagerList();
					setRightText("");
					break;
				case 1:
					fl_msg.setVisibility(View.VISIBLE);
					fl_papger.setVisibility(View.GONE);
					requestMsgList();
					setRightText(titleRightTxt);
					break;
				}
			}
		});
				
		// Selected tab text turns black and the others use the hint color.
		tab.setOnItemListenner(new Tabs.OnItemSwithedListenner() {

			@Override
			public void OnSwitch(View viewSelected, int index) {
				TextView tv = (TextView) viewSelected.findViewById(R.id.tv);
				tv.setTextColor(mContext.getResources().getColor(R.color.txt_black));
			}

			@Override
			public void OnUnswitch(View viewUnselected, int index) {
				TextView tv = (TextView) viewUnselected.findViewById(R.id.tv);
				tv.setTextColor(mContext.getResources().getColor(R.color.txt_hint));
			}

			@Override
			public void OnInit(View itemView, int index) {
				TextView tv = (TextView) itemView.findViewById(R.id.tv);
				tv.setText(tabTitles[index]);
			}
		});
		tab.init(tabTitles, R.layout.tab_notice);
	}
	
	private void requestPagerList() {
		// Requests only while the list is null. A response with no systemNoticeList array leaves
		// it null, so the next select of tab 0 asks again. An empty array yields an empty list and
		// stops further requests.
		if(sysNoticeList == null) {
			final HashMap<String, String> params = new HashMap<String, String>();
			// Only page 1 is requested here; params is final so the callback can hand the same
			// map, with pageTotal, to the adapter.
			params.put("curPage", "1");
			CommonHttpRequest.request(ServerUrl.PAPGER_LIST, params, false, new MyHttpListener() {
				@Override
				public void onSuccess(String response) {
					JSONObject jsonObject = JSONObject.parseObject(response);
					JSONArray systemNoticeList = jsonObject.getJSONArray("systemNoticeList");
					if(systemNoticeList != null) {
						sysNoticeList = JSON.parseArray(systemNoticeList.toJSONString(), SysNotice.class);
					}
					// A missing or empty array shows the empty view in place of the list.
					if(systemNoticeList == null || systemNoticeList.size() ==0) {
						empty_pager.setVisibility(View.VISIBLE);
						lv_paper.setVisibility(View.GONE);
					}else {
						empty_pager.setVisibility(View.GONE);
						lv_paper.setVisibility(View.VISIBLE);						
						lv_paper.setAdapter(new PaperNoticeAdapter(mContext, sysNoticeList,jsonObject.getIntValue("pageTotal"),params));
					}
				}
				@Override
				public void onFail(VolleyError error) {
				}
			}, mContext, false);
		}
		
	}
	private void requestMsgList() {
		if(sysMessageList == null) {
			// Set before the request so that tab 1's setRightText, which runs as soon as this
			// returns, shows the edit label. It also resets the toggle when deleteMsgs reloads the
			// list.
			titleRightTxt = "编辑";
			
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("curPage", "1");
			CommonHttpRequest.request(ServerUrl.MSG_LIST, params, false, new MyHttpListener() {
				@Override
				public void onSuccess(String response) {
					JSONObject jsonObject = JSONObject.parseObject(response);
					JSONArray messageList = jsonObject.getJSONArray("messageList");
					if(messageList != null) {
						sysMessageList = JSON.parseArray(messageList.toJSONString(), SysMessage.class);
					}
					if(messageList == null || messageList.size() ==0) {
						empty_msg.setVisibility(View.VISIBLE);
						lv_msg.setVisibility(View.GONE);
					}else {
						empty_msg.setVisibility(View.GONE);
						lv_msg.setVisibility(View.VISIBLE);
						msgAdapter = new MessageAdapter(mContext, sysMessageList,jsonObject.getIntValue("pageTotal"),params);
						lv_msg.setAdapter(msgAdapter);
					}
				}
				@Override
				public void onFail(VolleyError error) {
				}
			}, mContext, false);
		}
	}
	
	@Override
	public void onFragmentResume() {
	}

	@Override
	public void exec() {
		tab.select(0);
	}

	
	/**
	 * Starts empty, so the title bar shows no action until the reply tab is opened. After that it
	 * alternates between the two labels below.
	 */
	private String titleRightTxt ="";
	private final String TITLERIGHT_EDIT = "编辑";
	private final String TITLERIGHT_COMPLETE = "删除";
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
		initTitle(true,"消息",true);
		setRightText(titleRightTxt);
		return true;
	}

	
	@Override
	protected void onTitleRrightClick() {
		// With no replies loaded there is nothing to edit, so taps do nothing; on the paper tab
		// the text is also empty and matches neither label.
		if(sysMessageList == null || sysMessageList.size() == 0) {
			return;
		}
		// First tap switches to the delete label, clears every check mark and shows checkboxes.
		// The next tap switches back, hides them and sends the delete.
		if(TITLERIGHT_EDIT.equals(titleRightTxt)){
			titleRightTxt = TITLERIGHT_COMPLETE;
			setRightText(titleRightTxt);
			if (msgAdapter !=null) {
				for (SysMessage msg : sysMessageList) {
					msg.setChecked(false);
				}
				msgAdapter.showCheckBox(true);
			}
			
		}else if(TITLERIGHT_COMPLETE.equals(titleRightTxt)) {

			titleRightTxt = TITLERIGHT_EDIT;
			setRightText(titleRightTxt);
			
			if (msgAdapter !=null) {
				//隐藏CheckBox
				msgAdapter.showCheckBox(false);
			}
			//删除
			deleteMsgs();
		}
	}

	
	private void deleteMsgs() {
		// Joins the ids of checked messages, each followed by a comma; for example, checked ids 4
		// and 9 give "4,9,". With nothing checked the empty string is still sent.
		StringBuilder messageIds = new StringBuilder("");
		for (SysMessage msg : sysMessageList) {
			if(msg.isChecked()) {
				messageIds.append(msg.getId()+",");
			}
		}
		
		HashMap<String, String> prams = new HashMap<String, String>();
		prams.put("messageIds", messageIds.toString());
		
		CommonHttpRequest.request(ServerUrl.DEL_MSG, prams, true, new MyHttpListener() {
			@Override
			public void onSuccess(String response) {
				BaseResponse baseResponse = JSON.parseObject(response, BaseResponse.class);
				// On result 1 the list is nulled so requestMsgList passes its null guard and
				// reloads page 1 with a new adapter.
				if(baseResponse.getResult() == 1) {
					sysMessageList = null;
					requestMsgList();
				}
			}
			
			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext, true);
	}
	
}
