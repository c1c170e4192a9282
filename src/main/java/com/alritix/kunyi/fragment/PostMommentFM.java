/*
 * Lets the user write text and attach images, then posts them as a moment. The grid shows imgUrls.
 * Tapping the cell after the last image opens ImgFileListFM, which is passed 9 minus the number of
 * images already added. addCompressedPath takes a local file path, adds that image's final URL to
 * imgUrls and uploads the file, removing the URL again if the upload fails. The title's right
 * button sends the text and the comma-joined URLs to the commit URL. It then goes back and calls
 * exec on the MomentFM given to the constructor.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.PostMommentGVAdapter;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.upyun.CompleteListener;
import com.alritix.kunyi.upyun.UPUploadTask;
import com.alritix.kunyi.util.Log;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostMommentFM extends BaseFragment {
	String TAG = "PostMommentFM";
	@SView(id = R.id.et)
	EditText et;
	@SView(id = R.id.gv)
	GridView gv;
	private PostMommentGVAdapter adapter;
	/**
	 * The same list is passed to the grid adapter and to BigPicsFM, so edits to it appear in the
	 * grid after notifyDataSetChanged.
	 */
	List<String> imgUrls;
	/**
	 * Null when the no-argument constructor is used; it is checked before exec is called after a
	 * post.
	 */
	private MomentFM momentFM;

	public PostMommentFM() {
	}

	public PostMommentFM(MomentFM momentFM) {
		this.momentFM = momentFM;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fm_post_momment);
		// Created before initViews builds the adapter around it.
		imgUrls = new ArrayList<String>();
		return getContentView();
	}

	@Override
	void initViews() {
		showTitleBar();
		adapter = new PostMommentGVAdapter(mContext, imgUrls);
		gv.setAdapter(adapter);
	}

	@Override
	void initEvents() {
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				mContext.hideKeyboard();
				// the cell after the last image is the "add" button
				if (i == imgUrls.size()) {
					// With 3 images, tapping cell 3 opens the picker with a count of 6.
					jumpTo(new ImgFileListFM(PostMommentFM.this, 9 - imgUrls.size()));
				} else {
					jumpTo(new BigPicsFM(i, imgUrls, true, adapter));
				}
			}
		});
	}

	@Override
	public void exec() {
	}

	public void addCompressedPath(String path) {
		// The key is unique per user, millisecond and place in the list, e.g.
		// dynamic/<userId>/<millis>_<index>.jpg. The list gets the full URL before the upload finishes.
		final String saveurlPath = "dynamic/" + mContext.getUserId() + "/" + System.currentTimeMillis() + "_" + imgUrls.size() + ".jpg";
		imgUrls.add(UPUploadTask.URL_PRE+saveurlPath);
		adapter.notifyDataSetChanged();
		new UPUploadTask(path, saveurlPath, new CompleteListener() {
			@Override
			public void result(boolean isComplete, String result, String error) {
				Log.d(TAG, result + "==" + isComplete + "==" + error);
				// Refreshes the grid whether the upload succeeded or not. A failed upload's URL is
				// taken out of imgUrls, so it is not posted.
				if (!isComplete) {
					// Removes by value; the key contains the time and the list position, so only
					// this upload's entry matches.
					imgUrls.remove(UPUploadTask.URL_PRE + saveurlPath);
				}
				adapter.notifyDataSetChanged();
			}
		}, null).execute();
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	protected void onTitleRrightClick() {
		// Posting requires a user name; without one, the user is sent to MyAccountFM.
		if (TextUtils.isEmpty(mContext.getUserName())) {
			ToastUtils.show(mContext, "请先完善用户信息");
			jumpTo(new MyAccountFM());
		} else {
			String content = et.getText().toString().trim();
			StringBuilder photos = new StringBuilder("");
			for (String url : imgUrls) {
				// Every URL is followed by a comma, so two images give "u1,u2,".
				photos.append(url + ",");
			}
			// Both text and at least one image are required; with no images, photos stays empty
			// and the toast is shown.
			if (!TextUtils.isEmpty(content)
					&& !TextUtils.isEmpty(photos.toString())) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("content", content);
				params.put("photos", photos.toString());
				CommonHttpRequest.request(ServerUrl.DYNAMIC_COMMIT, params,
						true, new MyHttpListener() {
							@Override
							public void onSuccess(String response) {
								JSONObject jsonObject = JSONObject
										.parseObject(response);
								// Only a result of 1 counts as success; any other value shows
								// nothing and the screen stays open.
								if (jsonObject.getIntValue("result") == 1) {
									ToastUtils.show(mContext, "发布成功");
									// Goes back first, then refreshes the moment list the user
									// returns to.
									backward();
									if (momentFM != null) {
										momentFM.exec();
									}
								}
							}

							@Override
							public void onFail(VolleyError error) {

							}
						}, mContext, true);
			} else {
				ToastUtils.show(mContext, "总得发点啥吧~");
			}
		}
	}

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
		android.util.Log.d(TAG, "showTitleBar");
		initTitle(true, "发布动态", true);
		setRightText("发布");
		return true;
	}

}
