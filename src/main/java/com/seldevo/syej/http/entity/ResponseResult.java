/*
 * Carries one network outcome: status, message, headers, action, the requester that sent it, and
 * the returned data. The handler chain picks a link from the status code. List fragments compare
 * the helper with their host's helper to keep only their own results.
 */
package com.seldevo.syej.http.entity;

import com.seldevo.syej.http.request.interfaces.IRequester;

import cz.msebera.android.httpclient.Header;

/**
 * 联网结果：状态码、信息、请求、发出请求的界面（helper）和返回数据
 */
public class ResponseResult {
    /**
     * The handler chain reads it: 0 means network error, 200 success, 201 no more data, and 500 to
     * 599 server error.
     */
    private int statusCode;
    private String message;
    private Header[] headers;
    private RequestAction requestAction;
    /**
     * Compared by reference in BaseListFragment.onEventMainThread.
     */
    private IRequester helper;
    private Object resultContent;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    public RequestAction getRequestAction() {
        return requestAction;
    }

    public void setRequestAction(RequestAction requestAction) {
        this.requestAction = requestAction;
    }

    public IRequester getHelper() {
        return helper;
    }

    public void setHelper(IRequester helper) {
        this.helper = helper;
    }

    /**
     * Unchecked cast: the caller chooses T. A wrong type fails with ClassCastException at the
     * caller's assignment or use, not here. For example, ProductClassifyFragment reads it as
     * List<Object>.
     */
    @SuppressWarnings("unchecked")
    public <T> T getResultContent() {
        return (T) resultContent;
    }

    public void setResultContent(Object resultContent) {
        this.resultContent = resultContent;
    }
}
