/*
 * Full-screen pager of images taken from list, opening at firstItem. Tapping any page goes back.
 * When delBtn is true, a delete removes that entry from the caller's own list, goes back, and
 * notifies the caller's adapter so its view shows the removal. Neither title bar nor bottom bar is
 * shown.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.BigPicsAdapter;
import com.alritix.kunyi.util.SView;

import java.util.List;

public class BigPicsFM extends BaseFragment {

	@SView(id = R.id.vp)
	ViewPager vp;
	private List<String> list;
	private int firstItem;

	private boolean delBtn;

	/**
	 * With the no-argument constructor the list and adapter are null, and delete is disabled.
	 */
	public BigPicsFM() {
		this(0, null, false, null);
	}

	public BigPicsFM(int item, List<String> list, boolean delBtn, BaseAdapter adapter) {
		this.firstItem = item;
		this.list = list;
		this.delBtn = delBtn;
		this.postPageAdapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fm_big_pics);
		return getContentView();
	}

	@Override
	void initViews() {
		vp.setAdapter(new BigPicsAdapter(delBtn, mContext, list, new BigPicsAdapter.OnPageClickListener() {

			@Override
			public void onPageClick(int item) {
				backward();
			}

			@Override
			public void onDelete(int index) {
				// Deletion only works when delBtn is set. remove edits the list the caller passed
				// in, so that list must be mutable.
				if (delBtn) {
					list.remove(index);
					backward();
					if (postPageAdapter != null) {
						postPageAdapter.notifyDataSetChanged();
					}
				}
			}
		}));
		// Runs after setAdapter, so the pager can move to the requested page.
		vp.setCurrentItem(firstItem);
	}

	@Override
	void initEvents() {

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
		return false;
	}

	/**
	 * Final field assigned once in the constructor; it may be null, and the null check above
	 * handles that.
	 */
	private final BaseAdapter postPageAdapter;

}
