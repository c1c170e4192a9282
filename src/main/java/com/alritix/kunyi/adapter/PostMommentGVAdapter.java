package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;

import java.util.List;

/**
 * Pictures of a moment being written, followed by an "add" cell while fewer than 9 are chosen.
 */
public class PostMommentGVAdapter extends BaseAdapter {
	private static final int MAX = 9;
	private MainActivity mContext;
	private List<String> list;

	public PostMommentGVAdapter(MainActivity mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One extra cell for "add" until MAX is reached. For example, 3 pictures give 4 cells, and
		// 9 give 9 with no add cell.
		return list.size() < MAX ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so getItem returns null for it.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell every time, so an image cell never shows up as the add cell or back.
		SimpleDraweeView image = (SimpleDraweeView) View.inflate(mContext, R.layout.fresco_iv_rec, null);
		image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		image.setAspectRatio(1);
		// Positions below list.size() are pictures; the single position after them is the add
		// cell.
		if (position < list.size()) {
			image.setImageURI(Uri.parse(list.get(position)));
		} else {
			image.setImageResource(R.drawable.add_img);
		}
		return image;
	}
}
