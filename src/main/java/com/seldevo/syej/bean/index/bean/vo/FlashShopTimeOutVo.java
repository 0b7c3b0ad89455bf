/*
 * Holds the flash-sale goods with their end time and the server's current time as longs, so the
 * time left can be taken as their difference without relying on the device clock.
 */
package com.seldevo.syej.bean.index.bean.vo;

import com.seldevo.syej.bean.shop.bean.vo.ShopInfoVo;

import java.util.List;

/**
 * 限时购信息
 */
public class FlashShopTimeOutVo {
    // 限时购商品
    private List<ShopInfoVo> shopInfoList;
    // 结束时间
    private long endTime;
    // 服务器当前时间
    private long nowTime;

    public List<ShopInfoVo> getShopInfoList() {
        return shopInfoList;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getNowTime() {
        return nowTime;
    }
}
