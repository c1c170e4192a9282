/*
 * Pull-to-refresh ListView whose header is measured up front and hidden by a negative top padding
 * equal to its height. The list registers itself as its own scroll listener to know when the first
 * row is at the top, and only then turns drags into header padding. A drag moves the state between
 * PULLING and DOWN. Releasing in DOWN enters REFRESHING and calls OnRefreshListener. Releasing in
 * PULLING hides the header again. The owner must call onRefreshFinish to hide the header and allow
 * the next pull; outside code gets scroll-state changes only through setMyOnScrollListener.
 */
package com.alritix.kunyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alritix.kunyi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeadRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Cycles PULLING, then DOWN once pulled far enough, then REFRESHING on release, and back to
	 * PULLING in onRefreshFinish.
	 */
	private Display state = Display.PULLING;
	private View head;
	private int head_height;
	private ProgressBar pb_head;
	private TextView tvState, tvLastUpdateTime;
	private int firstPosition = 0;
	/**
	 * Y where the current pull started; the offset is measured from it.
	 */
	private int downy;
	int topPadding;
	private OnMyScrollListener onMyScrollListener;
	/**
	 * While true, the next move re-reads the start Y, so a pull counts from where the finger is
	 * when it first moves at the top.
	 */
	boolean waitDownY = true;
	private OnRefreshListener mOnRefreshListener;

	public HeadRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		this.setOnScrollListener(this);
	}

	private void initHeader() {
		head = View.inflate(getContext(), R.layout.listview_header, null);
		pb_head = (ProgressBar) head.findViewById(R.id.pb_listview_header_progress);
		tvState = (TextView) head.findViewById(R.id.tv_listview_header_state);
		tvLastUpdateTime = (TextView) head.findViewById(R.id.tv_listview_header_last_update_time);

		tvLastUpdateTime.setText("");

		// The header has not been laid out yet, so it is measured by hand to learn its height
		// before hiding it.
		measureView(head);
		head_height = head.getMeasuredHeight();
		topPadding = -head_height;
		head.setPadding(0, -head_height, 0, 0);

		addHeaderView(head);
	}

	/**
	 * A positive fixed layout height is measured EXACTLY; wrap or match is measured UNSPECIFIED,
	 * so the header reports its natural height.
	 */
	private void measureView(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		v.measure(width, height);
	}
	
	private String getLastTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date curDate = new Date();
		return (formatter.format(curDate));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(firstPosition == 0){
				downy = (int) ev.getY();				
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// REFRESHING blocks new pulls until onRefreshFinish runs; firstPosition 0 means the
			// header row is the first visible item.
			if (state != Display.REFRESHING && firstPosition == 0) {
				if(waitDownY){
					downy = (int) ev.getY();
					waitDownY = false;
				}
				// Example: head_height 100, downy 200, finger at 350 gives -100 + 150 = 50, which
				// is 0 or more, so the state becomes DOWN and the padding is set to 25.
				topPadding = -head_height + (int) ev.getY() - downy;
				if (topPadding >= 0) {
					state = Display.DOWN;
				} else if (topPadding < 0) {
					state = Display.PULLING;
				}
				refreshHead();
				head.setPadding(0, topPadding / 2, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			downy = -1;
			// Released before the threshold: the header is hidden and the next pull re-reads its
			// start Y.
			if (state == Display.PULLING) {
				topPadding = -head_height;
				downy = 0;
				waitDownY = true;
				head.setPadding(0, -head_height, 0, 0);
			} else if (state == Display.DOWN) {
				head.setPadding(0, 0, 0, 0);
				state = Display.REFRESHING;				
				refreshHead();
				if(mOnRefreshListener != null){
					mOnRefreshListener.onRefresh();
				}
			}
			break;
		}

		// The base ListView still gets every event, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void refreshHead() {
		if (state == Display.PULLING) {
			tvState.setText("下拉刷新");
		} else if (state == Display.DOWN) {
			tvState.setText("松开刷新");
		} else if (state == Display.REFRESHING) {
			pb_head.setVisibility(View.VISIBLE);
			tvState.setText("正在刷新中..");
		}
	}

	/**
	 * Resets every pull field to its idle value, hides the progress bar and stamps the current
	 * time under the status text.
	 */
	public void onRefreshFinish() {
		topPadding = -head_height;
		downy = 0;
		waitDownY = true;
		head.setPadding(0, -head_height, 0, 0);
		pb_head.setVisibility(View.GONE);
		tvLastUpdateTime.setText("上次刷新时间: "+getLastTime());
		state = Display.PULLING;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for onTouchEvent, which starts a pull only when this is 0.
		this.firstPosition = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onMyScrollListener != null) {
			onMyScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.mOnRefreshListener = listener;
	}

	public void setMyOnScrollListener(OnMyScrollListener onMyScrollListener) {
		this.onMyScrollListener = onMyScrollListener;
	}

	public interface OnMyScrollListener {
		void onScrollStateChanged(AbsListView view, int scrollState);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private enum Display {
		DOWN, REFRESHING, PULLING
	}
}
