/*
 * Each page is inflated fresh in instantiateItem, added to the container and returned as its own
 * key object. isViewFromObject then compares by identity, and destroyItem removes that same view.
 * Both callbacks get the page index captured when the page was built. The delete button is wired
 * on every page, but it is only shown when delBtn is true.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;

import java.util.List;

/**
 * Full-screen pages of pictures. A tap on a picture calls onPageClick; with delBtn the page also
 * shows a delete button that calls onDelete with the page index.
 */
public class BigPicsAdapter extends PagerAdapter {
	private boolean delBtn;
	private MainActivity mContext;
	private List<String> list;
	private OnPageClickListener listener;

	public interface OnPageClickListener {
		void onPageClick(int item);

		void onDelete(int index);
	}

	public BigPicsAdapter(boolean delBtn, MainActivity mContext, List<String> list, OnPageClickListener listener) {
		this.delBtn = delBtn;
		this.mContext = mContext;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view doubles as the key, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View page = View.inflate(mContext, R.layout.vp_big_pic, null);
		SimpleDraweeView iv = (SimpleDraweeView) page.findViewById(R.id.iv);
		View btn_del = page.findViewById(R.id.btn_del);
		// Entries are parsed as URI strings, so they need a scheme.
		iv.setImageURI(Uri.parse(list.get(position)));
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPageClick(position);
			}
		});
		// GONE keeps the hidden button from taking space or taps, even though its listener is
		// still set.
		btn_del.setVisibility(delBtn ? View.VISIBLE : View.GONE);
		btn_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is the one captured when this page was instantiated.
				listener.onDelete(position);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
