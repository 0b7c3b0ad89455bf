/*
 * Holds a user's id, exposed by its only getter.
 */
package com.seldevo.syej.bean.user.bean.vo;

/**
 * 用户信息
 */
public class UserInfoVo {
    // 用户id
    private int userId;

    public int getUserId() {
        return userId;
    }
}
