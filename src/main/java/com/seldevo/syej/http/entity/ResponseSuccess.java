package com.seldevo.syej.http.entity;

/**
 * 联网成功返回
 */
public class ResponseSuccess extends
        ResponseResult {
}
