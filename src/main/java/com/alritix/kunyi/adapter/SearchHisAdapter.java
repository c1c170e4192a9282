/*
 * Shows saved search keys, one text row each. The set is copied into a list at construction, so
 * positions stay fixed. Row order is the set's iteration order, and later changes to the set are
 * not seen.
 */
package com.alritix.kunyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Saved search keys; getItem gives the key text.
 */
public class SearchHisAdapter extends BaseAdapter {
	private MainActivity mContext;
	private List<String> list;

	public SearchHisAdapter(MainActivity mContext, Set<String> searchHis) {
		this.mContext = mContext;
		// The copy gives positional access, which a Set lacks.
		this.list = new ArrayList<String>(searchHis);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the key itself, so a click handler can use it as the search text.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_search_his, parent, false);
		}
		TextView tv = ViewHolder.get(convertView, R.id.tv);
		tv.setText(list.get(position));
		return convertView;
	}
}
