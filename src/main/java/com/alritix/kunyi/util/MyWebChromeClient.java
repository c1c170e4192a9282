package com.alritix.kunyi.util;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alritix.kunyi.R;
import com.alritix.kunyi.fragment.BaseFragment;

/**
 * Puts the page's title into the title bar while the given fragment is the page on top (nothing for
 * a null fragment).
 */
public class MyWebChromeClient extends WebChromeClient {
	private BaseFragment mFragment;

	public MyWebChromeClient(Context context, BaseFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// isAdded is checked before getFragmentManager, which needs an attached fragment. The
		// container check keeps a page lying underneath from retitling the bar.
		if (mFragment != null && mFragment.isAdded()
				&& mFragment.getFragmentManager().findFragmentById(R.id.fragment_container) == mFragment) {
			mFragment.initTitle(true, title, false);
		}
	}
}
