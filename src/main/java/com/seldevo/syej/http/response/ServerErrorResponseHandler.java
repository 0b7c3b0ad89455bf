/*
 * Matches 500 through 599, the range used for server errors.
 */
package com.seldevo.syej.http.response;

/**
 * 服务器错误
 */
public class ServerErrorResponseHandler extends AbstractResponseHandler {
    @Override
    protected boolean canHandle(int statusCode) {
        return statusCode >= 500 && statusCode < 600;
    }
}
