/*
 * Shared list screen for commodities. Each ShopInfoVo in data becomes a list-mode row with an
 * icon, name, rating, price and comment count. Tapping a row opens the detail screen for a result.
 * Subclasses supply the page request and any handling of that result, while paging, refresh and
 * the overlay come from BaseListActivity.
 */
package com.seldevo.syej.activity.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.shop.bean.vo.ShopInfoVo;

/**
 * 商品列表界面基类（搜索结果、收藏、限时抢购）：列表模式的商品条目，点击进入详情
 */
public abstract class BaseCommodityListActivity extends BaseListActivity {
    /**
     * Request code passed when the detail screen is opened, so its result can be matched to it.
     */
    protected static final int CODE_COMMODITY_DETAIL = 300;

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_commodity_item_list_mode;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        // Every item in data must be a ShopInfoVo, or this cast throws.
        ShopInfoVo commodity = (ShopInfoVo) data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // With the shared options, the placeholder shows while the image loads, for an empty URL
        // and on failure.
        imageLoader.displayImage(commodity.getShopIcon(), viewHolder.ivCommodityIcon, MallApplication.options);
        viewHolder.tvCommodityName.setText(commodity.getShopName());
        viewHolder.ratingCommodityScore.setRating(commodity.getShopZhPj());
        viewHolder.tvCommodityPrice.setText("￥" + commodity.getShowPrice());
        // The comment count appears in parentheses, so 12 shows as (12).
        viewHolder.tvCommodityCommentNum.setText("(" + commodity.getShopPjNum() + ")");
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position) {
        Bundle bundle = new Bundle();
        // The commodity id goes into the extras under the key shopInfo.shopId.
        bundle.putInt("shopInfo.shopId", ((ShopInfoVo) data.get(position)).getShopId());
        startActivityForResult(CommodityDetailActivity.class, bundle, CODE_COMMODITY_DETAIL);
    }

    /**
     * The row's views are found once, when the holder is created, because BaseViewHolder's
     * constructor calls initItemView.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView ivCommodityIcon;
        TextView tvCommodityName, tvCommodityPrice, tvCommodityCommentNum;
        RatingBar ratingCommodityScore;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tvCommodityPrice = (TextView) itemView.findViewById(R.id.tv_commodity_price);
            ratingCommodityScore = (RatingBar) itemView.findViewById(R.id.rating_commodity_score);
            tvCommodityCommentNum = (TextView) itemView.findViewById(R.id.tv_commodity_comment_num);
        }
    }
}
