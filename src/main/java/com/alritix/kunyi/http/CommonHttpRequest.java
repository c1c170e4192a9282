/*
 * Sends a form-encoded POST through the activity's Volley queue and routes the reply to a
 * MyHttpListener. Before queueing, it can require a login, show a loading dialog, and add a userId
 * and a command field derived from the URL. The reply is parsed as a BaseResponse: an empty or
 * unparsable body goes to onFail, result 0 is only toasted, and any other result passes the raw
 * text to onSuccess. Transport errors dismiss the dialog and go to onFail.
 */
package com.alritix.kunyi.http;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.fragment.LoginFM;
import com.alritix.kunyi.util.Log;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.MyLoading;

import java.util.HashMap;
import java.util.Map;

public class CommonHttpRequest {

    public static void request(final String url, final HashMap<String, String> prams,
                               final boolean useLoadingDialog, final MyHttpListener lis,
                               final MainActivity mainActivity, boolean mustLogin) {
        // The login gate sits outside the try, so in that case no dialog is shown and nothing is
        // queued.
        if (mustLogin && !mainActivity.isLogin()) {
            ToastUtils.show(mainActivity, "请先登录");
            mainActivity.add(new LoginFM());
            return;
        }
        try {
            if (useLoadingDialog)
                MyLoading.getLoadingDialog(mainActivity).show();
            int i = url.lastIndexOf("/");
            int j = url.lastIndexOf(".");
            String command = "";
            if (i > 0 && (j - i) > 1) {
                command = url.substring(i + 1, j);
            } else {
                command = url.substring(i + 1, url.length());
            }
            // These puts modify the caller's map in place.
            if (!ServerUrl.CHANGE_PSW.equals(url)) {
                //修改密码接口不需要userId
                prams.put("userId", String.valueOf(mainActivity.getUserId()));
            }
            // The current milliseconds are appended directly to the name, e.g. "withdraw" followed
            // by the timestamp digits.
            prams.put("command", command + System.currentTimeMillis());
            StringRequest sr = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed before parsing, so every response path
                            // closes it.
                            if (useLoadingDialog)
                                MyLoading.getLoadingDialog(mainActivity)
                                        .dismiss();
                            BaseResponse br;
                            try {
                                br = JSONObject.parseObject(response,
                                        BaseResponse.class);
                                if (br == null)
                                    throw new JSONException("empty body");
                            } catch (JSONException e) {
                                // An empty or non-JSON body is a failed request.
                                if (lis != null)
                                    lis.onFail(new ParseError(e));
                                return;
                            }
                            // For result 0 the listener is never called; the user sees only the
                            // server message.
                            if (br.getResult() == 0) {
                                ToastUtils.show(mainActivity, br.getMessage());
                            } else {
                                if (lis != null)
                                    lis.onSuccess(response);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("CommonHttpRequest", "error=" + error);
                    if (useLoadingDialog)
                        MyLoading.getLoadingDialog(mainActivity).dismiss();
                    if (lis != null)
                        lis.onFail(error);
                }
            }) {

                // Volley form-encodes this map as the POST body.
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    return prams;
                }
            };
            mainActivity.mQueue.add(sr);

        } catch (Exception e) {

        }
    }
}
