/*
 * Read-only product rows of an order: the cover comes from a URI string, and name, spec, price and
 * count come from a CartItem. Every row gets the same bgColor, set once when the row is inflated.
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
import com.alritix.kunyi.bean.CartItem;
import com.alritix.kunyi.util.Global;

import java.util.List;

/**
 * The products of an order, read-only; rows get the given background colour. Callers size the
 * list from the row height (122dp).
 */
public class OrderProductsAdapter extends BaseAdapter {
	private MainActivity mContext;
	private List<CartItem> list;
	/**
	 * A colour value passed to setBackgroundColor, not a resource id.
	 */
	private int bgColor;

	public OrderProductsAdapter(MainActivity mContext, List<CartItem> list, int bgColor) {
		this.mContext = mContext;
		this.list = list;
		this.bgColor = bgColor;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_order_pros, parent, false);
			// Set only at inflation, because every row has the same colour and recycled rows keep
			// it.
			convertView.setBackgroundColor(bgColor);
		}
		SimpleDraweeView iv = ViewHolder.get(convertView, R.id.iv);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_paras = ViewHolder.get(convertView, R.id.tv_paras);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);

		CartItem item = list.get(position);
		iv.setImageURI(Uri.parse(item.getCoverPicture()));
		tv_name.setText(item.getGoodsName());
		tv_paras.setText(item.getPara());
		// This is the row total, printed straight from the float; 40 shows as "40.0".
		tv_price.setText(Global.RMB + item.getPrice());
		// Shown as "x" plus the count, such as "x2".
		tv_num.setText("x" + item.getCount());
		return convertView;
	}
}
