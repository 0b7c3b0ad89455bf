/*
 * Shows sub-categories as a three-column grid of name and icon, with no paging or pull-to-refresh.
 * Each list delivered through onEventMainThread replaces the current items. Tapping a cell opens
 * CommodityListActivity with that type's id.
 */
package com.seldevo.syej.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.CommodityListActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.syej.fragment.base.BaseListFragment;

import java.util.List;

/**
 * 功能：第二层分区展示
 */
public class ProductSecondClassifyFragment extends BaseListFragment {

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_product_second_classify_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ShopTypeVo shopType = (ShopTypeVo) data.get(position);
        ((ViewHolder) holder).tvSecondClassifyName.setText(shopType.getTypeName());
        // Icon loading uses the shared image loader and the application-wide display options.
        imageLoader.displayImage(shopType.getTypeIcon(), ((ViewHolder) holder).ivSecondClassifyImage,MallApplication.options);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_second_classify;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // The pull-to-refresh frame gets a white background; refreshing itself is turned off on
        // the next line.
        recyclerView.mPtrFrameLayout.setBackgroundColor(Color.WHITE);
        setEnableSwipeRefresh(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isEnableLoadMore() {
        // The whole type list arrives at once, so no further pages are requested.
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Three columns per row.
        return new GridLayoutManager(parentActivity, 3);
    }

    public void onEventMainThread(List<ShopTypeVo> shopTypes) {
        // Clearing before adding makes each delivery replace the list instead of appending to it.
        clearAllData();
        addAll(shopTypes);
        notifyDataChange();
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        ShopTypeVo shopType = (ShopTypeVo) data.get(position);
        Bundle bundle = new Bundle();
        // Only the type id is passed to the list screen, under the key "shopInfo.typeId".
        bundle.putInt("shopInfo.typeId",shopType.getTypeId());
        startActivity(CommodityListActivity.class,bundle);
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class ViewHolder extends BaseViewHolder {

        ImageView ivSecondClassifyImage;
        TextView tvSecondClassifyName;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivSecondClassifyImage = (ImageView) itemView.findViewById(R.id.iv_second_classify_image);
            tvSecondClassifyName = (TextView) itemView.findViewById(R.id.tv_second_classify_name);
        }
    }
}
