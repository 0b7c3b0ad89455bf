/*
 * Matches status 201, the code for "no more data".
 */
package com.seldevo.syej.http.response;

/**
 * 没有更多数据
 */
public class NotMoreDataResponseHandler extends AbstractResponseHandler {
    @Override
    protected boolean canHandle(int statusCode) {
        return statusCode == 201;
    }
}
