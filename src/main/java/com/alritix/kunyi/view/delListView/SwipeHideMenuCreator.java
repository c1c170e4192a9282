/*
 * Makes the swipe menu for each SwipeMenuListView row by adding its items as children of the
 * SwipeMenu.
 */
package com.alritix.kunyi.view.delListView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritix.kunyi.util.DisplayUtils;

/**
 * Fills each row's swipe menu with a single red "删除" (delete) item.
 */
public class SwipeHideMenuCreator {
	private Context context;

	public SwipeHideMenuCreator(Context context) {
		this.context = context;
	}

	/**
	 * Adds one item, 80 dp wide and as tall as the row, so it is child index 0, the index passed
	 * to the menu click listener.
	 */
	public void create(SwipeMenu menu) {
		TextView delete = new TextView(context);
		delete.setText("删除");
		delete.setTextSize(16);
		delete.setTextColor(Color.WHITE);
		delete.setGravity(Gravity.CENTER);
		// Opaque red behind white centered text.
		delete.setBackgroundColor(Color.rgb(0xF9, 0x3F, 0x25));
		menu.addView(delete, new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 80),
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
