/*
 * Builds every backend endpoint address the app calls as a public static string, each formed by
 * appending a service path to one base URL. The base comes from the system property kunyi.server
 * when it is set, and otherwise from a built-in default ending in ww/. All fields are computed
 * once, in textual order, when the class is first initialized. SERVER_IP must therefore stay
 * declared first, and reassigning it later does not change URLs already built.
 */
package com.alritix.kunyi.http;

public class ServerUrl {
	public static String SERVER_IP = System.getProperty("kunyi.server", "http://203.0.113.12/ww/");

	public static String HOME = SERVER_IP + "home/homeService.html";// 商城

	/**
	 * The dynamic list, detail, commit and delete endpoints share the dynamic/ prefix, while
	 * comments, likes, goods, cart and orders below each use their own directory under the same
	 * base.
	 */
	public static String DYNAMIC_LIST = SERVER_IP + "dynamic/dynamicListService.html";// 动态列表

	public static String MY_FOOT_PRINT = SERVER_IP + "dynamic/mineDynamicService.html";// 我的足迹

	public static String DYNAMIC_DETAIL = SERVER_IP + "dynamic/dynamicDetailService.html";// 动态详情

	public static String DYNAMIC_COMMIT = SERVER_IP + "dynamic/commitDynamicService.html";// 动态发布

	public static String DYNAMIC_DEL = SERVER_IP + "dynamic/deleteDynamicService.html";// 动态删除

	public static String DYNAMIC_COMMENT_LIST = SERVER_IP + "dynamicComment/getCommentListService.html";// 动态评论列表

	public static String DYNAMIC_COMMENT_COMMIT = SERVER_IP + "dynamicComment/commitCommentService.html";// 动态评论提交

	public static String DYNAMIC_COMMENT_DEL = SERVER_IP + "dynamicComment/deleteCommentService.html";// 动态评论删除

	public static String LIKE_LIST = SERVER_IP + "dynamicAgree/getAgreeListService.html";// 点赞列表

	public static String LIKE_COMMIT = SERVER_IP + "dynamicAgree/commitAgreeService.html";// 点赞

	public static String LIKE_CANCLE = SERVER_IP + "dynamicAgree/cancelAgreeService.html";// 取消点赞

	public static String AGREE = SERVER_IP + "user/registrationAgreement.html";// 注册协议

	public static String PRO_LIST = SERVER_IP + "goods/goodsListService.html";// 商品列表

	public static String PRO_DETAIL = SERVER_IP + "goods/goodsDetailService.html";// 商品详情

	public static String PRO_DETAIL_PARAMS = SERVER_IP + "goodsParaCount/paraCountService.html";// 商品详情参数

	public static String MY_CART_LIST = SERVER_IP + "goodsCart/getCartListService.html";// 我的购物车

	public static String DELETE_CART_ITEM = SERVER_IP + "goodsCart/deleteCartService.html";// 删除购物车条目

	public static String UPDATE_CART_NUM = SERVER_IP + "goodsCart/updateCartService.html";// 修改购物车数量

	public static String ADD_TO_CART = SERVER_IP + "goodsCart/commitCartService.html";// 加入购物车

	public static String COMMIT_ORDER = SERVER_IP + "goodsOrder/commitOrderService.html";// 提交订单

	public static String CANCLE_ORDER = SERVER_IP + "goodsOrder/cancelOrderService.html";// 取消订单

	public static String RECEIVE_ORDER = SERVER_IP + "goodsOrder/gotGoodsService.html";// 确认收货

	public static String ORDER_DETAIL = SERVER_IP + "goodsOrder/getOrderDetailService.html";// 获取订单详情

	public static String UPDATE_ORDER = SERVER_IP + "goodsOrder/updateOrderDetailService.html";// 修改订单

	public static String CHECK_PAY_STATUS = SERVER_IP + "goodsOrder/getOrderPayStatusService.html";// 支付情况查询

	public static String PRO_COLLECT = SERVER_IP + "goodsCollect/addCollectService.html";// 收藏商品

	public static String PRO_UNCOLLECT = SERVER_IP + "goodsCollect/deleteCollectService.html";// 取消收藏商品

	public static String MY_COLLECTED_PRO = SERVER_IP + "goodsCollect/getCollectListService.html";// 我收藏的商品

	public static String MY_ORDER_NUMS = SERVER_IP + "goodsOrder/paymentStatusCountService.html";// 我的订单数目

	public static String USER_REGISTER = SERVER_IP + "user/registerService.html";// 注册

	public static String USER_LOGIN = SERVER_IP + "user/loginService.html";// 登录

	public static String SET_INVITER = SERVER_IP + "user/setInviteUserService.html";// 填写邀请人

	public static String JOIN_US_GET = SERVER_IP + "vipApply/getVipApplyService.html";// 查询加盟申请

	public static String JOIN_US_SUBMMIT = SERVER_IP + "vipApply/commitVipApplyService.html";// 加盟申请

	public static String CHANGE_PSW = SERVER_IP + "user/changePasswordService.html";// 修改密码

	public static String SMS_VERIFICATION = SERVER_IP + "sms/smsVerificationService.html";// 发送短信验证码

	public static String CHECK_SMSCODE = SERVER_IP + "sms/smsCheckService.html";// 校验短信验证码

	public static String GET_ADDRESS_LIST = SERVER_IP + "address/getAddressListService.html";// 获取地址列表

	public static String ADD_ADDRESS = SERVER_IP + "address/addAddressService.html";// 新增地址

	public static String UPDATE_ADDRESS = SERVER_IP + "address/updateAddressService.html";// 修改地址

	public static String DELETE_ADDRESS = SERVER_IP + "address/deleteAddressService.html";// 删除地址

	public static String MY_ORDER_LIST = SERVER_IP + "goodsOrder/getOrderListService.html";// 我的订单列表

	public static String SERVICE_PHONE = SERVER_IP + "systemSetting/getPhoneService.html";// 客服电话

	public static String PAPGER_LIST = SERVER_IP + "systemNotice/getSystemNoticeListService.html";// 公告系统消息

	public static String MSG_LIST = SERVER_IP + "message/getMessageListService.html";// 系统消息

	public static String DEL_MSG = SERVER_IP + "message/deleteMessageService.html";// 删除系统消息

	/**
	 * Unlike the others, this one swaps the base's last segment: the regex ww/$ replaces only a
	 * trailing ww/ with kyzz/, so the default base becomes .../kyzz/user/integral.html?userId=. A
	 * base not ending in ww/ is used unchanged, and one ending in www/ becomes ...wkyzz/. Callers
	 * append the user id after the final equals sign.
	 */
	public static String SCROE_QUERY = SERVER_IP.replaceFirst("ww/$", "kyzz/") + "user/integral.html?userId=";// 询查积分

	/**
	 * Ends with ?id= so the goods id can be appended directly; SHARE_MOMENT follows the same
	 * pattern for a dynamic's id.
	 */
	public static String SHARE_GOOD = SERVER_IP + "goods/shareGoodsService.html?id=";// 分享商品

	public static String SHARE_MOMENT = SERVER_IP + "dynamic/shareDynamicService.html?id=";// 分享动态

	public static String CUSTOMER_LIST = SERVER_IP + "user/customerUserService.html";// 我的奴隶

	public static String WITHDRAW = SERVER_IP + "cashOut/commitCashOutService.html";// 提现

	/**
	 * A JSP view under the same base rather than a Service.html endpoint.
	 */
	public static String ABOUT_US = SERVER_IP + "views/about_us.jsp";// 关于我们

	public static String CITY_LIST = SERVER_IP + "city/getCityListService.html";// 城市列表

	public static String UPDATE_MY_PROFILE = SERVER_IP + "user/updateUserService.html";// 修改个人资料

	public static String GET_MY_PROFILE = SERVER_IP + "user/getUserDetailService.html";// 获取个人资料

	/**
	 * The WeChat and Alipay payment notification addresses are built from the same base as the
	 * rest, so they follow the kunyi.server override too.
	 */
	public static String WECHAT_NOTIFY = SERVER_IP + "weixinPay/notify.html";// 微信支付反馈

	public static String ALI_NOTIFY = SERVER_IP + "goodsOrder/notify.html";// 支付宝支付反馈

	public static String UPDATE_DEVICE_TOKEN = SERVER_IP + "userDevice/upUserDeviceService.html";// 更新令牌

	public static String CASH_OUT_CHECK = SERVER_IP + "cashOut/enterCashOutService.html";// 提现页进入的判断规则

	public static String RULES = SERVER_IP + "systemSetting/rule.html";// 分享规则
}
