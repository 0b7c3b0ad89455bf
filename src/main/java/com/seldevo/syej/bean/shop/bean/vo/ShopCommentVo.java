/*
 * One review of a goods item: the user name, a float rating, the time and the text. ShopInfoVo
 * holds one of these as its first review.
 */
package com.seldevo.syej.bean.shop.bean.vo;

/**
 * 商品评论
 */
public class ShopCommentVo {
    // 商品id
    private int shopId;
    // 评分
    private float commentLv;
    // 评论用户
    private String userName;
    // 评论时间
    private String createTime;
    // 评论内容
    private String commentCon;

    public int getShopId() {
        return shopId;
    }

    public float getCommentLv() {
        return commentLv;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCommentCon() {
        return commentCon;
    }
}
