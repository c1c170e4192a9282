package com.alritix.kunyi.view.delListView;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The menu a swipe reveals at the right end of a SwipeMenuListView row; each child is one menu
 * item, its index being the child index.
 */
public class SwipeMenu extends LinearLayout {

	/**
	 * A SwipeMenu is built in code only, and its items are added as child views.
	 */
	public SwipeMenu(Context context) {
		super(context);
	}
}
