/*
 * Shows one folder's images in a grid for picking up to maxNum of them, then compresses the picks
 * and passes them to the post fragment. The adapter reports taps to onItemClickClass, which
 * toggles the checkbox and keeps filelist and the counter in step. The OK button compresses every
 * selected path on a worker thread and, back on the UI thread, hands each result to PostMommentFM
 * before leaving. The first flag makes that processing run only once per fragment.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.ImgMultiChooseAdapter;
import com.alritix.kunyi.bean.FileTraversal;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.MultiImgUtil;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.MyLoading;

import java.util.ArrayList;

public class ImgMultiChooseFM extends BaseFragment {

	@SView(id = R.id.gv)
	GridView gv;
	@SView(id = R.id.btn_ok)
	View btn_ok;
	@SView(id = R.id.tv_num)
	TextView tv_num;
	private MultiImgUtil util;
	private PostMommentFM postFM;
	private int maxNum;
	private ArrayList<String> filelist;
	/**
	 * Cleared when processing starts and never set back, so a later tap only shows a busy toast.
	 */
	protected boolean first = true;

	private FileTraversal fileTraversal;

	public ImgMultiChooseFM() {
	}

	public ImgMultiChooseFM(int maxNum, FileTraversal fileTraversal,PostMommentFM postFM) {
		this.postFM = postFM;
		this.maxNum = maxNum;
		this.fileTraversal = fileTraversal;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fm_img_multichoose);
		util = new MultiImgUtil(mContext);
		// Selected paths in tap order; recreated with each view so selections don't carry over.
		filelist = new ArrayList<String>();
		return getContentView();
	}

	@Override
	void initViews() {
		showTitleBar();
		gv.setAdapter(new ImgMultiChooseAdapter(mContext,
				fileTraversal.filecontent, onItemClickClass));
	}

	@Override
	void initEvents() {
		btn_ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(filelist.size()==0){
					ToastUtils.show(mContext, "没有选中任何图片");
				}else{
					if(first){
						MyLoading.getLoadingDialog(mContext).show();
						first = false;
						// Compressing large photos takes long, so it runs off the UI thread; the
						// compressed paths are handed back on the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final ArrayList<String> paths = new ArrayList<String>();
								if (postFM != null && filelist != null) {
									for(String originalPath:filelist){
										paths.add(CommonUtils.comPress(originalPath));
									}
								}
								mContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										for (String path : paths) {
											postFM.addCompressedPath(path);
										}
										// The two backward calls leave both this grid and the
										// folder list that opened it.
										backward();
										backward();
										MyLoading.getLoadingDialog(mContext).dismiss();
									}
								});
							}
						}).start();
					}else{
						Toast.makeText(mContext, "正在处理...", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Created with the fragment, so it already exists when initViews hands it to the adapter.
	 */
	ImgMultiChooseAdapter.OnItemClickClass onItemClickClass = new ImgMultiChooseAdapter.OnItemClickClass() {
		@Override
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			String filapath = fileTraversal.filecontent.get(Position);
			// The checkbox state drives the toggle: a checked box is unchecked and its path
			// removed, while an unchecked one is added only if fewer than maxNum are selected.
			// With maxNum 3 and three already chosen, a fourth tap is refused.
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				filelist.remove(filapath);
				tv_num.setText("已选择("+filelist.size()+")张");
			} else {
				if (filelist.size() >= maxNum) {// 已达到可选图片数量上限
					ToastUtils.show(mContext, "最多只能选"+maxNum+"张哦");
				}else{
					checkBox.setChecked(true);
					Log.i("img", "img choise position->"+Position);
					filelist.add(filapath);
					tv_num.setText("已选择("+filelist.size()+")张");
				}
			}
		}
	};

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
		initTitle(true, "选择图片", false);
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
