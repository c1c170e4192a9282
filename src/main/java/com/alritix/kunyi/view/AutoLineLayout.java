package com.alritix.kunyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its TextView children out in rows of equal height, left to right, starting a new row
 * when the next child would pass the right edge. A child is as wide as its text length times
 * the width ratio (in dp) plus its horizontal padding.
 */
public class AutoLineLayout extends ViewGroup {

	private int childWidthSpace;
	private int childHeightSpace;
	private int childHeight;
	private int childWidthRatio;

	public AutoLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildViewWidthSpace(int space) {
		childWidthSpace = space;
		requestLayout();
	}

	public void setChildHeightSpace(int space) {
		childHeightSpace = space;
		requestLayout();
	}

	public void setChildHeight(int height) {
		childHeight = height;
		requestLayout();
	}

	public void setChildWidthRatio(int ratio) {
		childWidthRatio = ratio;
		requestLayout();
	}

	private int childWidth(View child) {
		// A child that is not a TextView counts as one character.
		int chars = child instanceof TextView ? ((TextView) child).length() : 1;
		// The width is in px: 4 characters at ratio 14 dp and density 2 give 112 px, plus the
		// padding.
		return (int) (chars * childWidthRatio * getResources().getDisplayMetrics().density)
				+ child.getPaddingLeft() + child.getPaddingRight();
	}

	/**
	 * Places every child (when layout is true) and returns the height the rows take.
	 */
	private int arrange(int width, boolean layout) {
		int x = 0;
		// The first row starts one vertical gap below the top, and every child has childWidthSpace
		// to its left.
		int y = childHeightSpace;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = childWidth(child);
			// The x > 0 check keeps even an over-wide child on the current row when it is the
			// row's first, so no row is ever empty.
			if (x > 0 && x + childWidthSpace + w > width) {
				x = 0;
				y += childHeight + childHeightSpace;
			}
			int left = x + childWidthSpace;
			if (layout) {
				child.layout(left, y, left + w, y + childHeight);
			}
			x = left + w;
		}
		// Two rows of 30 px with 10 px gaps give 10+30+10+30+10 = 90. No children gives 0.
		return getChildCount() == 0 ? 0 : y + childHeight + childHeightSpace;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is used whatever the mode. If it comes in as 0, every child after the first
		// starts its own row.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(childWidth(child), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}
		// Measuring runs the same arrangement as layout without placing anything, so the two
		// heights agree.
		setMeasuredDimension(width, arrange(width, false));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The rows are recomputed at the width actually given.
		arrange(r - l, true);
	}
}
