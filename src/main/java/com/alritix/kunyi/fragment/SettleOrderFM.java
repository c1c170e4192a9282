/*
 * Confirms an order before payment: shows the delivery address, items, fees and totals, and lets
 * the user spend points, choose Alipay or WeChat Pay and add a remark. The JSONObject constructor
 * parses the address, order and cart lists and derives what the held points are worth; initViews
 * renders them, and initEvents keeps the payable total in step with the points field. btn_go leads
 * to updateOrder, which checks the address and points and posts the order update. It then either
 * confirms a zero payment or hands the server's price to pay for the chosen channel.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.OrderProductsAdapter;
import com.alritix.kunyi.bean.Address;
import com.alritix.kunyi.bean.CartItem;
import com.alritix.kunyi.bean.Order;
import com.alritix.kunyi.bean.PayInfo;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.DisplayUtils;
import com.alritix.kunyi.util.Global;
import com.alritix.kunyi.util.PayTools;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 *订单确认
 */
public class SettleOrderFM extends BaseFragment {

	@SView(id = R.id.ll_change_addr) View ll_change_addr;
	@SView(id = R.id.tv_name) TextView tv_name;
	@SView(id = R.id.tv_phone) TextView tv_phone;
	@SView(id = R.id.tv_addr) TextView tv_addr;
	@SView(id = R.id.lv_pros) ListView lv_pros;
	@SView(id = R.id.et_score) EditText et_score;
	@SView(id = R.id.tv_score) TextView tv_score;
	@SView(id = R.id.tv_dilivery_price) TextView tv_dilivery_price;
	@SView(id = R.id.tv_total_money_1) TextView tv_total_money_1;
	@SView(id = R.id.et_remark) EditText et_remark;
	@SView(id = R.id.tv_total_money_2) TextView tv_total_money_2;
	@SView(id = R.id.btn_go) View btn_go;
	@SView(id = R.id.ll_ali) View ll_ali;
	@SView(id = R.id.ll_wechat) View ll_wechat;
	@SView(id = R.id.iv_check_ali) ImageView iv_check_ali;
	@SView(id = R.id.iv_check_wechat) ImageView iv_check_wechat;
	
	private String goodsDescription = "";
	/**
	 * Points the user holds, from the "integral" field.
	 */
	private int integral;
	/**
	 * Money value of one point; useScore * integralRatio is the deduction taken off the price.
	 */
	private Float integralRatio;
	/**
	 * Points typed into et_score; 0 when the field does not parse as an integer.
	 */
	private int useScore;
	/**
	 * Money the held points are worth, truncated to int: 250 points at 0.01 give 2, not 2.5.
	 */
	private int totalRMBIntegral;
	
	// 1: Alipay, 2: WeChat Pay
	private int payChannel;
	/**
	 * Height of one product row in pixels, set in onCreateView from 122dp.
	 */
	private int proCellHeight;
	public SettleOrderFM(){ }
	private Address address;
	private Order order;
	private List<CartItem> cartList;
	/**
	 * addressList may be empty, which leaves address null until one is chosen. Only the first
	 * entry of orderList is used, so it must hold at least one order.
	 */
	public SettleOrderFM(JSONObject jsonObject){
		this.integral = jsonObject.getIntValue("integral");
		this.integralRatio = jsonObject.getFloat("integralRatio");
		this.totalRMBIntegral = (int) (integral * integralRatio);
		List<Address> addressList = JSON.parseArray(jsonObject.getJSONArray("addressList").toString(), Address.class);
		if(addressList != null && addressList.size() > 0) address = addressList.get(0);
		order = JSON.parseArray(jsonObject.getJSONArray("orderList").toString(), Order.class).get(0);
		this.cartList = JSON.parseArray(jsonObject.getJSONArray("cartList").toString(), CartItem.class);
		// Builds the item names used as the payment subject; each name is followed by a comma,
		// e.g. "A,B,".
		for (CartItem cartItem : cartList) {
			goodsDescription += (cartItem.getGoodsName() + ",");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	setContentView(R.layout.fm_settle_order);
    	proCellHeight = DisplayUtils.dip2px(mContext, 122);
		return getContentView();
	}

	@Override
	void initViews() {
		// Alipay is the default channel, matching the checked icons set below.
		payChannel = PAYCHANNEL_ALI;
		showTitleBar();
		if(address != null){
			tv_name.setText(address.getAddressee());
			tv_phone.setText(address.getPhone());
			tv_addr.setText(address.getDetail());
		}
		tv_dilivery_price.setText("快递"+order.getSendPrice()+"元");
		tv_total_money_1.setText(Global.RMB + order.getPrice());
		tv_score.setText("可用"+integral+"积分抵"+Global.RMB+totalRMBIntegral);
		tv_total_money_2.setText(Global.RMB + order.getPrice());
		iv_check_ali.setImageResource(R.drawable.pay_select);
		iv_check_wechat.setImageResource(R.drawable.pay_unselect);
		lv_pros.setAdapter(new OrderProductsAdapter(mContext, cartList, mContext.getResources().getColor(R.color.white)));
		// Sets the list tall enough for every row plus 1.2 per gap, e.g. 3 items give 3 *
		// proCellHeight + 2.4, truncated to int.
		lv_pros.getLayoutParams().height =(int) (proCellHeight * cartList.size() + (cartList.size()-1)*1.2);
	}

	@Override
	void initEvents() {
		et_score.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			} 
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit. A non-numeric or empty field resets useScore to 0 and
				// restores the full price; otherwise the new total shows only when the points are
				// held and the deduction does not exceed the price.
				String text = et_score.getText().toString().trim();
				try{
					useScore = Integer.parseInt(text);
					// After either toast useScore keeps the out-of-range value; updateOrder
					// repeats both checks before sending.
					if(useScore > integral){
						ToastUtils.show(mContext, "积分不够");
					}else if(payableCents() < 0){
						ToastUtils.show(mContext, "使用的抵扣不能大于总额");
					}else{
						// Converts cents back to yuan: price 10.5 with 100 points at 0.01 gives
						// 950 cents, shown as 9.5.
						tv_total_money_2.setText(Global.RMB + payableCents() / 100f);
					}
				}catch(Exception ex){
					useScore = 0;
					tv_total_money_2.setText(Global.RMB + order.getPrice());
				}
			}
		});
		ll_change_addr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(new AddressListFM(SettleOrderFM.this));
			}
		});
		ll_ali.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches only when WeChat is selected, so repeated taps change nothing.
				if(PAYCHANNEL_WECHAT == payChannel){
					payChannel = PAYCHANNEL_ALI;
					iv_check_ali.setImageResource(R.drawable.pay_select);
					iv_check_wechat.setImageResource(R.drawable.pay_unselect);
				}
			}
		});
		ll_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PAYCHANNEL_ALI == payChannel){
					payChannel = PAYCHANNEL_WECHAT;
					iv_check_ali.setImageResource(R.drawable.pay_unselect);
					iv_check_wechat.setImageResource(R.drawable.pay_select);
				}
			}
		});
		btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateOrder();
			}
		});
	}
	

	@Override
	public void exec() {
		payChannel = PAYCHANNEL_ALI;
	}
	@Override
	public void updateAddress(Address addr) {
		this.address = addr;
		tv_name.setText(address.getAddressee());
		tv_phone.setText(address.getPhone());
		tv_addr.setText(address.getDetail());
	}

	/** The payable amount in cents, the price minus points times ratio, so that float rounding leaves no remainder. */
	private long payableCents() {
		return Math.round((order.getPrice() - useScore * integralRatio) * 100);
	}

	private void updateOrder() {
		// Checks run in order: address, points held, then a non-negative payable amount; the first
		// failure shows its toast and nothing is sent.
		if(address == null){
			ToastUtils.show(mContext, "请选择收货地址");
		}else if(useScore > integral){
			ToastUtils.show(mContext, "积分不够");
		}else if(payableCents() < 0){
			ToastUtils.show(mContext, "使用的抵扣不能大于总额");
		}else{
			final HashMap<String, String> param = new HashMap<String, String>();
			param.put("addressId", String.valueOf(address.getId()));
			param.put("orderId", String.valueOf(order.getId()));
			param.put("useIntegral", String.valueOf(useScore));
			param.put("remark", et_remark.getText().toString().trim());
			// A zero payable amount asks for confirmation and skips the payment SDK; the order
			// detail opens only if the server also returns result 1 and price 0.
			if(payableCents() == 0){
				CommonUtils.createTwoButtonDialog(mContext, "实际付款金额为0，确认购买吗？", "是", "否", new CommonUtils.TwoButtonDialogListenner() {
					@Override
					public void onConfirm() {
						CommonHttpRequest.request(ServerUrl.UPDATE_ORDER, param, true, new MyHttpListener() {
							@Override
							public void onSuccess(String response) {
								JSONObject jsonObject = JSONObject.parseObject(response);
								if(jsonObject.getIntValue("result")==1 && jsonObject.getFloat("price") == 0){
									onLocalPaySuccess();
								}
							}
							@Override
							public void onFail(VolleyError error) {}
						}, mContext, true);
					}
					@Override
					public void onCancel() {}
				});
			}else{
				CommonHttpRequest.request(ServerUrl.UPDATE_ORDER, param, true, new MyHttpListener() {
					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject = JSONObject.parseObject(response);
						if(jsonObject.getIntValue("result")==1){
							// Pays the server's price, not the locally computed one, and shows it
							// as the total; a price of 0 or less starts no payment.
							float price = jsonObject.getFloat("price");
							if(price > 0){
								tv_total_money_2.setText(Global.RMB + price);
								pay(price);
							}
						}
					}
					@Override
					public void onFail(VolleyError error) {
					}
				}, mContext, true);
			}
		}
	}

	private void pay(float price){
		if(PAYCHANNEL_WECHAT == payChannel){
			PayInfo info = new PayInfo();
			info.mContext = mContext;
			info.notify_url = ServerUrl.WECHAT_NOTIFY;
			// The timestamp suffix gives each WeChat attempt its own id for the same order code.
			info.oid = order.getOrderCode() + "_" + System.currentTimeMillis();
			info.subject = goodsDescription;
			info.totalFee = price;
			PayTools.getInstance().payByWx(info);
		}else if(PAYCHANNEL_ALI == payChannel){
			// Alipay gets the app name string, the item names, the server price, the order code,
			// the notify URL and mHandler.
			PayTools.getInstance().payByAli(mContext, mContext.getResources().getString(R.string.kyzz),
					goodsDescription, price, order.getOrderCode(), ServerUrl.ALI_NOTIFY, mHandler);
		}
	}
	
	@Override
	public void onLocalPaySuccess(){
		backward();
		jumpTo(new OrderDetailFM(order, null));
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
		initTitle(true, "订单结算", false);
		return true;
	}

}
