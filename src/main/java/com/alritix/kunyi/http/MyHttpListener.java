package com.alritix.kunyi.http;

import com.android.volley.VolleyError;

/**
 * 访问服务器的返回结果监听类
 */
public interface MyHttpListener {

    /**
     * Called with the raw response text. CommonHttpRequest.request calls it only when the result is
     * not 0.
     */
    void onSuccess(String response);

    void onFail(VolleyError error);
}
