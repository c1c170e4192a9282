/*
 * Shows local picture files in a grid of square cells, each with a check box. The adapter never
 * decides checking itself. A tap calls OnItemClickClass with the cell's CheckBox, and whatever
 * state the box is left in is saved by position in checked. getView restores that saved state on
 * every bind, so recycled cells don't carry another picture's mark.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;

import java.io.File;
import java.util.List;

/**
 * Pictures of one album folder with a check box each. A tap is handed to OnItemClickClass, which
 * decides whether the box turns on or off; the adapter remembers the result for reused cells.
 */
public class ImgMultiChooseAdapter extends BaseAdapter {
	private MainActivity mContext;
	private List<String> list;
	private OnItemClickClass onItemClickClass;
	/**
	 * Keyed by position; a position never tapped reads as false.
	 */
	private SparseBooleanArray checked = new SparseBooleanArray();

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}

	public ImgMultiChooseAdapter(MainActivity mContext, List<String> list, OnItemClickClass onItemClickClass) {
		this.mContext = mContext;
		this.list = list;
		this.onItemClickClass = onItemClickClass;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The square aspect ratio is set once at inflation, because it stays on a recycled
			// cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_imgsitem, parent, false);
			((SimpleDraweeView) convertView.findViewById(R.id.iv)).setAspectRatio(1);
		}
		SimpleDraweeView iv = ViewHolder.get(convertView, R.id.iv);
		final CheckBox cb = ViewHolder.get(convertView, R.id.cb);
		iv.setImageURI(Uri.fromFile(new File(list.get(position))));
		// Restored on every bind, since a reused cell's box may still show the state of an earlier
		// position.
		cb.setChecked(checked.get(position));
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs first and may change the box; the state it leaves behind is
				// what gets saved.
				onItemClickClass.OnItemClick(v, position, cb);
				checked.put(position, cb.isChecked());
			}
		});
		return convertView;
	}
}
