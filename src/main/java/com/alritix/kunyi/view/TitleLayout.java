/*
 * Builds the title bar's children in code and exposes them as public fields for callers to fill.
 * The constructor adds them in a fixed order: back icon on the left, middle image, middle text,
 * and the right frame holding a text and an icon. Each child gets its R.id, so findViewById on the
 * bar or its parent still reaches them. Because later children draw over earlier ones, the middle
 * text sits above the middle image, and in the right frame the icon sits above the text.
 */
package com.alritix.kunyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritix.kunyi.R;
import com.alritix.kunyi.util.DisplayUtils;

/**
 * The shared title bar (R.id.rl_title): back icon on the left, title text or image in the
 * middle, and a right button holding a text or an icon. The children are built here; BaseFragment
 * fills them through the public fields.
 */
public class TitleLayout extends RelativeLayout {

	public ImageView tv_title_left;
	public ImageView iv_title_mid;
	public TextView tv_title_mid;
	public FrameLayout fl_right;
	public TextView tv_title_right;
	public ImageView iv_title_right;

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Horizontal padding for the left icon and the right frame; at density 2, dip2px gives 12
		// * 2 + 0.5 = 24.5, cut to 24 px.
		int pad = DisplayUtils.dip2px(context, 12);
		// A minimum only: the bar may grow taller if its own layout params or a child ask for
		// more.
		setMinimumHeight(DisplayUtils.dip2px(context, 48));

		tv_title_left = new ImageView(context);
		tv_title_left.setId(R.id.tv_title_left);
		tv_title_left.setPadding(pad, 0, pad, 0);
		// Full bar height, so the whole vertical strip beside the padding can be tapped.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(tv_title_left, lp);

		// The middle image and middle text both use centered() and overlap at the bar's center.
		iv_title_mid = new ImageView(context);
		iv_title_mid.setId(R.id.iv_title_mid);
		addView(iv_title_mid, centered());

		tv_title_mid = new TextView(context);
		tv_title_mid.setId(R.id.tv_title_mid);
		tv_title_mid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// Keeps a long page title to one line so the bar's height does not jump.
		tv_title_mid.setSingleLine(true);
		addView(tv_title_mid, centered());

		fl_right = new FrameLayout(context);
		fl_right.setId(R.id.fl_right);
		fl_right.setPadding(pad, 0, pad, 0);
		// Full height at the right edge, like the back icon, so the padded frame is the tap target
		// for either child.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(fl_right, lp);

		tv_title_right = new TextView(context);
		tv_title_right.setId(R.id.tv_title_right);
		tv_title_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Text and icon share the frame's center; the icon is added second and draws over the
		// text.
		fl_right.addView(tv_title_right, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		iv_title_right = new ImageView(context);
		iv_title_right.setId(R.id.iv_title_right);
		fl_right.addView(iv_title_right, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * Returns a new params object on each call, because each child needs its own; sharing one
	 * would let a later rule change move both middle views.
	 */
	private LayoutParams centered() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		return lp;
	}
}
