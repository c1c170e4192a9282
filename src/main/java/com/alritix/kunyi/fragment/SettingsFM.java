/*
 * Settings screen with four actions: logging out, clearing cached images and temp data, opening
 * the about page and checking for an app update. Each one is a click listener set in initEvents;
 * the title bar is set up from initViews through showTitleBar.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.umeng.update.UmengUpdateAgent;
import com.alritix.kunyi.R;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

public class SettingsFM extends BaseFragment {

	@SView(id = R.id.btn_logout) View btn_logout;
	@SView(id = R.id.tv_clear_cache) View tv_clear_cache;
	@SView(id = R.id.tv_about_us) View tv_about_us;
	@SView(id = R.id.tv_update) View tv_update;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	setContentView(R.layout.fm_settings);
		return getContentView();
	}

	@Override
	void initViews() {
		showTitleBar();
	}

	@Override
	void initEvents() {
		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the stored account values, then leaves this screen and selects the first
				// bottom tab.
				mContext.getSharedPreferences().edit().remove("userId").remove("isLogin")
					.remove("userType").remove("phone").remove("nickName").remove("userCity")
					.remove("headPic").remove("isLogin").commit();
				backward();
				mContext.getBottomTabs().select(0);
			}
		});
		tv_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Clears Fresco's image caches, then the app's temp data through CommonUtils, and
            	// confirms with a toast.
            	ImagePipeline imagePipeline = Fresco.getImagePipeline();
            	imagePipeline.clearCaches();
            	CommonUtils.deleteTempData();
            	ToastUtils.show(mContext, "清理完成");
            }
        });
		tv_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the about page as a WebViewFM at ServerUrl.ABOUT_US.
				jumpTo(new WebViewFM(ServerUrl.ABOUT_US));
			}
		});
		tv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the Umeng update agent to check for a newer version of the app.
				UmengUpdateAgent.update(mContext);
			}
		});
	}

	@Override
	public void exec() {
		
	}

	@Override
	public void onFragmentResume() {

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
		// A title with a back button and no right-hand text.
		initTitle(true, "设置", false);
		return true;
	}

}
