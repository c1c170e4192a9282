/*
 * Shows one order's detail (products, shipping address, express info and price breakdown) and
 * offers the actions that fit its payment status. exec fetches the detail for the order passed in,
 * keeps the first address and first order of the response, and fills the page. From then on,
 * requestOrder's status decides which buttons appear. Paying first posts the chosen address
 * through updateOrder; pay then branches on the returned price and the selected channel.
 * Cancelling, confirming receipt and a zero-price payment each remove the passed order from the
 * list adapter it came from.
 */
package com.alritix.kunyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.OrderListAdapter;
import com.alritix.kunyi.adapter.OrderProductsAdapter;
import com.alritix.kunyi.bean.Address;
import com.alritix.kunyi.bean.CartItem;
import com.alritix.kunyi.bean.Order;
import com.alritix.kunyi.bean.PayInfo;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.huanxin.LoginHuanxin;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.DisplayUtils;
import com.alritix.kunyi.util.Global;
import com.alritix.kunyi.util.PayTools;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class OrderDetailFM extends BaseFragment {

	@SView(id = R.id.iv_check_ali)
	ImageView iv_check_ali;
	@SView(id = R.id.iv_check_wechat)
	ImageView iv_check_wechat;
	@SView(id = R.id.btn_pay)
	View btn_pay;
	@SView(id = R.id.btn_cancle)
	View btn_cancle;
	@SView(id = R.id.btn_receive)
	View btn_receive;
	@SView(id = R.id.btn_call_service)
	View btn_call_service;
	@SView(id = R.id.btn_call_after)
	View btn_call_after;
	@SView(id = R.id.ll_addr)
	View ll_addr;
	@SView(id = R.id.ll_change_addr)
	View ll_change_addr;
	@SView(id = R.id.ll_ali)
	View ll_ali;
	@SView(id = R.id.ll_wechat)
	View ll_wechat;
	@SView(id = R.id.layout_choose_pay_channal)
	View layout_choose_pay_channal;
	@SView(id = R.id.lv_pros)
	ListView lv_pros;// 商品列表
	@SView(id = R.id.tv_name)
	TextView tv_name; // 收货姓名
	@SView(id = R.id.tv_phone)
	TextView tv_phone; // 收货手机
	@SView(id = R.id.tv_addr)
	TextView tv_addr;
	@SView(id = R.id.tv_exp_name)
	TextView tv_exp_name;
	@SView(id = R.id.tv_exp_no)
	TextView tv_exp_no;
	@SView(id = R.id.tv_exp_price)
	TextView tv_exp_price;
	@SView(id = R.id.tv_price)
	TextView tv_price;
	@SView(id = R.id.tv_score)
	TextView tv_score;
	@SView(id = R.id.tv_pay_money)
	TextView tv_pay_money;
	/**
	 * Height of one product row in pixels, converted from 122dp in onCreateView and used to size
	 * lv_pros.
	 */
	private int proCellHeight;

	private final String TAG = "OrderDetailFM";

	private List<CartItem> carts;
	private Address address;
	/**
	 * passOder supplies the id for every request; requestOrder is the server's copy, null until
	 * exec succeeds, and holds status, order code and prices.
	 */
	private Order passOder;
	private Order requestOrder;

	/**
	 * Defaults to Alipay in initViews; the two channel rows change it and their check images
	 * together.
	 */
	private int payChannel;
	/**
	 * Comma-terminated goods names built in exec, used as the payment subject or description.
	 */
	private String goodsDescription = "";

	private OrderListAdapter listAdapter;

	public OrderDetailFM() {
	}

	/**
	 * passOder must be non-null before exec runs, since every request is keyed on its id;
	 * listAdapter may be null, and every use checks for that.
	 */
	public OrderDetailFM(Order order, OrderListAdapter adapter) {
		this.passOder = order;
		this.listAdapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fm_order_detail);
		proCellHeight = DisplayUtils.dip2px(mContext, 122);
		return getContentView();
	}

	@Override
	void initViews() {
		// Stays hidden unless setDataToPage finds the order unpaid (status 0).
		layout_choose_pay_channal.setVisibility(View.GONE);
		showTitleBar();
		payChannel = PAYCHANNEL_ALI;
	}

	@Override
	void initEvents() {
		
		ll_addr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// requestOrder is filled only after exec's request succeeds, so a tap before then
				// does nothing. The address can change only while the order is unpaid (status 0).
				if(requestOrder != null && requestOrder.getPaymentStatus() == 0) {
					jumpTo(new AddressListFM(OrderDetailFM.this));
				}
			}
		});

		// After the user confirms, posts the order id; on result 1 it leaves this page and drops
		// the order from the source list.
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.createTwoButtonDialog(mContext, "确认取消订单?", "是", "否", new CommonUtils.TwoButtonDialogListenner() {

					@Override
					public void onConfirm() {
						HashMap<String, String> para = new HashMap<String, String>();
						para.put("orderId", String.valueOf(passOder.getId()));
						CommonHttpRequest.request(ServerUrl.CANCLE_ORDER, para, true, new MyHttpListener() {
							@Override
							public void onSuccess(String response) {
								JSONObject jsonObject = JSONObject.parseObject(response);
								if (jsonObject.getIntValue("result") == 1) {
									backward();
									if (listAdapter != null) {
										listAdapter.remove(passOder);
									}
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
		});
		btn_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.createTwoButtonDialog(mContext, "确认收货?", "是", "否", new CommonUtils.TwoButtonDialogListenner() {
					@Override
					public void onConfirm() {
						HashMap<String, String> para = new HashMap<String, String>();
						para.put("orderId", String.valueOf(passOder.getId()));
						CommonHttpRequest.request(ServerUrl.RECEIVE_ORDER, para, true, new MyHttpListener() {
							@Override
							public void onSuccess(String response) {
								JSONObject jsonObject = JSONObject.parseObject(response);
								if (jsonObject.getIntValue("result") == 1) {
									backward();
									if (listAdapter != null) {
										listAdapter.remove(passOder);
									}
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
		});
		// Both service buttons open the chat login screen with the same extra. A missing user name
		// sends the user to the account page first.
		btn_call_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mContext.getUserName())) {
					ToastUtils.show(mContext, "请先完善用户信息");
					jumpTo(new MyAccountFM());
				} else {
					mContext.startActivity(new Intent(mContext, LoginHuanxin.class).putExtra("message_to", 1));
				}
			}
		});
		btn_call_after.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mContext.getUserName())) {
					ToastUtils.show(mContext, "请先完善用户信息");
					jumpTo(new MyAccountFM());
				} else {
					mContext.startActivity(new Intent(mContext, LoginHuanxin.class).putExtra("message_to", 1));
				}
			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateOrder();
			}
		});
		ll_ali.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when switching from the other channel, so tapping the row already
				// selected changes nothing.
				if (PAYCHANNEL_WECHAT == payChannel) {
					payChannel = PAYCHANNEL_ALI;
					iv_check_ali.setImageResource(R.drawable.pay_select);
					iv_check_wechat.setImageResource(R.drawable.pay_unselect);
				}
			}
		});
		ll_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PAYCHANNEL_ALI == payChannel) {
					payChannel = PAYCHANNEL_WECHAT;
					iv_check_ali.setImageResource(R.drawable.pay_unselect);
					iv_check_wechat.setImageResource(R.drawable.pay_select);
				}
			}
		});
	}

	/**
	 * 更新订单
	 */
	private void updateOrder() {
		// The address comes from exec's first address or from AddressListFM through updateAddress.
		if (address == null) {
			ToastUtils.show(mContext, "请选择收货地址");
			return;
		}
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("addressId", String.valueOf(address.getId()));
		param.put("orderId", String.valueOf(requestOrder.getId()));
		CommonHttpRequest.request(ServerUrl.UPDATE_ORDER, param, true, new MyHttpListener() {
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				if (jsonObject.getIntValue("result") == 1) {
					// Price recalculated by the server for this order and address, passed on to
					// pay.
					float price = jsonObject.getFloat("price");
					// 调起支付
					pay(price);
				}
			}

			@Override
			public void onFail(VolleyError error) {

			}
		}, mContext, true);
	}

	/**
	 * 调起支付
	 */
	private void pay(float truePrice) {
		// A price of 0 means nothing to charge. The order is updated again with its used points,
		// and on result 1 the page is marked paid without opening a payment app.
		if (truePrice == 0) {
			final HashMap<String, String> param = new HashMap<String, String>();
			param.put("addressId", String.valueOf(address.getId()));
			param.put("orderId", String.valueOf(passOder.getId()));
			param.put("useIntegral", String.valueOf(requestOrder.getUseIntegral()));
			CommonHttpRequest.request(ServerUrl.UPDATE_ORDER, param, true, new MyHttpListener() {
				@Override
				public void onSuccess(String response) {
					JSONObject jsonObject = JSONObject.parseObject(response);
					if (jsonObject.getIntValue("result") == 1) {
						onLocalPaySuccess();
					}
				}

				@Override
				public void onFail(VolleyError error) {
				}
			}, mContext, true);

		} else if (PAYCHANNEL_WECHAT == payChannel) {
			PayInfo info = new PayInfo();
			info.mContext = mContext;
			info.notify_url = ServerUrl.WECHAT_NOTIFY;
			// Appends the current time in milliseconds to the order code; for example, code A1 at
			// time 1000 gives "A1_1000". Attempts made at different milliseconds therefore get
			// different ids.
			info.oid = requestOrder.getOrderCode() + "_" + System.currentTimeMillis();
			info.subject = goodsDescription;
			// Both channels charge the price returned by the update call, which follows the
			// address just chosen.
			info.totalFee = truePrice;
			PayTools.getInstance().payByWx(info);
		} else if (PAYCHANNEL_ALI == payChannel) {
			// Alipay gets the plain order code, and its outcome is reported through mHandler.
			PayTools.getInstance().payByAli(mContext, mContext.getResources().getString(R.string.kyzz),
					goodsDescription, truePrice, requestOrder.getOrderCode(), ServerUrl.ALI_NOTIFY,
					mHandler);
		}
	}

	@Override
	public void onLocalPaySuccess() {
		// Hides pay, channel chooser and cancel so the order cannot be paid or cancelled again
		// from this page.
		btn_pay.setVisibility(View.GONE);
		layout_choose_pay_channal.setVisibility(View.GONE);
		btn_cancle.setVisibility(View.GONE);
		if (listAdapter != null) {
			listAdapter.remove(passOder);
		}
	}

	@Override
	public void updateAddress(Address addr) {
		// Stored address is the one updateOrder and a zero-price pay post.
		this.address = addr;
		tv_name.setText(address.getAddressee());
		tv_phone.setText(address.getPhone());
		tv_addr.setText(address.getDetail());
	}

	@Override
	public void exec() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", String.valueOf(passOder.getId()));
		CommonHttpRequest.request(ServerUrl.ORDER_DETAIL, params, true, new MyHttpListener() {
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				if (jsonObject.getIntValue("result") == 1) {
					JSONArray cartList = jsonObject.getJSONArray("cartList");
					JSONArray addressList = jsonObject.getJSONArray("addressList");
					JSONArray orderList = jsonObject.getJSONArray("orderList");
					// Only the first address is kept; a missing or empty array leaves address as
					// it was.
					if (addressList != null) {
						List<Address> addresses = JSON.parseArray(addressList.toJSONString(), Address.class);
						if (addresses != null && addresses.size() > 0) {
							address = addresses.get(0);
						}
					}
					carts = JSON.parseArray(cartList.toJSONString(), CartItem.class);
					for (CartItem item : carts) {
						// For example, names Tea and Cup give "Tea,Cup,". Each successful exec
						// appends again to the existing text.
						goodsDescription += item.getGoodsName() + ",";
					}
					// Only the first order of the response is used.
					requestOrder = JSON.parseArray(orderList.toJSONString(), Order.class).get(0);
					setDataToPage();
				}
			}

			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext, false);
	}

	/**
	 * 设置详细页面数据
	 */
	private void setDataToPage() {
		// 判断状态 显示不同按钮
		switch (requestOrder.getPaymentStatus()) {
		// Statuses 0, 2 and 3 each have their own buttons; 1, 5 and 6 only show the service
		// button; any other status shows none.
		case 0: // 未支付
			btn_call_service.setVisibility(View.VISIBLE);
			btn_pay.setVisibility(View.VISIBLE);
			btn_cancle.setVisibility(View.VISIBLE);
			layout_choose_pay_channal.setVisibility(View.VISIBLE);
			ll_change_addr.setVisibility(View.VISIBLE);
			break;
		case 2: // 待收货
			btn_call_service.setVisibility(View.VISIBLE);
			btn_receive.setVisibility(View.VISIBLE);
			break;
		case 3: // 已完成
			btn_call_after.setVisibility(View.VISIBLE);
			break;
		case 1:
			btn_call_service.setVisibility(View.VISIBLE);
			break;
		case 5:
			btn_call_service.setVisibility(View.VISIBLE);
			break;
		case 6:
			btn_call_service.setVisibility(View.VISIBLE);
			break;
		}

		if (address != null) {
			tv_addr.setText(address.getDetail());
			tv_name.setText(address.getAddressee());
			tv_phone.setText(address.getPhone());
		}
		lv_pros.setAdapter(
				new OrderProductsAdapter(mContext, carts, mContext.getResources().getColor(R.color.white)));

		// Rows plus a 1.2-pixel allowance between rows: with 3 items and proCellHeight 244, the
		// height is 2 × 1.2 + 3 × 244 = 734.4, truncated to 734.
		lv_pros.getLayoutParams().height = (int) ((carts.size() - 1) * 1.2 + carts.size() * proCellHeight);
		tv_exp_name.setText("快递名称：" + requestOrder.getExpressName());
		tv_exp_no.setText("快递单号：" + requestOrder.getExpressNo());
		tv_exp_price.setText(Global.RMB + requestOrder.getSendPrice());
		tv_price.setText(Global.RMB + requestOrder.getGoodsPrice());
		tv_score.setText(Global.RMB +requestOrder.getUseIntegral());
		tv_pay_money.setText(Global.RMB + requestOrder.getPrice());
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean showBottomBar() {
		return false;
	}

	@Override
	public boolean showTitleBar() {
		initTitle(true, "订单详情", false);
		return true;
	}
}
