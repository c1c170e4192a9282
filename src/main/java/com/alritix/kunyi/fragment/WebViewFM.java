/*
 * Shows a web page inside a BaseFragment. initViews loads the URL given to the constructor into
 * the layout's WebView, turns on JavaScript, attaches the app's own view and chrome clients, and
 * picks a default zoom from the screen density. On a backward step, onBackward first detaches and
 * destroys that WebView and only then defers to the base class.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alritix.kunyi.R;
import com.alritix.kunyi.util.MyWebChromeClient;
import com.alritix.kunyi.util.MyWebViewClient;
import com.alritix.kunyi.util.SView;

/**
 * 项目中任何需要展示网页的页面
 */
public class WebViewFM extends BaseFragment {

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    private String url;

    @SView(id = R.id.web_view)
    WebView web_view;

    public WebViewFM() {
        super();
    }

    public WebViewFM(String url) {
        super();
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentView(R.layout.fm_webview);
        return getContentView();
    }

    @Override
    void initViews() {
        showTitleBar();
        web_view.getSettings().setJavaScriptEnabled(true);

        web_view.loadUrl(url);
        web_view.setWebViewClient(new MyWebViewClient());
        web_view.setWebChromeClient(new MyWebChromeClient(mContext, WebViewFM.this));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        // Density example: a 240 dpi screen (DENSITY_HIGH) gets FAR, a 160 dpi screen
        // (DENSITY_MEDIUM) gets MEDIUM, and any other value, such as 120 or 320, falls through to
        // CLOSE.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
    }

    @Override
    void initEvents() {

    }

    @Override
    public void exec() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public boolean onBackward() {
        // The WebView is taken out of its parent before destroy so the layout no longer holds it;
        // the cast of getParent expects the view to still be attached.
        if (null != web_view) {
            web_view.clearCache(true);
            ViewGroup parent = (ViewGroup) web_view.getParent();
            parent.removeView(web_view);
            web_view.removeAllViews();
            web_view.clearHistory();
            web_view.destroy();
        }
        return super.onBackward();
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean showBottomBar() {
        return false;
    }

    /**
     * Also called from initViews; it sets an empty title and reports that the bar is shown.
     */
    @Override
    public boolean showTitleBar() {
        initTitle(true, "", false);
        return true;
    }
}
