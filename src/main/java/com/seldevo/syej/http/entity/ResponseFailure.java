package com.seldevo.syej.http.entity;

/**
 * request net failure
 */

public class ResponseFailure extends
        ResponseResult {
}
