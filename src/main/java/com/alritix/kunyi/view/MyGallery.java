/*
 * FrameLayout around a ViewPager and a row of indicator dots that auto-advances. After inflation
 * it finds both children, listens for page changes to move the selected dot, and creates its
 * Handler. setPagerAdapter sizes the pager from the window width and the width-to-height ratio,
 * sets the adapter, builds one dot per event and queues the first timer step. Each step moves one
 * page forward and queues the next, 5000 ms apart. stopHandler and resumeHandler end and restart
 * that chain. Dots are picked by position modulo dot count, so pager positions past the event
 * count still map to a dot.
 */
package com.alritix.kunyi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.TopGalleryAdapter;
import com.alritix.kunyi.bean.ImageAd;
import com.alritix.kunyi.util.DisplayUtils;
import com.alritix.kunyi.util.Log;

import java.util.List;

/**
 * 顶部滚动的图片
 */
public class MyGallery extends FrameLayout {

	ViewPager vp;
	LinearLayout ll_indicator;
	int point_width;
	int padding;
	/**
	 * Last selected pager position; the dot to clear on the next change and the base for each
	 * auto-advance step.
	 */
	private int galleryLastSelect;
	private Handler handler;
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot width is 18 dp and the dot height and side padding are 6 dp, converted to pixels for
		// this screen.
		point_width = DisplayUtils.dip2px(context, 18);
		padding = DisplayUtils.dip2px(context, 6);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	private void init() {
		// In the layout editor nothing is looked up and no handler starts.
		if (isInEditMode()) {
			return;
		}
		vp = (ViewPager) findViewById(R.id.vp);
		ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageSelected(int position) {
				// Example: with 3 dots, moving from position 3 to 4 clears dot 0 and selects dot
				// 1.
				if (galleryLastSelect != position) {
					if (ll_indicator.getChildCount() > 0) {
						((ImageView) ll_indicator.getChildAt(galleryLastSelect
								% ll_indicator.getChildCount()))
								.setImageResource(R.drawable.indicator_unselect);
						((ImageView) ll_indicator.getChildAt(position
								% ll_indicator.getChildCount()))
								.setImageResource(R.drawable.indicator_select);
						galleryLastSelect = position;
					}
				}
			}
		});
		// No adapter is set yet at this point, so no step is queued here; setPagerAdapter queues
		// the first one.
		resumeHandler();
	}
	
	public void setPagerAdapter(MainActivity mContext, 
			List<ImageAd> events, float w_h_scale,
			TopGalleryAdapter.OnPageClickListener onClickListener) {
		// Example: window width 1080 and ratio 2.0 give a pager height of 540.
		vp.getLayoutParams().height = (int) (mContext.getWindowWidth() / w_h_scale);
		vp.setAdapter(new TopGalleryAdapter(mContext, events, w_h_scale, onClickListener));
		// With one or zero events no dots are built here and no timer step is queued.
		if (events.size() > 1) {
			ll_indicator.removeAllViews();
			for(int i=0;i<events.size();i++){
				ImageView point = new ImageView(getContext());
				point.setLayoutParams(new LinearLayout.LayoutParams(point_width, padding));
				point.setPadding(padding, 0, padding, 0);
				if (i == 0) {
					point.setImageResource(R.drawable.indicator_select);
				} else {
					point.setImageResource(R.drawable.indicator_unselect);
				}
				ll_indicator.addView(point);
			}
			if (handler != null) {
				// The step already queued is dropped first, so calling this twice still runs one
				// timer chain.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 5000);
			}
		}
	}
	
	/**
	 * Removes the queued step and drops the handler, which stops the chain.
	 */
	public void stopHandler(){
		if (handler != null) {
			handler.removeMessages(1);
		}
		handler = null;
	}
	
	/**
	 * Does nothing while a handler exists, so repeated calls never start a second chain.
	 */
	public void resumeHandler(){
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The null check drops a message delivered after stopHandler cleared the
					// field.
					if (msg.what == 1 && handler != null) {
						Log.d("handleMessage", "what=" + msg.what + ",hID="+ handler.hashCode());
						// Moves one page past the last selection; the modulo in onPageSelected
						// keeps the dots in step.
						vp.setCurrentItem(galleryLastSelect + 1, true);
						handler.sendEmptyMessageDelayed(1, 5000);
					}
				}
			};
			// After a stop, one step is queued again so that exactly one chain runs.
			if (vp.getAdapter() != null && vp.getAdapter().getCount() > 1) {
				handler.sendEmptyMessageDelayed(1, 5000);
			}
		}
	}
}
