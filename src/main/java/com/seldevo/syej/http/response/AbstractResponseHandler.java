/*
 * Chain of handlers keyed on the status code. Each link tests canHandle and logs the result when
 * it matches; otherwise it passes the result to the next link. setHandler builds the order. A
 * result that no link accepts is dropped without a log.
 */
package com.seldevo.syej.http.response;

import com.seldevo.syej.http.entity.ResponseResult;
import com.seldevo.syej.utils.LogUtils;

/**
 * 响应处理链：能处理的结果自己记录，否则交给下一个
 */
public abstract class AbstractResponseHandler {
    private AbstractResponseHandler nextHandler;

    public void setHandler(AbstractResponseHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    public void startHandle(ResponseResult result) {
        // The first match wins, so a link that accepts everything hides every link after it.
        if (canHandle(result.getStatusCode())) {
            LogUtils.i(getClass().getSimpleName() + ": " + result.getRequestAction() + " " + result.getStatusCode() + " " + result.getMessage());
        } else if (nextHandler != null) {
            nextHandler.startHandle(result);
        }
    }

    protected abstract boolean canHandle(int statusCode);
}
