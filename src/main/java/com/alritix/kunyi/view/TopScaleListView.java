/*
 * ListView that reports how far the user drags down while the list is at its top, for a caller to
 * scale a header. dispatchTouchEvent sees each event before the list does and works only once a
 * header was added through addHeaderView. The drag distance is scaled by MOVE_FACTOR and sent to
 * OnMoveListenner, and 0 is sent on release after any movement. A separate overload of
 * setOnScrollListener takes this class's own listener, which gets the vertical scroll offset
 * divided by 100.
 */
package com.alritix.kunyi.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alritix.kunyi.util.Log;

/**
 * 可以做到顶端放大效果的ListView
 */
public class TopScaleListView extends ListView {
	/**
	 * mGD is built but no touch event is passed to it.
	 */
	public static final int SCALE_FACTOR_FOR_OTHER_LAYOUT = 0;
	public static final String TAG = "TopScaleListView";
	/**
	 * Example: a 200 px drag reports an offset of 50.
	 */
	private static final float MOVE_FACTOR = .25f;

	// 起始点的y坐标
	private float startY;

	// 记录原始的位置
	private Rect originalRect = new Rect();

	// 顶部放大的contentView
	private View contentView;

	// 判断是否是在顶部
	private boolean canPullDown = false;

	// 判断是否移动了
	private boolean isMoved = false;

	private GestureDetector mGD;

	public TopScaleListView(Context context) {
		super(context);
	}

	public TopScaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGD = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX,float velocityY) {
						if (e1 == null || e2 == null) {
							return super.onFling(e1, e2, velocityX, velocityY);
						}
						if (e2.getY() > e1.getY()) {
							return true;
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
		// The most recently added header is the one tracked.
		contentView = v;
		originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
		Log.d(TAG, "getLeft=" + contentView.getLeft());
		Log.d(TAG, "getTop=" + contentView.getTop());
		Log.d(TAG, "getRight=" + contentView.getRight());
		Log.d(TAG, "getBottom=" + contentView.getBottom());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without a header, events pass straight to the list.
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			canPullDown = isCanPullDown();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Release after any reported drag sends 0 so the caller can restore the header, then
			// clears both flags.
			if (isMoved) {
				if (onMoveListenner != null) {
					onMoveListenner.onMoveListenner(0);
				}
				canPullDown = false;
				isMoved = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "canPullDown=" + canPullDown);
			// Not at the top yet: the start Y follows the finger, so once the top is reached the
			// offset counts from there, not from the first touch.
			if (!canPullDown) {
				startY = ev.getY();
				canPullDown = isCanPullDown();
				break;
			}
			final float nowY = ev.getY();
			final int deltaY = (int) (nowY - startY);
			boolean shouldMove = false;

			// Only downward drags report; upward moves send nothing, so the listener keeps the
			// last offset until release.
			if (canPullDown && deltaY > 0) {
				shouldMove = true;
			}
			Log.d(TAG, "shouldMove=" + shouldMove);
			if (shouldMove) {
				//乘以MOVE_FACTOR是为了缩小移动的幅度
				int offset = (int) (deltaY * MOVE_FACTOR);
				if (onMoveListenner != null) {
					onMoveListenner.onMoveListenner(offset);
				}
				isMoved = true;
			}
			break;
		default:
			break;
		}
		// The list still gets every event, so normal scrolling goes on during the drag.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否是在顶部,是否可以下拉
	 */
	private boolean isCanPullDown() {
		// True only when the list cannot scroll up any more, i.e. its first row shows in full.
		return !canScrollVertically(-1);
	}

	public void setOnMoveListenner(OnMoveListenner onMoveListenner) {
		this.onMoveListenner = onMoveListenner;
	}

	private OnMoveListenner onMoveListenner;
	private OnScrollListener onScrollListener;

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public interface OnMoveListenner {
		void onMoveListenner(int distance);
	}
	
	public interface OnScrollListener {
		void onScrollChanged(float percentage);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Not clamped: an offset of 250 gives 2.5.
			onScrollListener.onScrollChanged(super.computeVerticalScrollOffset() / 100f);
		}
	}
}
