package com.seldevo.syej.bean.user.bean.vo;

/**
 * 用户信息
 */
public class UserInfoVo {
    // 用户id
    private int userId;
    // 手机号
    private String userPhone;
    // 昵称
    private String userNick;
    // 头像
    private String userAvatar;

    public int getUserId() {
        return userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
