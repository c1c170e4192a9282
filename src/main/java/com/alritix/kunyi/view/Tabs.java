/*
 * LinearLayout that builds one clickable item per entry of titles from an item layout and tracks
 * one selected index, -1 for none. Three listeners take part: OnItemSwithedListenner styles items
 * on init, switch and unswitch; CheckAvailableListenner can veto a click and by default allows
 * all; OnTabSelectedListenner learns the new selection. Item clicks, select and selectTagOnly
 * change the same index but differ in call order and in whether OnTabSelect fires. init reads
 * orientation, item size and the item listener, so set those first.
 */
package com.alritix.kunyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Tabs extends LinearLayout {
	private Context context;
	/**
	 * Kept in its own field because init reads this, not getOrientation, to size the items.
	 */
	private int orientation = HORIZONTAL;// 默认水平排列
	private OnItemSwithedListenner itemListenner;
	private CheckAvailableListenner availableListenner;
	private OnTabSelectedListenner tabListenner;
	private int tabSelectedLast = -1;
	private int itemLayoutRsc = 0;
	/**
	 * Zero or less means items share the length equally by weight; positive is a fixed pixel size.
	 */
	private int itemSize = -1;

	public Tabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(orientation);
		setClickable(true);
		// Default gate: every click is allowed.
		availableListenner = new CheckAvailableListenner() {
			@Override
			public boolean checkCanClick(View viewSelected, int position) {
				return true;
			}
		};
	}

	public int getCurrentSelectPostion(){
		return tabSelectedLast;
	}
	
	/**
	 * 设置选中状态监听器，注意不要在此监听器的方法，调用select方法，防止对判断造成影响
	 */
	public void setCheckAvailableListenner(CheckAvailableListenner lis) {
		availableListenner = lis;
	}

	/**
	 * 设置选项框的宽度或高度
	 */
	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
	}

	public void setOnTabSelectedListenner(OnTabSelectedListenner listenner) {
		this.tabListenner = listenner;
	}

	public void setItemLayoutRsc(int res) {
		itemLayoutRsc = res;
	}

	public void setOrientationCustom(int ort) {
		this.orientation = ort;
		setOrientation(orientation);
	}

	public void setOnItemListenner(OnItemSwithedListenner listenner) {
		this.itemListenner = listenner;
	}

	/** 触发listener并设置选择标记, 会调OnTabSelect(position) */
	public void select(int position) {
		if (tabListenner != null) {
			tabListenner.OnTabSelect(position);
		}
		if (tabSelectedLast >= 0) {
			ViewGroup tabCurrent = (ViewGroup) Tabs.this.getChildAt(tabSelectedLast);
			if (itemListenner != null) {
				itemListenner.OnUnswitch(tabCurrent, tabSelectedLast);					
			}
		}
		ViewGroup tabNew = (ViewGroup) Tabs.this.getChildAt(position);
		if (itemListenner != null) {
			itemListenner.OnSwitch(tabNew, position);
		}
		tabSelectedLast = position;
	}
	
	/** 设置选择标记, 不会调OnTabSelect(position) */
	public void selectTagOnly(int position) {
		if (tabSelectedLast >= 0) {
			ViewGroup tabCurrent = (ViewGroup) Tabs.this.getChildAt(tabSelectedLast);
			if (itemListenner != null) {
				itemListenner.OnUnswitch(tabCurrent, tabSelectedLast);					
			}
		}
		ViewGroup tabNew = (ViewGroup) Tabs.this.getChildAt(position);
		if (itemListenner != null) {
			itemListenner.OnSwitch(tabNew, position);
		}
		tabSelectedLast = position;
	}
	
	/**
	 * 按titles的数量创建选项
	 */
	public void init(Object[] titles, int rscID) {
		// Clears any old tabs and the selection with them.
		removeAllViews();
		// Also clears the selection that pointed into the removed items.
		tabSelectedLast = -1;
		setItemLayoutRsc(rscID);
		// Null or empty titles leave no items, but the layout resource is still stored; entries
		// are used only for their count.
		if (titles == null || titles.length < 1) {
			return;
		}

		LayoutParams lpTab = null;

		final int len = titles.length;
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < len; i++) {
			// Example: itemSize 0 with 4 horizontal items in 400 px gives each width 0 and weight
			// 1, so 100 px each.
			if (itemSize <= 0) {
				if (orientation == HORIZONTAL) {
					lpTab = new LayoutParams(0, LayoutParams.MATCH_PARENT);
				} else {
					lpTab = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				}
			} else {
				if (orientation == HORIZONTAL) {
					lpTab = new LayoutParams(itemSize, LayoutParams.MATCH_PARENT);
				} else {
					lpTab = new LayoutParams(LayoutParams.MATCH_PARENT, itemSize);
				}
			}
			lpTab.gravity = Gravity.CENTER;
			if (itemSize <= 0) {
				lpTab.weight = 1;
			}
			// Index captured per item for its click handler.
			final int tabSelected = i;
			// Inflated without a parent, so the layout params set on the next lines are the ones
			// used.
			View itemView = inflater.inflate(itemLayoutRsc, null);
			itemView.setClickable(true);
			itemView.setLayoutParams(lpTab);
			itemView.setDuplicateParentStateEnabled(true);
			if (itemListenner != null) {
				itemListenner.OnInit(itemView, i);
			}
			itemView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Order on click: gate check, ignore if already selected, OnSwitch on the new
					// item, OnUnswitch on the old one, store the index, then OnTabSelect.
					boolean can = availableListenner.checkCanClick(v,tabSelected);
					if (can) {
						if (tabSelectedLast != tabSelected) {
							if (itemListenner != null) {
								itemListenner.OnSwitch(v, tabSelected);
							}
							if (tabSelectedLast >= 0) {
								ViewGroup tab = (ViewGroup) Tabs.this.getChildAt(tabSelectedLast);
								if (itemListenner != null) {
									itemListenner.OnUnswitch(tab, tabSelectedLast);
								}
							}
							tabSelectedLast = tabSelected;
							if (tabListenner != null) {
								tabListenner.OnTabSelect(tabSelected);
							}
						}
					}
				}
			});
			addView(itemView);
		}
	}

	public interface OnTabSelectedListenner {
		void OnTabSelect(int position);
	}

	public interface OnItemSwithedListenner {
		void OnInit(View itemView, int position);

		void OnSwitch(View itemView, int position);

		void OnUnswitch(View itemView, int position);
	}
	
	/**
	 * 选择的时候是否允许可点击
	 */
	public interface CheckAvailableListenner {
		boolean checkCanClick(View viewSelected, int position);
	}
}
