/*
 * Lists the logged-in user's saved products with the shared product list, requesting pages by the
 * user id from MallApplication.user. When a product detail screen started with
 * CODE_COMMODITY_DETAIL returns RESULT_OK, the list reloads.
 */
package com.seldevo.syej.activity;

import android.content.Intent;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseCommodityListActivity;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.utils.SignUtils;

import java.util.Map;

/**
 * 我的收藏：详情中取消或添加收藏后返回时重新加载
 */
public class UserCommodityCollectActivity extends BaseCommodityListActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("我的收藏");
    }

    @Override
    protected void initData() {
        reLoad();
    }

    @Override
    protected void requestPage() {
        Map<String, Object> params = SignUtils.getParameters();
        // Requires a logged-in user, because the id comes from the shared user object.
        params.put("shopCollection.userId", MallApplication.user.getUserId());
        sendPageRequest(RequestAction.GET_COMMODITY_COLLECT, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail result with RESULT_OK triggers a reload; any other return keeps the list
        // as it is.
        if (requestCode == CODE_COMMODITY_DETAIL && resultCode == RESULT_OK) {
            reLoad();
        }
    }
}
