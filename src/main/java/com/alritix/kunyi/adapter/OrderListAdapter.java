/*
 * Shows the user's orders as a paged list. Each row gets a status label, a price line and a nested
 * list of the order's cart items, stretched to full height. onLoading fetches the next page from
 * MY_ORDER_LIST and appends it to the same list the rows read from. hasNextPage compares curPage
 * with the latest pageTotal. The receive and cancel buttons each ask for confirmation and post the
 * order id. When the server answers with result 1, that order is dropped from the list.
 * remove(Order) does the same for callers outside the adapter.
 */
package com.alritix.kunyi.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.CartItem;
import com.alritix.kunyi.bean.Order;
import com.alritix.kunyi.fragment.OrderDetailFM;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.CommonUtils.TwoButtonDialogListenner;
import com.alritix.kunyi.util.DisplayUtils;
import com.alritix.kunyi.util.Global;

import java.util.HashMap;
import java.util.List;

public class OrderListAdapter extends  BaseLoadingAdapter{
	private MainActivity mContext;
	private List<Order> list;
	/**
	 * pageTotal starts from the caller's first response and is replaced by each later page's
	 * value. curPage counts the pages already in list, starting at 1.
	 */
	private int pageTotal;
	private int curPage;
	/**
	 * The caller's map is kept and written to, so every page request reuses its other keys and
	 * overwrites its "curPage" entry.
	 */
	private HashMap<String, String> params;
	/**
	 * Height of one cart-item row, in pixels, used to size the nested list in
	 * setDataToConvertView.
	 */
	private int proCellHeight;
	private int color_f4;
	public OrderListAdapter(MainActivity mContext,List<Order> orders,int pageTotal,HashMap<String, String> params){
		this.mContext=mContext;
		this.list=orders;
		this.pageTotal=pageTotal;
		this.params=params;
		curPage=1;
		proCellHeight=DisplayUtils.dip2px(mContext, 122f);
		color_f4=mContext.getResources().getColor(R.color.bg_page_f4);
	}
	
	@Override
	public void onLoading() {
		// The page counter advances before the request is sent and is rolled back in onFail, so
		// a failed page is asked again when the last row shows again.
		curPage++;
		params.put("curPage", curPage+"");
		CommonHttpRequest.request(ServerUrl.MY_ORDER_LIST, params, false, new MyHttpListener() {
			
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				// Taking pageTotal from every response lets hasNextPage follow the server if the
				// total changes between pages.
				pageTotal=jsonObject.getIntValue("pageTotal");
				
				JSONArray orderList = jsonObject.getJSONArray("orderList");
				List<Order> orders = JSON.parseArray(orderList.toJSONString(), Order.class);	
				list.addAll(orders);
				notifyDataSetChanged();
			}
			
			@Override
			public void onFail(VolleyError error) {
				curPage--;
			}
		}, mContext,true);
	}

	@Override
	public int getConvertViewRsc(int position) {
		return R.layout.lv_my_orders;
	}

	@Override
	public void setDataToConvertView(final int position, View convertView,ViewGroup parent) {
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
		ListView lv_cart_item = ViewHolder.get(convertView, R.id.lv_cart_item);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_receive = ViewHolder.get(convertView, R.id.tv_receive);
		View ll_to_pay = ViewHolder.get(convertView, R.id.ll_to_pay);
		TextView tv_cancle = ViewHolder.get(convertView, R.id.tv_cancle);
		TextView tv_pay = ViewHolder.get(convertView, R.id.tv_pay);
		
		final Order order = list.get(position);
		// The row view may be reused from another order, so both action areas start hidden and
		// only the matching status turns one back on.
		tv_receive.setVisibility(View.GONE);
		ll_to_pay.setVisibility(View.GONE);
		// Shows the paid price, followed by the shipping fee in parentheses with the currency
		// sign.
		tv_price.setText("实付款:"+order.getPrice()+"(含运费"+Global.RMB+order.getSendPrice()+")");
		
		
		List<CartItem> cartList = order.getCartList();
		lv_cart_item.setAdapter(new OrderProductsAdapter(mContext, cartList, color_f4));
		// The nested list is given a fixed height, large enough to show every item, plus 1.2 px
		// between neighbouring items. For example, 3 items with a 366 px row give 1098 + 2.4 =
		// 1100.4, and the cast cuts that to 1100.
		lv_cart_item.getLayoutParams().height=(int) (proCellHeight*cartList.size()+1.2*(cartList.size()-1));
		int paymentStatus = order.getPaymentStatus();
		// Status 0 shows the pay/cancel area and status 2 shows the receive button. The other
		// known statuses only change the label. An unknown status leaves the label as the reused
		// view had it.
		switch (paymentStatus) {
		case 0:
			tv_state.setText("待付款");
			ll_to_pay.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_state.setText("买家已付款");
			break;
		case 2:
			tv_state.setText("已发货");
			tv_receive.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_state.setText("已收货");
			break;
		case 4:
			tv_state.setText("交易关闭");
			break;
		case 5:
			tv_state.setText("退款中");
			break;
		case 6:
			tv_state.setText("已退款");
			break;
		

		default:
			break;
		}
		tv_receive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order itself is passed, so the right row goes even if the list shifts meanwhile.
				receive(order,order.getId());
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancleOrder(order,order.getId());
				
			}
		});
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail fragment is given the adapter along with the order.
				mContext.add(new OrderDetailFM(order,OrderListAdapter.this));
				
				
			}
		});
	}

	
	
	/**
	 * Only the dialog's confirm starts the request. The order is removed by object rather than by
	 * position, so rows added or removed in the meantime don't shift the target. A result other
	 * than 1, or a network failure, leaves the list untouched.
	 */
	private void receive(final Order order,final int orderId) {
		CommonUtils.createTwoButtonDialog(mContext, "确认收货?", "是", "否", new TwoButtonDialogListenner() {
			
			@Override
			public void onConfirm() {
				HashMap<String, String> para=new HashMap<String, String>();
				para.put("orderId", String.valueOf(orderId));
				CommonHttpRequest.request(ServerUrl.RECEIVE_ORDER, para, true, new MyHttpListener() {
					
					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject = JSONObject.parseObject(response);
						if(jsonObject.getIntValue("result")==1){
							list.remove(order);
							notifyDataSetChanged();
						}
						
					}
					
					@Override
					public void onFail(VolleyError error) {
						
						
					}
				}, mContext, true);
				
			}

			@Override
			public void onCancel() {			
			}
		});
		
	}

	/**
	 * Works like receive, but posts to CANCLE_ORDER. The order leaves the list only on result 1.
	 */
	private void cancleOrder(final Order order,final int orderId) {
		CommonUtils.createTwoButtonDialog(mContext, "确认取消订单?", "是", "否", new TwoButtonDialogListenner() {
			
			@Override
			public void onConfirm() {
				HashMap<String, String> para=new HashMap<String, String>();
				para.put("orderId", String.valueOf(orderId));
				CommonHttpRequest.request(ServerUrl.CANCLE_ORDER, para, true, new MyHttpListener() {
					
					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject = JSONObject.parseObject(response);
						if(jsonObject.getIntValue("result")==1){
							list.remove(order);
							notifyDataSetChanged();
						}
						
					}
					
					@Override
					public void onFail(VolleyError error) {
						
						
					}
				}, mContext, true);
				
			}

			@Override
			public void onCancel() {			
			}
		});
		
	}

	

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public boolean hasNextPage() {
		// With pageTotal 3, this is true after the first page and after the second; once curPage
		// reaches 3 it turns false.
		return pageTotal>curPage;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	public void remove(Order order){
		list.remove(order);
		notifyDataSetChanged();
	}

	

}
