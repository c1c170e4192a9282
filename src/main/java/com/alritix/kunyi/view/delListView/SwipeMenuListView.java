/*
 * Rows are wrapped in MenuRow when the adapter is set, and touch handling decides from the
 * finger's path whether a gesture is a horizontal swipe. A down press records the start point and
 * closes any open row other than the one under the finger. A horizontal move past the touch slop
 * takes over the gesture and cancels the list's own handling. On release the row under the start
 * point opens or closes depending on how far the finger went left. The field openRow is shared by
 * all rows, so at most one row is open at a time. MenuRow's constructor calls the menu creator,
 * and item clicks call the listener, so both must be set before the adapter.
 */
package com.alritix.kunyi.view.delListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a menu (made by the SwipeHideMenuCreator) when swiped left past
 * half the menu's width; a swipe right closes it. Tapping a menu item closes the row and
 * reports (position, menu, item index) to the OnMenuItemClickListener. Both the creator and the
 * listener are set before the adapter.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * position is the adapter position of the row; index is the tapped item's child index in menu.
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeHideMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	/**
	 * Minimum horizontal travel, in pixels, before a move counts as a swipe.
	 */
	private int touchSlop;
	private float downX, downY;
	private boolean swiping;
	/**
	 * The row whose menu is showing, or null when none is.
	 */
	private MenuRow openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeHideMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	/** Wraps each row of the adapter together with its menu. */
	@Override
	public void setAdapter(final ListAdapter adapter) {
		// Count, item and id come from the caller's adapter; its change notices are forwarded so
		// the list refreshes when it changes.
		super.setAdapter(new BaseAdapter() {
			{
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}
				});
			}

			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Only MenuRows come out of this adapter, so a recycled view is always one of
				// them.
				MenuRow row = (MenuRow) convertView;
				View content = adapter.getView(position, row == null ? null : row.content, parent);
				// content is final in MenuRow, so if the adapter returns a view other than the
				// recycled one, a new row is built around it.
				if (row == null || row.content != content) {
					row = new MenuRow(getContext(), content);
				}
				row.position = position;
				// A recycled row may have been open at its old position; closing it here also
				// clears openRow if it pointed at this row.
				row.close();
				return row;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting lets the list take a horizontal swipe away from a row's clickable children;
		// a down press is only recorded and then passed on.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			startSwipe(ev);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// While swiping, moves are swallowed; the content does not follow the finger and only
			// moves on release.
			if (swiping) {
				return true;
			}
			if (isHorizontalSwipe(ev)) {
				startSwipe(ev);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				// Negative dx means the finger went left.
				swipeEnded(ev.getX() - downX);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** From here on the gesture is a swipe: the list's own tap or scroll is cancelled. */
	private void startSwipe(MotionEvent ev) {
		swiping = true;
		// A copy of the current event marked as cancel makes ListView drop its pressed row and any
		// scroll that began.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void touchDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		// A press on another row, or on empty space, closes the open row; a press on the open row
		// leaves it open.
		if (openRow != null && openRow != rowAt(downX, downY)) {
			openRow.close();
		}
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// With a slop of 16 px, moving 20 right and 5 down counts as a swipe; moving 20 right and
		// 30 down does not.
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	private MenuRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// getChildAt takes the index among visible children, so position 12 with first visible 10
		// gives child 2.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	private void swipeEnded(float dx) {
		// The row is the one under the down point, not under the release point.
		MenuRow row = rowAt(downX, downY);
		if (row == null) {
			return;
		}
		// With a 240 px menu, dx of -130 is below -120 and opens the row; -100 closes it.
		if (dx < -row.menu.getWidth() / 2f) {
			row.open();
		} else {
			row.close();
		}
	}

	/** A list row: the adapter's view over its menu, which shows when the view slides left. */
	private class MenuRow extends FrameLayout {
		final View content;
		final SwipeMenu menu;
		int position;

		MenuRow(Context context, View content) {
			super(context);
			this.content = content;
			menu = new SwipeMenu(context);
			// menuCreator must be set by now, or this throws.
			menuCreator.create(menu);
			for (int i = 0; i < menu.getChildCount(); i++) {
				final int index = i;
				menu.getChildAt(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
						menuItemClickListener.onMenuItemClick(position, menu, index);
					}
				});
			}
			// The menu is added first so the content draws over it and hides it until the content
			// slides left.
			addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.RIGHT));
			// Full width, and the height the content's own layout params ask for.
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, content.getLayoutParams().height));
		}

		void open() {
			if (openRow != null && openRow != this) {
				openRow.close();
			}
			menu.setVisibility(VISIBLE);
			// Slides the content left by the menu's laid-out width; before the menu has been laid
			// out that width is 0.
			content.setTranslationX(-menu.getWidth());
			openRow = this;
		}

		void close() {
			// The menu is only made invisible, so it keeps its measured width for the next open.
			menu.setVisibility(INVISIBLE);
			content.setTranslationX(0);
			if (openRow == this) {
				openRow = null;
			}
		}
	}
}
