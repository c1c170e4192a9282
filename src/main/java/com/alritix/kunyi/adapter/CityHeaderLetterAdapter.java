/*
 * Group i shows headLetterList[i] and its children come from cityList.get(i). So the letters and
 * the inner lists must match in length and order. All rows are plain TextViews built by
 * newTextView: group rows are indented 36dp with a page-grey background, city rows are indented
 * 20dp. A city tap writes into a TextView owned by the caller and then navigates back.
 */
package com.alritix.kunyi.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.City;
import com.alritix.kunyi.util.DisplayUtils;

import java.util.ArrayList;

/**
 * Cities grouped by head letter. Tapping a city writes its name into tv_city, its id into
 * tv_city's tag, and goes back.
 */
public class CityHeaderLetterAdapter extends BaseExpandableListAdapter {
	private MainActivity mContext;
	private String[] headLetterList;
	private ArrayList<ArrayList<City>> cityList;
	/**
	 * May be null; a tap then only goes back.
	 */
	private TextView tv_city;

	public CityHeaderLetterAdapter(MainActivity mContext, String[] headLetterList,
			ArrayList<ArrayList<City>> cityList, TextView tv_city) {
		this.mContext = mContext;
		this.headLetterList = headLetterList;
		this.cityList = cityList;
		this.tv_city = tv_city;
	}

	@Override
	public int getGroupCount() {
		return headLetterList.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Indexed by the group position, so cityList needs one inner list per letter.
		return cityList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headLetterList[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cityList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The cast assumes recycled views were all made by newTextView.
		TextView tv = (TextView) (convertView == null ? newTextView(36) : convertView);
		tv.setBackgroundColor(mContext.getResources().getColor(R.color.bg_page_f4));
		tv.setText(headLetterList[groupPosition]);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView tv = (TextView) (convertView == null ? newTextView(20) : convertView);
		final City city = cityList.get(groupPosition).get(childPosition);
		tv.setText(city.getName());
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_city != null) {
					tv_city.setText(city.getName());
					// The id is stored as a String in the tag, so readers must parse it.
					tv_city.setTag(String.valueOf(city.getId()));
				}
				// Goes back even when tv_city is null.
				mContext.backward();
			}
		});
		return tv;
	}

	/** A 44dp row of black 15sp text, indented by leftDp. */
	private TextView newTextView(int leftDp) {
		TextView tv = new TextView(mContext);
		// AbsListView params because these rows are children of the list itself; 44dp is turned
		// into pixels.
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DisplayUtils.dip2px(mContext, 44)));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// Only the left padding varies; group and child rows differ in indent alone.
		tv.setPadding(DisplayUtils.dip2px(mContext, leftDp), 0, 0, 0);
		tv.setTextSize(15);
		tv.setTextColor(mContext.getResources().getColor(R.color.txt_black));
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
