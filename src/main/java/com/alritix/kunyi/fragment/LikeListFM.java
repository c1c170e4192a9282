/*
 * Lists the users who liked one dynamic item, identified by the id passed to the constructor. exec
 * posts that id to the like-list endpoint and turns the agreeList array of the reply into UserInfo
 * objects. It then installs a new LikeListAdapter on the list view, passing it the users, the
 * reply's pageTotal and the request parameters.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.LikeListAdapter;
import com.alritix.kunyi.bean.UserInfo;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;

import java.util.HashMap;
import java.util.List;

public class LikeListFM extends BaseFragment {

    /**
     * Stays 0 when the no-argument constructor is used, and 0 is then sent as the dynamicId
     * parameter.
     */
    private int dynamicId;
    @SView(id = R.id.lv)
    ListView lv;

    public LikeListFM() {
    }

    public LikeListFM(int id) {
        this.dynamicId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fm_like_list);
        return getContentView();
    }

    @Override
    void initViews() {
        showTitleBar();
    }

    @Override
    void initEvents() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    @Override
    public void exec() {
        HashMap<String, String> prams = new HashMap<>();
        prams.put("dynamicId", String.valueOf(dynamicId));
        CommonHttpRequest.request(ServerUrl.LIKE_LIST, prams, true, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONArray agreeList = jsonObject.getJSONArray("agreeList");
                List<UserInfo> likeUsers = JSON.parseArray(agreeList.toJSONString(), UserInfo.class);
                // A fresh adapter replaces any earlier one on every exec call. The same prams map
                // used for the request is handed on to the adapter, together with pageTotal, which
                // getIntValue reads as 0 when the key is absent.
                lv.setAdapter(new LikeListAdapter(mContext, likeUsers, jsonObject.getIntValue("pageTotal"), prams));
            }

            @Override
            public void onFail(VolleyError error) {
            }
        }, mContext, false);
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
        initTitle(true, "点赞列表", false);
        return true;
    }

    @Override
    public void onFragmentResume() {
    }
}
