/*
 * Shows the products of all current flash sales as one flat product list. requestPage asks for the
 * flash sale list with only the signed base parameters. showPage collects each
 * FlashShopTimeOutVo's products into ShopInfoVo items before handing them to the base product list
 * display.
 */
package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseCommodityListActivity;
import com.seldevo.syej.bean.index.bean.vo.FlashShopTimeOutVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.utils.SignUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购商品列表
 */
public class FlashSalesListActivity extends BaseCommodityListActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("限时抢购");
    }

    @Override
    protected void initData() {
        reLoad();
    }

    @Override
    protected boolean isEnableLoadMore() {
        // Load more is off, so every sale arrives in the first response.
        return false;
    }

    @Override
    protected void requestPage() {
        sendPageRequest(RequestAction.GET_FLASH_SALES_LIST, SignUtils.getParameters());
    }

    /**
     * 每个抢购活动的商品依次显示
     */
    @Override
    protected void showPage(List<?> flashSales) {
        List<ShopInfoVo> shopInfos = new ArrayList<>();
        // Products keep the order of their sales; for example, sale A with 2 items and sale B with
        // 3 give a 5-item list A1, A2, B1, B2, B3.
        for (Object flashSale : flashSales) {
            shopInfos.addAll(((FlashShopTimeOutVo) flashSale).getShopInfoList());
        }
        super.showPage(shopInfos);
    }
}
