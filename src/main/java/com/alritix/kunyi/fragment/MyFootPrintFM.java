/*
 * Shows the current user's posted moments in a list under a profile header. The header is filled
 * from cached preferences and stretches when the list is pulled down. initViews builds the header
 * and measures its natural height. The move listener in initEvents scales that height by the pull
 * offset and restores it once the pull ends. exec loads the first page from the server and hands
 * the list, request parameters, page total and URL to MomentListAdapter.
 */
package com.alritix.kunyi.fragment;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.MomentListAdapter;
import com.alritix.kunyi.bean.Moment;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.DisplayUtils;
import com.alritix.kunyi.util.Log;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.TopScaleListView;

import java.util.HashMap;
import java.util.List;

public class MyFootPrintFM extends BaseFragment {
    @SView(id = R.id.tv_list_empty)
    TextView tv_list_empty;
    @SView(id = R.id.title_back)
    View title_back;
    @SView(id = R.id.iv_head)
    SimpleDraweeView iv_head;
    @SView(id = R.id.tv_name)
    TextView tv_name;
    @SView(id = R.id.tv_user_type)
    TextView tv_user_type;
    @SView(id = R.id.tv_user_city)
    TextView tv_user_city;
    @SView(id = R.id.lv)
    TopScaleListView lv;
    @SView(id = R.id.iv_vip)
    View iv_vip;
    private View header;
    private List<Moment> momentList;
    private MomentListAdapter adapter;
    private int titleHeight;
    /**
     * Natural header height from the measure pass in initViews; it is the baseline for every
     * stretch and the height restored on release.
     */
    private int header_origin_height;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fm_my_footprint);
        titleHeight = DisplayUtils.dip2px(mContext, 42);
        return getContentView();
    }


    @Override
    void initViews() {
        header = View.inflate(mContext, R.layout.footprint_header, null);
        // The avatar, name, city, type and VIP fields live in the header layout, not the page
        // layout. They must be bound from the header before the lines below use them.
        parseAnnotationsForView(header);
        // The header is added before exec calls setAdapter, which older ListView versions require
        // for addHeaderView.
        lv.addHeaderView(header);
        SharedPreferences sp = mContext.getSharedPreferences();
        int userType = sp.getInt("userType", 1);
        iv_head.setImageURI(Uri.parse(sp.getString("headPic", "")));
        tv_name.setText(sp.getString("nickName", ""));
        tv_user_city.setText(sp.getString("userCity", ""));
        if (userType == 1) {
            tv_user_type.setText("普通会员");
            iv_vip.setVisibility(View.GONE);
        } else {
            tv_user_type.setText("销售经理");
            iv_vip.setVisibility(View.VISIBLE);
        }
        // Measuring with 0, 0 means unspecified for both dimensions, so the header reports its
        // natural content height before any layout pass.
        header.measure(0, 0);
        header_origin_height = header.getMeasuredHeight();
    }

    @Override
    void initEvents() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backward();
            }
        });
        lv.setOnMoveListenner(new TopScaleListView.OnMoveListenner() {
            @Override
            public void onMoveListenner(int offset) {
                Log.d("TopScaleListView", "onMoveListenner,offset=" + offset);
                // Positive offsets stretch the header. For example, offset 125 gives scale 1.5, so
                // a 200 px header becomes 300 px. Zero or negative offsets snap it back to
                // header_origin_height.
                if (offset > 0) {
                    // stretch the header in proportion to the pull distance
                    float scale = 1 + offset * 1.0f / 250;
                    int header_target_height = (int) (header_origin_height * scale);
                    // The cast relies on the header being a list child, whose layout params are
                    // the AbsListView kind.
                    AbsListView.LayoutParams headerLayoutParams = (AbsListView.LayoutParams) header.getLayoutParams();
                    headerLayoutParams.height = header_target_height;
                    header.setLayoutParams(headerLayoutParams);
                } else if (offset <= 0) {
                    AbsListView.LayoutParams headerLayoutParams = (AbsListView.LayoutParams) header.getLayoutParams();
                    headerLayoutParams.height = header_origin_height;
                    header.setLayoutParams(headerLayoutParams);
                }
            }
        });
    }


    @Override
    public void exec() {
        HashMap<String, String> prams = new HashMap<String, String>();
        // Only page 1 is requested here. The same map object is passed to the adapter along with
        // pageTotal and the URL.
        prams.put("curPage", "1");
        CommonHttpRequest.request(ServerUrl.MY_FOOT_PRINT, prams, false, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                momentList = JSON.parseArray(jsonObject.getJSONArray("dynamicList").toJSONString(), Moment.class);
                // An empty parsed list still passes this check, so the list replaces the
                // empty-state text even with no items and the toast below also fires.
                if (momentList != null) {
                    tv_list_empty.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    adapter = new MomentListAdapter(mContext, momentList, prams, jsonObject.getIntValue("pageTotal"), ServerUrl.MY_FOOT_PRINT);
                    lv.setAdapter(adapter);
                }
                if (momentList == null || momentList.size() == 0) {
                    ToastUtils.show(mContext, "还没有发表过动态～");
                }
            }

            // On failure the page keeps its initial layout state and shows nothing further.
            @Override
            public void onFail(VolleyError error) {

            }
        }, mContext, true);

    }

    /**
     * Nothing reloads on resume; the list only changes when exec runs.
     */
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
        // Sets the page title as a side effect, yet returns false.
        initTitle(true, "我的足迹", false);
        return false;
    }
}
