package com.seldevo.syej.activity;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseCommodityListActivity;
import com.seldevo.syej.bean.index.bean.vo.FlashShopTimeOutVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;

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
        return false;
    }

    @Override
    protected void requestPage(int pageNum) {
        sendPostRequest(RequestAction.GET_FLASH_SALES_LIST);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_FLASH_SALES_LIST:
                emptyLoadSuccess();
                data.clear();
                for (Object flashSale : (List<?>) success.getResultContent()) {
                    addAll(((FlashShopTimeOutVo) flashSale).getShopInfoList());
                }
                notifyDataChange();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_FLASH_SALES_LIST:
                emptyLoadFailure(failure.getMessage(), "请重试");
                break;
        }
    }
}
