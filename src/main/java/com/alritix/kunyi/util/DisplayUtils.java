package com.alritix.kunyi.util;

import android.content.Context;

public class DisplayUtils {
	/** dp to pixels, rounded: 10 dp at density 3 gives 30 px. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 makes the cast round to nearest instead of truncating, so 10.6 px becomes 11
		// rather than 10.
		return (int) (dpValue * scale + 0.5f);
	}
}
