/*
 * Matches status 0, the code used for a network error.
 */
package com.seldevo.syej.http.response;

/**
 * 网络错误
 */
public class NetworkErrorResponseHandler extends AbstractResponseHandler {
    @Override
    protected boolean canHandle(int statusCode) {
        return statusCode == 0;
    }
}
