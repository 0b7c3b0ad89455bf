/*
 * Accepts any status, so it catches whatever reaches it.
 */
package com.seldevo.syej.http.response;

/**
 * 其他错误
 */
public class OtherErrorResponseHandler extends AbstractResponseHandler {
    @Override
    protected boolean canHandle(int statusCode) {
        return true;
    }
}
