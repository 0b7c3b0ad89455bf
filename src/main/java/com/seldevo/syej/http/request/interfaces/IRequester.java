/*
 * Operations a screen's request helper offers: posting an action with or without extra params, a
 * shopping-card variant, cancelling all requests, setting a timeout and downloading a file.
 * ResponseResult stores the sending IRequester so receivers can match it.
 */
package com.seldevo.syej.http.request.interfaces;

import com.seldevo.syej.http.entity.RequestAction;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求接口
 */
public interface IRequester {
    void sendPostRequest(RequestAction action);

    void sendPostRequestByShoppingCard(RequestAction action);

    void sendPostRequest(RequestParams params, RequestAction action);

    void cancelAllRequests(boolean mayInterruptIfRunning);

    void setTimeOut(int value);

    void downloadFile(String url, FileAsyncHttpResponseHandler handler);
}
