/*
 * Matches only status 200.
 */
package com.seldevo.syej.http.response;

/**
 * 成功
 */
public class SuccessResponseHandler extends AbstractResponseHandler {
    @Override
    protected boolean canHandle(int statusCode) {
        return statusCode == 200;
    }
}
