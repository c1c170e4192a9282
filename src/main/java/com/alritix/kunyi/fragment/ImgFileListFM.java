/*
 * Lists the device's local image folders and passes the chosen folder to the multi-pick grid.
 * initViews asks MultiImgUtil for the folders, turns each one into a row map of count, cover image
 * and name, and binds the maps to the list. A row click opens ImgMultiChooseFM with that folder,
 * the pick limit and the post fragment that will receive the images.
 */
package com.alritix.kunyi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.ImgFileListAdapter;
import com.alritix.kunyi.bean.FileTraversal;
import com.alritix.kunyi.util.MultiImgUtil;
import com.alritix.kunyi.util.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ImgFileListFM extends BaseFragment {

	@SView(id = R.id.lv)
	ListView lv;
	private MultiImgUtil util;
	private List<FileTraversal> locallist;
	/**
	 * Passed to the picker unchanged; this fragment never calls it.
	 */
	private PostMommentFM postFM;
	private int maxNum;
	
	public ImgFileListFM() {
	}
	
	public ImgFileListFM(PostMommentFM postFM,int maxNum){
		this.maxNum = maxNum;
		this.postFM = postFM;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fm_img_file_list);
		return getContentView();
	}

	@Override
	void initViews() {
		showTitleBar();
		util = new MultiImgUtil(mContext);
		locallist = util.LocalImgFileList();
		// 构造adapter
		List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
		// A null scan result leaves the list empty.
		if (locallist != null) {
			Bitmap[] bitmaps = new Bitmap[locallist.size()];
			for (int i = 0; i < locallist.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				List<String> picsInADir = locallist.get(i).filecontent;
				// Reverses in place; picsInADir is the same list, so the count and cover below use
				// the reversed order, and the folder passed on later is reversed too.
				Collections.reverse(locallist.get(i).filecontent); // 将图片集合倒序排列
				// 图片数量
				map.put("filecount", picsInADir.size() + "张");
				// 图片文件夹的第一张图片
				map.put("imgpath", picsInADir.get(0) == null ? null : picsInADir.get(0));
				// 图片文件夹名称
				map.put("filename", locallist.get(i).filename);
				// One map per folder in scan order, so a row position indexes locallist directly.
				listdata.add(map);
			}
		}

		// 用这些构造一个adapter
		ImgFileListAdapter adapter = new ImgFileListAdapter(mContext, listdata);
		lv.setAdapter(adapter);
	}

	@Override
	void initEvents() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 将图片文件夹传递到图片选择的fragment
				jumpTo(new ImgMultiChooseFM(maxNum,locallist.get(position),postFM));
			}
		});
	}

	@Override
	public void exec() {
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean showTitleBar() {
		Log.d(TAG, "showTitleBar");
		initTitle(true, "选择文件夹", false);
		return true;
	}

	@Override
	public boolean showBottomBar() {
		return false;
	}

	@Override
	public void onFragmentResume() {
	}

}
