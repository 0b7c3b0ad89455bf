/*
 * WebView that passes every loadUrl(String) address through RequestParameter.resolveServer first
 * and uses a default WebViewClient so pages open inside the view.
 */
package com.seldevo.syej.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldevo.syej.http.entity.RequestParameter;

/**
 * 加载服务器网页的WebView，地址跟随syej.server设置
 */
public class YsnowWebView extends WebView {

    public YsnowWebView(Context context) {
        this(context, null);
    }

    public YsnowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a client, following a link would leave the view for an external browser.
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void loadUrl(String url) {
        // Only this one-argument overload resolves the address.
        super.loadUrl(RequestParameter.resolveServer(url));
    }
}
