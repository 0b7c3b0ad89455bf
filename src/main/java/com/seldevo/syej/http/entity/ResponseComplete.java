package com.seldevo.syej.http.entity;

/**
 * 联网完成返回
 */
public class ResponseComplete extends
        ResponseResult {
}
