/*
 * Supplies banner pages to a ViewPager. Each page is a NetworkImageView loaded through a Volley
 * ImageLoader that shares the activity's request queue. With two or more ads, the count is
 * Integer.MAX_VALUE and positions wrap modulo the list size, so swiping seems endless. Taps are
 * passed to an optional OnPageClickListener.
 */
package com.alritix.kunyi.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.ImageAd;
import com.alritix.kunyi.http.BitmapCache;
import com.alritix.kunyi.util.Log;

import java.util.List;

public class TopGalleryAdapter extends PagerAdapter {
	private MainActivity mContext;
	private List<ImageAd> list;
	private float aspectRatio;
	public TopGalleryAdapter(MainActivity mContext,
			List<ImageAd> events,float aspectRatio,OnPageClickListener itemClick) {
		this.mContext = mContext;
		this.list = events;
		this.aspectRatio=aspectRatio;
		this.itemClick=itemClick;
		// Each adapter builds its own ImageLoader with a new BitmapCache, on the activity's
		// mQueue.
		imageLoader=new ImageLoader(mContext.mQueue, new BitmapCache());
	}
	private ImageLoader imageLoader;
	private GenericDraweeHierarchy hierarchy;
	public static interface OnPageClickListener{
		public void onPageClick(int postiton);
	}
	private OnPageClickListener itemClick;

	@Override
	public int getCount() {
		int result = 0;
		if (list.size() == 0) {
			result = 0;
		} else if (list.size() == 1) {
			result = 1;
		} else {
			// A huge count lets the pager scroll in either direction for as long as needed. A
			// single ad stays at 1, so it cannot be swiped.
			result = Integer.MAX_VALUE;
		}
		return result;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Maps the virtual position onto the ads. For example, with 3 ads, position 7 shows ad 1.
		final int truePosition = position % list.size();
		final ImageAd imageAd = list.get(truePosition);
		NetworkImageView view=(NetworkImageView) View.inflate(mContext, R.layout.volley_iv_rec, null);
		view.setDefaultImageResId(R.drawable.place_holder_long);
		view.setErrorImageResId(R.drawable.place_holder_long);
		view.setImageUrl(imageAd.getCoverPicture(), imageLoader);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClick!=null){
					// The listener receives the raw pager position, not truePosition. With 3 ads,
					// page 7 reports 7.
					itemClick.onPageClick(position);
				}
			}
		});
		
		container.addView(view);
		Log.d("TopGalleryAdapter", "new ="+view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	
	@Override
	public int getItemPosition(Object object) {		
		// The default answer, POSITION_UNCHANGED, means notifyDataSetChanged keeps pages that
		// already exist.
		return super.getItemPosition(object);
	}

}
