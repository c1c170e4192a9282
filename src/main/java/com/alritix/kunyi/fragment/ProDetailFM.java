/*
 * Shows one product's detail page and lets the user put a chosen variant in the cart. exec fetches
 * the product by goodsId, caches it in product, and fills the picture gallery, name, prices,
 * stock, favourite icon, the intro WebView and the cart badge. Tapping add-to-cart opens an
 * animated choose panel and fetches a nested tree of spec options; paraSelectIndex holds one
 * chosen index per level, and proParaLayout rebuilds the option rows from it and takes price,
 * stock and id from the deepest selected option. The confirm button sends addNum and chooseParaId
 * to the cart endpoint. Share, favourite, add-to-cart and the choose panel send no request while
 * product is still null.
 */
package com.alritix.kunyi.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.TopGalleryAdapter;
import com.alritix.kunyi.bean.ImageAd;
import com.alritix.kunyi.bean.Product;
import com.alritix.kunyi.bean.ProductPara;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.huanxin.Constant;
import com.alritix.kunyi.huanxin.LoginHuanxin;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.DisplayUtils;
import com.alritix.kunyi.util.Global;
import com.alritix.kunyi.util.MyWebChromeClient;
import com.alritix.kunyi.util.MyWebViewClient;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.AutoLineLayout;
import com.alritix.kunyi.view.MyGallery;
import com.alritix.kunyi.view.MyLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProDetailFM extends BaseFragment {

	@SView(id = R.id.btn_add2cart)
	View btn_add2cart;
	@SView(id = R.id.btn_choose_add2cart)
	View btn_choose_add2cart;
	@SView(id = R.id.fl_web_imgs)
	MyGallery fl_web_imgs;
	@SView(id = R.id.tv_name)
	TextView tv_name;
	@SView(id = R.id.tv_price)
	TextView tv_price;
	@SView(id = R.id.tv_price_before)
	TextView tv_price_before;
	@SView(id = R.id.tv_left_num)
	TextView tv_left_num;
	@SView(id = R.id.btn_back)
	View btn_back;
	@SView(id = R.id.btn_collect)
	View btn_collect;
	@SView(id = R.id.btn_cart)
	View btn_cart;
	@SView(id = R.id.btn_service)
	View btn_service;
	/**
	 * Product id used for the detail, params and share requests; onCreateView reloads it from the
	 * arguments.
	 */
	private int goodsId;
	@SView(id = R.id.iv_collect)
	ImageView iv_collect;
	@SView(id = R.id.iv_more)
	View iv_more;
	/**
	 * URL of the first intro picture, set in setDataToPage and downloaded by share as the message
	 * thumbnail.
	 */
	private String shareThumb;
	@SView(id = R.id.iv_choose)
	SimpleDraweeView iv_choose;// 选购界面的图片
	@SView(id = R.id.tv_choose_price)
	TextView tv_choose_price;// 选购界面的价格
	@SView(id = R.id.tv_choose_price_before)
	TextView tv_choose_price_before;// 选购界面的原价
	@SView(id = R.id.layout_choose)
	View layout_choose;
	@SView(id = R.id.choose_bg)
	View choose_bg;
	@SView(id = R.id.choose_content)
	View choose_content;
	@SView(id = R.id.tv_choose_left_num)
	TextView tv_choose_left_num;
	@SView(id = R.id.ll_types)
	LinearLayout ll_para_types;
	@SView(id = R.id.iv_plus)
	View iv_plus;
	@SView(id = R.id.iv_minus)
	View iv_minus;
	@SView(id = R.id.tv_add_num)
	TextView tv_add_num;
	@SView(id = R.id.web_view)
	WebView web_view;// 详情
	@SView(id = R.id.tv_cart_num)
	TextView tv_cart_num;// 购物车商品数量
	// 动画
	private Animation anim_hide;
	private Animation anim_right_in;
	private Animation anim_right_out;
	private Animation anim_show;
	/**
	 * Quantity for the cart request; reset to 1 each time options load. The plus button caps it at
	 * showLeft, the minus button can lower it to 0, and addOrder2Cart refuses 0.
	 */
	private int addNum = 1;// 添加到购物车的商品数量
	/**
	 * One listener shared by every option chip; it reads the "level,index" tag that proParaLayout
	 * puts on each chip.
	 */
	private View.OnClickListener choosTypeClick;
	private int typeHorSpace;
	private int typeVerSpace;
	private int typeHeight;
	/**
	 * Holds one entry per spec level, sized in setDataToChooseLayout by following first children;
	 * proParaLayout renders no more levels than this list has entries.
	 */
	private List<Integer> paraSelectIndex;// 各层规格选择的索引
	/**
	 * Id of the option selected at the deepest rendered level, sent as paraCountId; stays 0 until
	 * proParaLayout has run.
	 */
	private int chooseParaId = 0;// 选定规格的ID

	/**
	 * Top spec level; each ProductPara may hold a child list that forms the next level.
	 */
	private List<ProductPara> paraCountList;// 多层规格属性数据
	/**
	 * Stock of the selected option; it is 0 until options load, so until then the plus button
	 * refuses.
	 */
	private int showLeft;// 当前页面显示的剩余量
	/**
	 * Null until exec succeeds; most actions check it before acting.
	 */
	Product product;// 缓存的product

	public ProDetailFM() {
		super();
	}

	/**
	 * The goodsId passed here is the one used for detail, params and share requests. It is kept in
	 * the arguments too, so a page the system recreates through the no-argument constructor has it.
	 */
	public ProDetailFM(int goodsId) {
		super();
		this.goodsId = goodsId;
		setArguments(new Bundle());
		getArguments().putInt("goodsId", goodsId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		goodsId = getArguments().getInt("goodsId");
		setContentView(R.layout.fm_pro_detail);
		anim_hide = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide);
		anim_right_out = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_right_out);
		anim_right_in = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_right_in);
		anim_show = AnimationUtils.loadAnimation(mContext, R.anim.anim_show);
		// Chip spacing and height are converted from dp to pixels once here and handed to each
		// AutoLineLayout row in proParaLayout.
		typeHorSpace = DisplayUtils.dip2px(mContext, 11);
		typeVerSpace = DisplayUtils.dip2px(mContext, 11);
		typeHeight = DisplayUtils.dip2px(mContext, 26);
		paraSelectIndex = new ArrayList<Integer>();
		return getContentView();
	}

	@Override
	void initViews() {
		// The intro page runs with JavaScript on; default zoom follows the density bucket: high
		// gives FAR, medium gives MEDIUM, any other density gives CLOSE.
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new MyWebViewClient());
		web_view.setWebChromeClient(new MyWebChromeClient(mContext, null));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int density = dm.densityDpi;
		if (density == DisplayMetrics.DENSITY_HIGH) { // 'high'
			web_view.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.FAR);
		} else if (density == DisplayMetrics.DENSITY_MEDIUM) { // 'medium'
			web_view.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.MEDIUM);
		} else {
			web_view.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.CLOSE);
		}
	}

	@Override
	void initEvents() {
		// 更多的点击事件
		iv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShareWindow();
			}
		});

		// 返回点击事件
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backward();
			}
		});

		btn_add2cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseLayout();
			}
		});

		// 确认点击事件
		btn_choose_add2cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addOrder2Cart();
			}
		});

		// 点击背景隐藏选购界面
		choose_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideChooseLayout();
			}
		});

		// 选项点击事件
		choosTypeClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0,1 -> 第0个字段的第1个值
				String tag = (String) v.getTag();
				String[] levelAndIndex = tag.split(",");
				int level = 0;
				int index = 0;
				if (levelAndIndex.length > 1) {
					level = Integer.parseInt(levelAndIndex[0]);
					index = Integer.parseInt(levelAndIndex[1]);
				}
				// The layout is rebuilt only when the choice changes. Rebuilding re-derives the
				// lower levels, because a new choice can lead to a branch with a different number
				// of values.
				if (paraSelectIndex.get(level) != index) {
					paraSelectIndex.set(level, index);
					proParaLayout();
				}
			}
		};

		// +点击事件
		iv_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With showLeft 3 and addNum 3, a tap only shows a toast, so this button never
				// lifts the quantity above the stock.
				if (addNum >= showLeft) {
					ToastUtils.show(mContext, "不能再加了");
				} else {
					addNum += 1;
					tv_add_num.setText(String.valueOf(addNum));
				}
			}
		});
		// -点击事件
		iv_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The floor here is 0, not 1; a quantity of 0 is caught when the order is sent.
				if (addNum == 0) {
					ToastUtils.show(mContext, "不能再减了");
				} else {
					addNum -= 1;
					tv_add_num.setText(String.valueOf(addNum));
				}
			}
		});

		// 收藏
		btn_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collectPro();
			}
		});

		// 联系客服
		btn_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Contacting service needs a user name; without one the account page opens instead
				// of the chat activity.
				if (TextUtils.isEmpty(mContext.getUserName())) {
					ToastUtils.show(mContext, "请先完善用户信息");
					jumpTo(new MyAccountFM());
				} else {
					mContext.startActivity(new Intent(mContext,
							LoginHuanxin.class).putExtra("message_to", Constant.MESSAGE_TO_PRE_SALES));
				}
			}
		});

		//购物车按钮事件
		btn_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening the cart checks login state, not the user name that other actions check.
				if (!mContext.isLogin()) {
					ToastUtils.show(mContext, "请先登录");
					jumpTo(new LoginFM());
				} else {
					jumpTo(new CartFMCanBack());
				}
			}
		});
	}

	@Override
	public void share(final int scene) {
		// Nothing is shared before the detail has loaded, since the description is the product
		// name.
		if (product == null) {
			return;
		}
		MyLoading.getLoadingDialog(mContext).show();
		// Downloading the thumbnail blocks, so the message is built off the main thread. The
		// request is then posted to mHandler as what SHARE, which performs the send.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				// The shared link is the SHARE_GOOD base with the goodsId appended.
				webpage.webpageUrl = ServerUrl.SHARE_GOOD + goodsId;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "坤忆制造——源于自然，吾善制皮";
				msg.description = product.getName();
				Bitmap imgBitmap = CommonUtils.getImgDataFromUrl(shareThumb);
				// When the thumbnail download gives no bitmap, the launcher icon is used instead.
				if (imgBitmap == null) {
					imgBitmap = BitmapFactory.decodeResource(mContext
							.getResources(), R.drawable.ic_launcher);
				}
				msg.setThumbImage(imgBitmap);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "transaction"; // transaction字段用于唯一标识一个请求
				req.message = msg;
				req.scene = scene;
				// 交给主线程处理分享请求
				Message message = mHandler.obtainMessage();
				message.what = SHARE;
				message.obj = req;
				mHandler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void exec() {
		// The first entry of goodsList becomes product and fills the page; an empty list leaves
		// product null and the page unfilled. The cart badge is updated either way.
		HashMap<String, String> prams = new HashMap<String, String>();
		prams.put("goodsId", String.valueOf(goodsId));
		CommonHttpRequest.request(ServerUrl.PRO_DETAIL, prams, false,
				new MyHttpListener() {
					@Override
					public void onSuccess(String result) {
						JSONObject jsonObject = JSONObject.parseObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("goodsList");
						List<Product> goodsList = JSON.parseArray(
								jsonArray.toJSONString(), Product.class);
						if (goodsList != null && goodsList.size() > 0) {
							product = goodsList.get(0);
							setDataToPage();
						}
						// If the response has no cartCount, fastjson's getIntValue gives 0 and the
						// badge is hidden.
						int cartCount = JSONObject.parseObject(result)
								.getIntValue("cartCount");
						if (cartCount <= 0) {
							tv_cart_num.setVisibility(View.GONE);
						} else {
							tv_cart_num.setVisibility(View.VISIBLE);
							tv_cart_num.setText(String.valueOf(cartCount));
						}
					}

					@Override
					public void onFail(VolleyError error) {
					}
				}, mContext, false);
	}

	/**
	 * Toggles the favourite flag: agreed == 1 sends the uncollect request, anything else sends
	 * collect. The user name is checked first, and nothing is sent before product has loaded.
	 */
	private void collectPro() {
		if (TextUtils.isEmpty(mContext.getUserName())) {
			ToastUtils.show(mContext, "请先完善用户信息");
			jumpTo(new MyAccountFM());
		} else {
			if (product != null) {
				String url;
				if (product.getAgreed() == 1) {// 取消收藏
					url = ServerUrl.PRO_UNCOLLECT;
				} else {
					url = ServerUrl.PRO_COLLECT;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("goodsId", String.valueOf(product.getId()));
				CommonHttpRequest.request(url, params, true,
						new MyHttpListener() {
							@Override
							public void onSuccess(String result) {
								JSONObject jsonObject = JSONObject
										.parseObject(result);
								int resultCode = jsonObject.getIntValue("result");
								// Local state and icon change only when the server answers result
								// 1; on any other answer the old flag and icon stay.
								if (resultCode == 1) {
									if (product.getAgreed() == 1) {// 取消收藏
										product.setAgreed(0);
										iv_collect.setImageResource(R.drawable.pro_collect_off);
									} else {// 收藏成功
										product.setAgreed(1);
										iv_collect.setImageResource(R.drawable.pro_collect_on);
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

	/**
	 * 选购界面添加到购物车
	 */
	private void addOrder2Cart() {

		// Needs a user name, a loaded product and a positive quantity; the variant sent is
		// chooseParaId from the last proParaLayout pass.
		if (TextUtils.isEmpty(mContext.getUserName())) {
			ToastUtils.show(mContext, "请先完善用户信息");
			jumpTo(new MyAccountFM());
		} else {
			if (product != null) {
				if (addNum <= 0) {
					ToastUtils.show(mContext, "请填写购买数量");

				} else {
					HashMap<String, String> prams = new HashMap<String, String>();
					prams.put("count", String.valueOf(addNum));
					prams.put("paraCountId", String.valueOf(chooseParaId));
					CommonHttpRequest.request(ServerUrl.ADD_TO_CART, prams,
							true, new MyHttpListener() {
								@Override
								public void onSuccess(String result) {
									JSONObject jsonObject = JSONObject
											.parseObject(result);
									int resultCode = jsonObject.getIntValue("result");
									// On success the panel closes and a dialog asks whether to
									// open the cart now.
									if (resultCode == 1) {
										ToastUtils.show(mContext,
												"添加成功");
										hideChooseLayout();
										gotoCartDialog();

									}
								}

								@Override
								public void onFail(VolleyError error) {
								}
							}, mContext, true);
				}
			}
		}
	}

	/**
	 * 加入购物车之后，询问是否去购物车查看
	 */
	private void gotoCartDialog() {
		CommonUtils.createTwoButtonDialog(mContext, "现在就去购物车查看吗？", "是", "否",
				new CommonUtils.TwoButtonDialogListenner() {

					@Override
					public void onConfirm() {
						jumpTo(new CartFMCanBack());
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 显示选购界面
	 */
	private void showChooseLayout() {
		// The panel becomes visible and animates in before the params arrive, so until the
		// response its views keep what the previous opening showed.
		if (product != null) {
			choose_bg.startAnimation(anim_show);
			choose_content.startAnimation(anim_right_in);
			layout_choose.setVisibility(View.VISIBLE);
			HashMap<String, String> prams = new HashMap<String, String>();
			prams.put("goodsId", String.valueOf(goodsId));
			CommonHttpRequest.request(ServerUrl.PRO_DETAIL_PARAMS, prams,
					true, new MyHttpListener() {
						@Override
						public void onSuccess(String result) {
							JSONObject jsonObject = JSONObject
									.parseObject(result);
							setDataToChooseLayout(jsonObject);
						}

						@Override
						public void onFail(VolleyError error) {
						}
					}, mContext, false);
		}
	}

	private void setDataToChooseLayout(JSONObject jsonObject) {
		JSONArray goodsArray = jsonObject.getJSONArray("goodsList");
		List<Product> goodsList = JSON.parseArray(goodsArray.toJSONString(),
				Product.class);
		// The panel's picture and prices come from the first goods entry; the struck-through
		// original price is hidden when it is 0 or less or equal to the price.
		if (goodsList != null && goodsList.size() > 0) {
			Product pro_c = goodsList.get(0);
			iv_choose.setImageURI(Uri.parse(pro_c.getCoverPicture()));
			tv_choose_price.setText(Global.RMB + pro_c.getPrice());
			tv_choose_price_before.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
			if (pro_c.getOriginalPrice() <= 0
					|| pro_c.getOriginalPrice() == pro_c.getPrice()) {
				tv_choose_price_before.setVisibility(View.INVISIBLE);
			} else {
				tv_choose_price_before.setText(Global.RMB
						+ pro_c.getOriginalPrice());
			}
		}
		JSONArray paraArray = jsonObject.getJSONArray("paraCountList");
		// 规格的属性
		paraCountList = JSON.parseArray(
				paraArray.toJSONString(), ProductPara.class);
		// Counts levels by following the first child at each level. For colours that each hold
		// sizes, this gives two levels and paraSelectIndex [0, 0].
		List<ProductPara> tempCountList = paraCountList;
		if (tempCountList != null && tempCountList.size() > 0) {
			paraSelectIndex.clear();
			while (true) {
				paraSelectIndex.add(0);// 初始化为0
				tempCountList = tempCountList.get(0).getList();
				if (tempCountList == null || tempCountList.size() <= 0) {
					break;
				}
			}
		}
		// Each opening starts again at quantity 1 and the first value of every level.
		addNum = 1;
		proParaLayout();
	}

	/**
	 * 根据多层规格属性列表生成选购布局
	 */
	private void proParaLayout() {
		// Rows are rebuilt from scratch, so old chips and their selection colours never linger.
		ll_para_types.removeAllViews();
		List<ProductPara> tempCountList = paraCountList;
		if (tempCountList != null && tempCountList.size() > 0) {
			int level = 0;
			// 根据实际产品进行赋值
			float showPrice = 0;
			float showOriPrice = 0;
			// Each pass renders one level: a title from its first entry's paraName and one chip
			// per value. It then descends into the selected value's children. It stops when there
			// are no children or when level reaches the size of paraSelectIndex.
			while (true) {
				View typeView = View.inflate(mContext, R.layout.inc_pro_choose_type, null);
				TextView title = (TextView) typeView.findViewById(R.id.tv);
				AutoLineLayout ll_auto = (AutoLineLayout) typeView
						.findViewById(R.id.ll_auto);
				ll_auto.setTag(level);
				ll_auto.setChildViewWidthSpace(typeHorSpace);
				ll_auto.setChildHeightSpace(typeVerSpace);
				ll_auto.setChildHeight(typeHeight);
				ll_auto.setChildWidthRatio(22);
				title.setText(tempCountList.get(0).getParaName());
				for (int i = 0; i < tempCountList.size(); i++) {
					// 防止选中索引超出当前层的值数量
					if (paraSelectIndex.get(level) >= tempCountList.size()) {
						paraSelectIndex.set(level, 0);
					}
					ProductPara para = tempCountList.get(i);
					TextView tv = new TextView(mContext);
					tv.setGravity(android.view.Gravity.CENTER);
					tv.setText(para.getPara());
					tv.setPadding(0, 5, 0, 0);
					tv.setTag(level + "," + i);
					if (i == paraSelectIndex.get(level)) {
						tv.setBackgroundResource(R.drawable.choose_type_on);
						tv.setTextColor(mContext.getResources().getColor(
								R.color.txt_money_red));
						// These values are overwritten at each level, so the deepest selected
						// option sets the shown price, the stock and the id. For example, colour 1
						// then size 0 takes its values from size 0 under colour 1.
						showPrice = para.getPrice();
						showOriPrice = para.getOriginalPrice();
						showLeft = para.getLeftCount();
						chooseParaId = para.getId();
					} else {
						tv.setBackgroundResource(R.drawable.choose_type_off);
						tv.setTextColor(mContext.getResources().getColor(
								R.color.txt_black));
					}
					tv.setOnClickListener(choosTypeClick);
					ll_auto.addView(tv);
				}
				ll_para_types.addView(typeView);
				// The descent uses the index after any reset above, so it always lands on a value
				// that exists.
				tempCountList = tempCountList.get(paraSelectIndex.get(level))
						.getList();
				level += 1;
				if (tempCountList == null || tempCountList.size() <= 0
						|| paraSelectIndex.size() <= level) {
					break;
				}
			}
			// These replace the prices set in setDataToChooseLayout with the selected option's
			// values.
			tv_choose_price.setText(Global.RMB + showPrice);
			tv_choose_price_before.setText(Global.RMB + showOriPrice);
			tv_choose_left_num.setText("库存: " + showLeft + "件");
			tv_add_num.setText(String.valueOf(addNum));
		}
	}

	/**
	 * The slide-out animation plays while the panel is set invisible; the panel's views keep their
	 * contents for the next opening.
	 */
	private void hideChooseLayout() {
		choose_bg.startAnimation(anim_hide);
		choose_content.startAnimation(anim_right_out);
		layout_choose.setVisibility(View.INVISIBLE);
	}

	private void setDataToPage() {
		web_view.loadUrl(product.getIntroUrl());
		final List<String> topPicture = product.getIntroPicture();
		// The first intro picture doubles as the share thumbnail.
		shareThumb = topPicture.get(0);
		List<ImageAd> events = new ArrayList<ImageAd>();
		for (String pic : topPicture) {
			events.add(new ImageAd(pic));
		}
		fl_web_imgs.setPagerAdapter(mContext, events, 1.0f,
				new TopGalleryAdapter.OnPageClickListener() {
			@Override
			public void onPageClick(int curPage) {
				// Taking curPage modulo the picture count maps any page position the gallery
				// reports to an index in topPicture.
				mContext.add(new BigPicsFM(curPage % topPicture.size(), topPicture, false, null));
			}
		});
		tv_name.setText(product.getName());
		tv_price.setText(Global.RMB + product.getPrice());
		tv_price_before.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
		// Same rule as in the choose panel: an original price that is 0 or less, or equal to the
		// price, is hidden.
		if (product.getOriginalPrice() <= 0
				|| product.getOriginalPrice() == product.getPrice()) {
			tv_price_before.setVisibility(View.INVISIBLE);
		} else {
			tv_price_before.setText(Global.RMB + product.getOriginalPrice());
		}
		tv_left_num.setText("库存: " + product.getLeftCount() + "件");
		// The icon follows the agreed flag, which collectPro flips after a successful request.
		if (product.getAgreed() == 1) {
			iv_collect.setImageResource(R.drawable.pro_collect_on);
		} else {
			iv_collect.setImageResource(R.drawable.pro_collect_off);
		}
	}

	@Override
	public void onFragmentResume() {
		// The gallery handler stopped in onPause is resumed here; the null check covers a resume
		// before views are bound.
		if (fl_web_imgs != null) {
			fl_web_imgs.resumeHandler();
		}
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
		return false;
	}

	@Override
	public boolean onBackward() {
		// Back first closes an open choose panel and consumes the event; only otherwise does
		// normal back navigation run.
		if (layout_choose.getVisibility() == View.VISIBLE) {// 选购的布局显示着就隐藏起来
			hideChooseLayout();
			return true;
		}
		return super.onBackward();
	}

	@Override
	public void onPause() {
		super.onPause();
		fl_web_imgs.stopHandler();
	}

}
