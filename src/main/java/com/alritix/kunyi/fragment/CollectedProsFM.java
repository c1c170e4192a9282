/*
 * Shows the user's collected products in a grid. exec requests the first page of the collection
 * list, parses the goodsList array into Product objects, and then does one of two things: it shows
 * the empty-state view, or it binds a ProductGVAdapter that also gets pageTotal. onFragmentResume
 * runs exec again, so the grid is rebuilt from a fresh first page whenever the fragment resumes
 * after its views exist.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.ProductGVAdapter;
import com.alritix.kunyi.bean.Product;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;

import java.util.HashMap;
import java.util.List;

public class CollectedProsFM extends BaseFragment {

    /**
     * Empty-state view, made visible only when the parsed product list is null or has no items.
     */
    @SView(id = R.id.tv_list_empty)
    View tv_list_empty;

    @SView(id = R.id.gv_pro)
    GridView gv_pro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fm_collected_pro);
        return getContentView();
    }

    @Override
    void initViews() {
        showTitleBar();
    }

    @Override
    void initEvents() {

    }

    @Override
    public void exec() {
        HashMap<String,String> params = new HashMap<>();
        params.put("curPage","1");
        // Only page 1 is requested here; the params map and URL are handed to the adapter, which
        // uses them and pageTotal to fetch later pages.
        CommonHttpRequest.request(ServerUrl.MY_COLLECTED_PRO, params, false, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(
                        response);
                List<Product> goodsList =  JSON.parseArray(jsonObject.getJSONArray("goodsList").toJSONString(),
                        Product.class);
                // A null list and a zero-length list both count as empty, and the grid is hidden
                // rather than given an empty adapter.
                if(goodsList == null || goodsList.size() == 0){
                    tv_list_empty.setVisibility(View.VISIBLE);
                    gv_pro.setVisibility(View.GONE);
                }else{
                    tv_list_empty.setVisibility(View.GONE);
                    gv_pro.setVisibility(View.VISIBLE);
                    // Every successful call creates a new adapter that replaces the previous one,
                    // so after a resume the grid starts again from the freshly loaded first page.
                    gv_pro.setAdapter(new ProductGVAdapter(mContext,
                            goodsList,
                            jsonObject.getIntValue("pageTotal"),
                            params, ServerUrl.MY_COLLECTED_PRO));
                }
            }

            @Override
            public void onFail(VolleyError error) {

            }
        }, mContext, false);
    }


    @Override
    public void onFragmentResume() {
        // gv_pro is null until the layout views have been bound, so a resume before that point
        // sends no request.
        if(gv_pro != null){
            this.exec();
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
        // The title text means favorites; the last argument false leaves out the right-hand title
        // item that CustomerManageFM turns on with true.
        initTitle(true, "收藏", false);
        return true;
    }
}
