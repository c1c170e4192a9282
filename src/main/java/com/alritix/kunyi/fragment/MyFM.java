/*
 * Profile tab page: it fills the avatar, nickname and member-type label from cached shared
 * preferences, then routes each menu entry and order button to another fragment or activity. The
 * userType field holds shared state. initViews seeds it from preferences, the join-us click reads
 * it, and exec's server callback overwrites it and writes it back to preferences. exec runs on
 * every resume that finds the views bound. It also uses the sp field set in initViews, so
 * initViews must run before exec. The order-count response also sets the bubble numbers on the
 * five order buttons.
 */
package com.alritix.kunyi.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.OrderPaymentStatus;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.huanxin.Constant;
import com.alritix.kunyi.huanxin.LoginHuanxin;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.OrderButton;

import java.util.HashMap;

/**
 * Root tab fragment; its view fields are filled by the SView annotations, so every listener below
 * depends on that binding having happened before initEvents.
 */
public class MyFM extends BaseFragment {

    @SView(id = R.id.ll_account_manage)
    View ll_account_manage;
    @SView(id = R.id.iv_setting)
    View iv_setting;
    @SView(id = R.id.iv_mail)
    View iv_mail;
    @SView(id = R.id.fun_score_query)
    View fun_score_query;
    @SView(id = R.id.fun_customer_management)
    View fun_customer_management;
    @SView(id = R.id.fun_service)
    View fun_service;
    @SView(id = R.id.fun_join_us)
    View fun_join_us;
    @SView(id = R.id.fun_footprint)
    View fun_footprint;
    @SView(id = R.id.fun_collected)
    View fun_collected;
    @SView(id = R.id.order_after_sale)
    OrderButton order_after_sale;
    @SView(id = R.id.order_received)
    OrderButton order_received;
    @SView(id = R.id.order_to_receive)
    OrderButton order_to_receive;
    @SView(id = R.id.order_to_send)
    OrderButton order_to_send;
    @SView(id = R.id.order_to_pay)
    OrderButton order_to_pay;
    @SView(id = R.id.iv_head)
    SimpleDraweeView iv_head;
    @SView(id = R.id.tv_user_type)
    TextView tv_user_type;
    @SView(id = R.id.tv_name)
    TextView  tv_name;
    @SView(id = R.id.iv_vip)
    View iv_vip;
    @SView(id = R.id.fun_rules)
    View fun_rules;
    /**
     * Member type as the server reports it: 1 gets the plain member label and no VIP badge, and
     * the label code treats any other value as a sales manager.
     */
    private int userType;

    /**
     * View tree built once and reused across onCreateView calls, so the bound SView fields keep
     * pointing at live views.
     */
    private View mPage;
    /**
     * Preferences handle assigned in initViews and reused in exec's success callback to persist
     * the server's userType.
     */
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mPage == null) {
            setContentView(R.layout.fm_my);
            mPage = getContentView();
        } else {
            // A View can have only one parent, and returning it while still attached would fail
            // when the container adds it again. So the old parent is emptied first; note this
            // removes all of that parent's children, not only mPage.
            ViewGroup p = (ViewGroup) mPage.getParent();
            if (p != null) {
                p.removeAllViewsInLayout();
            }
        }
        return mPage;
    }

    @Override
    void initViews() {
        sp = mContext.getSharedPreferences();
        // Defaults to 1 when nothing is cached yet, so a first launch shows the plain-member state
        // until exec answers.
        userType = sp.getInt("userType", 1);
        // With no cached headPic this parses an empty string, giving an empty Uri for the image
        // view.
        iv_head.setImageURI(Uri.parse(sp.getString("headPic", "")));
        tv_name.setText(sp.getString("nickName", ""));
        if (userType == 1) {
            tv_user_type.setText("普通会员");
            iv_vip.setVisibility(View.GONE);
        } else {
            tv_user_type.setText("销售经理");
            iv_vip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void initEvents() {
        fun_collected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collection and customer service are gated on the context's user name being
                // non-empty; otherwise the user is told to complete their profile and sent to the
                // account page instead.
                if (TextUtils.isEmpty(mContext.getUserName())) {
                    ToastUtils.show(mContext, "请先完善用户信息");
                    jumpTo(new MyAccountFM());
                } else {
                    jumpTo(new CollectedProsFM());
                }
            }
        });

        order_after_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The int passed to OrderListFM matches the bubble index in setOrderNums. Here it
                // is 0 to-pay, 1 to-send, 2 to-receive, 3 received and 4 after-sale.
                jumpTo(new OrderListFM(4));
            }
        });
        order_received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new OrderListFM(3));
            }
        });
        order_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new OrderListFM(0));
            }
        });
        order_to_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new OrderListFM(2));
            }
        });
        order_to_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new OrderListFM(1));
            }
        });


        fun_footprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the collection and service checks, the footprint gate looks at the cached
                // nickName preference rather than the context's user name.
                String nickName = mContext.getSharedPreferences().getString("nickName", "");
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show(mContext, "请先完善用户信息");
                    jumpTo(new MyAccountFM());
                } else {
                    jumpTo(new MyFootPrintFM());
                }
            }
        });

        fun_join_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly 2 counts as already being a manager here. Then a notice dialog is
                // shown instead of opening JoinUsFM; 1 or any other value opens the join page.
                if (userType == 2) {
                    showManagerDiglog();
                } else {
                    jumpTo(new JoinUsFM());
                }
            }
        });
        fun_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mContext.getUserName())) {
                    ToastUtils.show(mContext, "请先完善用户信息");
                    jumpTo(new MyAccountFM());
                } else {
                    // Customer service opens the LoginHuanxin activity with the pre-sales target
                    // as the "message_to" extra, not a fragment.
                    mContext.startActivity(new Intent(mContext, LoginHuanxin.class).putExtra("message_to", Constant.MESSAGE_TO_PRE_SALES));
                }
            }
        });

        fun_customer_management.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new CustomerManageFM());
            }
        });
        iv_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new NoticeFM());
            }
        });
        fun_score_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The score page URL is built by appending the user id directly to the query base
                // URL.
                jumpTo(new WebViewFM(ServerUrl.SCROE_QUERY + mContext.getUserId()));
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new SettingsFM());
            }
        });
        ll_account_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new MyAccountFM());
            }
        });
        fun_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(new WebViewFM(ServerUrl.RULES));
            }
        });
    }


    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public boolean showTitleBar() {
        return false;
    }

    @Override
    public void exec() {
        HashMap<String, String> params = new HashMap<String, String>();

        // Sends an empty parameter map; the response carries both the current userType and the
        // per-status order counts.
        CommonHttpRequest.request(ServerUrl.MY_ORDER_NUMS, params,  true, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                // fastjson's getIntValue yields 0 for a missing key, and 0 falls into the manager
                // branch below.
                int type = jsonObject.getIntValue("userType");
                userType = type;
                // commit writes synchronously, so the next initViews or other page reading
                // "userType" sees the server's value.
                sp.edit().putInt("userType", type).commit();
                if (type == 1) {
                    tv_user_type.setText("普通会员");
                    iv_vip.setVisibility(View.GONE);
                } else {
                    tv_user_type.setText("销售经理");
                    iv_vip.setVisibility(View.VISIBLE);
                }
                JSONArray paymentStatusList = jsonObject.getJSONArray("paymentStatusList");
                // Only the first element of paymentStatusList is used. A null or empty list leaves
                // the bubbles showing their previous numbers.
                if (paymentStatusList != null && paymentStatusList.size() > 0) {
                    OrderPaymentStatus orderPaymentStatus = JSON.parseObject(paymentStatusList.getJSONObject(0).toJSONString(), OrderPaymentStatus.class);
                    setOrderNums(orderPaymentStatus);
                }


            }

            // Failures are ignored: labels, badge and bubbles keep whatever was shown from the
            // cache or the previous success.
            @Override
            public void onFail(VolleyError error) {

            }
        }, mContext, false);
    }

    private void setOrderNums(OrderPaymentStatus orderPaymentStatus) {
        order_to_pay.setBubbleNum(orderPaymentStatus.getPaymentStatus0());
        order_to_send.setBubbleNum(orderPaymentStatus.getPaymentStatus1());
        order_to_receive.setBubbleNum(orderPaymentStatus.getPaymentStatus2());
        order_received.setBubbleNum(orderPaymentStatus.getPaymentStatus3());
        // After-sale shows one combined bubble, the sum of statuses 4, 5 and 6; for example 1 + 0
        // + 2 shows 3.
        order_after_sale.setBubbleNum(orderPaymentStatus.getPaymentStatus4() + orderPaymentStatus.getPaymentStatus5() + orderPaymentStatus.getPaymentStatus6());
    }

    /**
     * Builds a fresh dialog on each call from the service_dialog layout. Its number field holds
     * the message and its call button becomes a plain dismiss button.
     */
    private void showManagerDiglog() {
        final Dialog dialog = new Dialog(mContext, R.style.my_dialog);
        View contentView = View.inflate(mContext, R.layout.service_dialog, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_number);
        TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_call);
        tv_content.setTextColor(mContext.getResources().getColor(R.color.txt_black));
        tv_title.setText("提示");
        tv_content.setText("您已经成为示例工坊销售经理");
        btn_ok.setText("知道了");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    @Override
    public void onFragmentResume() {
        // A null iv_head means the annotated views are not bound yet, so nothing is refreshed.
        // Otherwise the avatar and name are reloaded from preferences and exec runs again.
        if (iv_head != null) {
            SharedPreferences sp = mContext.getSharedPreferences();
            iv_head.setImageURI(Uri.parse(sp.getString("headPic", "")));
            tv_name.setText(sp.getString("nickName", ""));
            exec();
        }
    }
}
