/*
 * Each row shows a folder's cover picture, name and count, all read from one string map. The cover
 * is loaded from a local file path, not from a URL.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Album folders: each map holds "imgpath" (first picture), "filename" and "filecount".
 */
public class ImgFileListAdapter extends BaseAdapter {
	private MainActivity mContext;
	/**
	 * Each map needs the keys "imgpath", "filename" and "filecount".
	 */
	private List<HashMap<String, String>> list;

	public ImgFileListAdapter(MainActivity mContext, List<HashMap<String, String>> list) {
		this.mContext = mContext;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_imgfile, parent, false);
		}
		SimpleDraweeView filephoto_imgview = ViewHolder.get(convertView, R.id.filephoto_imgview);
		TextView filename_textview = ViewHolder.get(convertView, R.id.filename_textview);
		TextView filecount_textview = ViewHolder.get(convertView, R.id.filecount_textview);

		HashMap<String, String> map = list.get(position);
		// imgpath must be a file system path; a missing key gives null, and new File(null) throws.
		filephoto_imgview.setImageURI(Uri.fromFile(new File(map.get("imgpath"))));
		filename_textview.setText(map.get("filename"));
		// The count is already a String, so the CharSequence overload is used; setText with an int
		// would look up a resource id.
		filecount_textview.setText(map.get("filecount"));
		return convertView;
	}
}
