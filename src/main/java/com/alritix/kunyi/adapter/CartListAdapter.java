/*
 * Serves either of two cart fragments: the constructor used sets exactly one of cartFM and
 * cartFMCanBack. Every callback prefers cartFM when it is non-null, otherwise it uses the other.
 * Rows show a CartItem's check state, but flipping it is left to the fragment's OnItemChecked. The
 * + and - buttons go through updateCount. Only a server reply with result 1 changes the item,
 * redraws, and asks the fragment to recompute the total.
 */
package com.alritix.kunyi.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.CartItem;
import com.alritix.kunyi.fragment.CartFM;
import com.alritix.kunyi.fragment.CartFMCanBack;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.Global;

import java.util.HashMap;
import java.util.List;

/**
 * Cart rows with a check mark and + / - for the quantity. Checking goes through the fragment's
 * OnItemChecked; a quantity change is saved on the server, then the row's price is scaled to the
 * new count and the fragment recomputes its total.
 */
public class CartListAdapter extends BaseAdapter {
	private MainActivity mContext;
	private List<CartItem> list;
	private CartFM cartFM;
	private CartFMCanBack cartFMCanBack;

	/**
	 * Leaves cartFMCanBack null, so every callback goes to cartFM.
	 */
	public CartListAdapter(MainActivity mContext, List<CartItem> list, CartFM cartFM) {
		this.mContext = mContext;
		this.list = list;
		this.cartFM = cartFM;
	}

	/**
	 * Leaves cartFM null, so the null checks below route callbacks to cartFMCanBack.
	 */
	public CartListAdapter(MainActivity mContext, List<CartItem> list, CartFMCanBack cartFMCanBack) {
		this.mContext = mContext;
		this.list = list;
		this.cartFMCanBack = cartFMCanBack;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_cart_list, parent, false);
		}
		ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
		SimpleDraweeView iv = ViewHolder.get(convertView, R.id.iv);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_paras = ViewHolder.get(convertView, R.id.tv_paras);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);
		View iv_minus = ViewHolder.get(convertView, R.id.iv_minus);
		View iv_plus = ViewHolder.get(convertView, R.id.iv_plus);

		final CartItem item = list.get(position);
		// The adapter only reads itemCheck; the fragment changes it and redraws.
		iv_check.setImageResource(item.isItemCheck() ? R.drawable.pay_select : R.drawable.pay_unselect);
		iv.setImageURI(Uri.parse(item.getCoverPicture()));
		tv_name.setText(item.getGoodsName());
		tv_paras.setText(item.getPara());
		tv_price.setText(Global.RMB + item.getPrice());
		tv_num.setText(String.valueOf(item.getCount()));
		iv_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cartFM != null) {
					cartFM.OnItemChecked(position);
				} else {
					cartFMCanBack.OnItemChecked(position);
				}
			}
		});
		iv_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count of 1 is the floor: minus then sends no request at all.
				if (item.getCount() > 1) {
					updateCount(item, item.getCount() - 1);
				}
			}
		});
		iv_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit is checked here.
				updateCount(item, item.getCount() + 1);
			}
		});
		return convertView;
	}

	/**
	 * The item is changed only after the server accepts the new count, so a failed request leaves
	 * the row as it was.
	 */
	private void updateCount(final CartItem item, final int count) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cartId", String.valueOf(item.getId()));
		params.put("count", String.valueOf(count));
		CommonHttpRequest.request(ServerUrl.UPDATE_CART_NUM, params, true, new MyHttpListener() {

			@Override
			public void onSuccess(String response) {
				// Price is rescaled from the old count and rounded to cents. For example, 10.00
				// for 3 going to 2 gives 10/3*2 = 6.6667, then 666.67 rounds to 667, which is
				// 6.67.
				if (JSONObject.parseObject(response).getIntValue("result") == 1) {
					// price is the row total, so it scales with the count
					item.setPrice(Math.round(item.getPrice() / item.getCount() * count * 100) / 100f);
					// Must come after setPrice, which divides by the old count.
					item.setCount(count);
					notifyDataSetChanged();
					// The total is recomputed from the updated item, so it runs last.
					if (cartFM != null) {
						cartFM.refreshTotalMoney();
					} else {
						cartFMCanBack.refreshTotalMoney();
					}
				}
			}

			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext, true);
	}
}
