/*
 * Lists the coupons usable for the current order and, when the caller asks for it, hands the
 * tapped coupon back as the activity result. The request sends the logged-in user's id and the
 * order total from the intent. BaseListActivity routes the reply through showPage into the list.
 * Load more is turned off, so no load-more listener is set and requests go out through onRefresh
 * for page 1. Each row shows the amount, the name, the minimum spend and the expiry.
 */
package com.seldevo.syej.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseListActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.coupons.bean.vo.CouponsInfoVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.utils.SignUtils;

import java.util.Map;

/**
 * 本单可用的优惠券；coupons_action为1时点击优惠券返回给调用者（coupons）
 */
public class UserCouponsActivity extends BaseListActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("选择优惠券");
    }

    @Override
    protected void initData() {
        // Shows the loading view and requests page 1; the base initView has already bound the
        // empty view to the list.
        reLoad();
    }

    @Override
    protected boolean isEnableLoadMore() {
        // Returning false leaves the load-more listener unset, so the list holds a single page.
        return false;
    }

    @Override
    protected void requestPage() {
        Map<String, Object> params = SignUtils.getParameters();
        // Assumes a logged-in user, because user is read here without a null check.
        params.put("couponsRecordInfo.userId", MallApplication.user.getUserId());
        // The order total comes from the order_total extra; it is 0 when the caller leaves it out.
        params.put("couponsRecordInfo.totalPrice", getIntent().getDoubleExtra("order_total", 0));
        sendPageRequest(RequestAction.GET_KEYONG_COUPONS_LIST, params);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_coupons;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        CouponsInfoVo coupons = (CouponsInfoVo) data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvCouponsMoney.setText("￥" + coupons.getMoney());
        viewHolder.tvCouponsName.setText(coupons.getCouponsName());
        viewHolder.tvCouponsRule.setText("满" + coupons.getTotalPrice() + "元可用，" + coupons.getEndTime() + "到期");
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position) {
        // A tap returns the coupon only when the activity was started with coupons_action 1;
        // otherwise a tap does nothing.
        if (getInt("coupons_action", 0) == 1) {
            Intent intent = new Intent();
            // position is the data index that the adapter passed, with any header already
            // subtracted, so it matches data.
            intent.putExtra("coupons", (CouponsInfoVo) data.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    class ViewHolder extends BaseViewHolder {
        TextView tvCouponsMoney, tvCouponsName, tvCouponsRule;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            tvCouponsMoney = (TextView) itemView.findViewById(R.id.tv_coupons_money);
            tvCouponsName = (TextView) itemView.findViewById(R.id.tv_coupons_name);
            tvCouponsRule = (TextView) itemView.findViewById(R.id.tv_coupons_rule);
        }
    }
}
