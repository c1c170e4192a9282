/*
 * Feeds a moment's photo URL strings into a GridView as square images; tapping one opens BigPicsFM
 * at that index with the whole list.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.fragment.BigPicsFM;

import java.util.List;

public class MomentPhotosAdapter extends BaseAdapter {
	private MainActivity mContext;
	private List<String> list;

	public MomentPhotosAdapter(MainActivity _mContext, List<String> _list) {
		mContext = _mContext;
		list = _list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {
		// The layout root is cast to SimpleDraweeView below, so it must be one.
		View image = View.inflate(mContext, R.layout.fresco_iv_rec, null);
		// Full cell width with wrap height, and the aspect ratio of 1 below makes the height equal
		// the width, so the cells are square.
		image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		((SimpleDraweeView) image).setAspectRatio(1);
		((SimpleDraweeView) image).setImageURI(Uri.parse(list.get(p)));
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the tapped index p together with the full list.
				mContext.add(new BigPicsFM(p, list, false,null));
			}
		});
		return image;
	}

}
