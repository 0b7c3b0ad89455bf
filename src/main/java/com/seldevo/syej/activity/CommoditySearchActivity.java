/*
 * Searches products by name. The search button reads the trimmed keyword and rejects an empty one
 * with a toast; otherwise it calls reLoad, and requestPage sends the keyword as shopInfo.shopName.
 * Nothing loads when the screen opens and swipe refresh is off, so results appear only after a
 * search.
 */
package com.seldevo.syej.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseCommodityListActivity;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.utils.SignUtils;

import java.util.Map;

/**
 * 商品搜索：按关键字搜索商品名称
 */
public class CommoditySearchActivity extends BaseCommodityListActivity implements View.OnClickListener {
    private EditText etSearchKeyword;
    /**
     * Holds the last submitted keyword. requestPage reads it for every page, so later pages keep
     * the same query even if the text field has been edited since.
     */
    private String keyword;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_search);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("搜索");
        etSearchKeyword = (EditText) findViewById(R.id.et_search_keyword);
        findViewById(R.id.btn_search).setOnClickListener(this);
        setEnableSwipeRefresh(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Trimming means input of only spaces counts as empty and shows the prompt.
        keyword = etSearchKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showShortToast("请输入搜索内容");
        } else {
            reLoad();
        }
    }

    @Override
    protected void requestPage() {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("shopInfo.shopName", keyword);
        sendPageRequest(RequestAction.GET_SEARCH_COMMODITY_LIST, params);
    }

}
