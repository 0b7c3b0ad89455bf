/*
 * Shows one status tab of the user's orders as a paged list built on BaseListFragment. orderStatus
 * comes from the arguments and indexes both ACTIONS, to pick the request, and STATUS_NAMES, to
 * pick the label, so it must be 0 to 4. onRefresh resets pageNum to 1 and loadMore increments it;
 * both send the same request, and the response replaces or appends data depending on pageNum.
 * Tapping an order, or its goods strip, opens OrderDetailActivity for a result, with the order
 * parcelled.
 */
package com.seldevo.syej.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.OrderDetailActivity;
import com.seldevo.syej.adapter.OrderCommodityAdapter;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.syej.fragment.base.BaseListFragment;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.utils.SignUtils;

import java.util.List;
import java.util.Map;

/**
 * 功能：一种状态的订单列表（待付款、待发货、待收货、待评价、已完成）
 */
public class OrderListFragment extends BaseListFragment {
    /**
     * Request code passed when the order detail is opened for a result.
     */
    public static final int CODE_ORDER_DETAIL = 400;
    /**
     * Same order as STATUS_NAMES; index 4 is the completed list, which toOrderDetail checks for.
     */
    private static final RequestAction[] ACTIONS = {RequestAction.GET_ORDER_LIST_WAIT_PAY, RequestAction.GET_ORDER_LIST_WAIT_DELIVERY,
            RequestAction.GET_ORDER_LIST_WAIT_RECEIVE, RequestAction.GET_ORDER_LIST_WAIT_COMMENT, RequestAction.GET_ORDER_LIST_COMPLETED};
    private static final String[] STATUS_NAMES = {"待付款", "待发货", "待收货", "待评价", "已完成"};
    /**
     * Tab index 0 to 4, read from the arguments in initView.
     */
    private int orderStatus;
    private int pageNum = 1;

    public static OrderListFragment newInstance(int orderStatus) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", orderStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(View parentView) {
        // Read before super.initView, so orderStatus is already set while the base setup runs.
        orderStatus = getArguments().getInt("orderStatus");
        super.initView(parentView);
    }

    @Override
    protected void initData() {
        reLoad();
    }

    @Override
    public void reLoad() {
        // Shows the empty-view loading state, then fetches page 1.
        emptyLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        getOrderList();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // pageNum moves forward before the request is sent, so the response handlers see the page
        // just asked for.
        pageNum++;
        getOrderList();
    }

    private void getOrderList() {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("orderInfo.userId", MallApplication.user.getUserId());
        params.put("pageNum", pageNum);
        // The parameters are set on the shared action object itself right before sending.
        ACTIONS[orderStatus].parameter.setParameters(params);
        sendPostRequest(ACTIONS[orderStatus]);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // Ignores any response whose action is not this tab's.
        if (success.getRequestAction() == ACTIONS[orderStatus]) {
            emptyLoadSuccess();
            // Page 1 replaces the list; later pages append to it.
            if (pageNum == 1) {
                clearAllData();
            }
            addAll(success.getResultContent());
            notifyDataChange();
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        if (failure.getRequestAction() == ACTIONS[orderStatus]) {
            // Any status other than 201 is shown as an error with a retry; 201 is handled below as
            // running out of data.
            if (failure.getStatusCode() != 201) {
                emptyLoadFailure(failure.getMessage(), "请重试");
                return;
            }
            // On page 1 the list is emptied and the empty view reports no data; on later pages the
            // items already shown stay.
            if (pageNum == 1) {
                data.clear();
                notifyDataChange();
                emptyLoadFailure("暂无数据", "刷新");
            }
            // Stops further loading and shows the end-of-list text.
            isMaxPage = true;
            disableLoadMore("没有更多订单了");
        }
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_order_list;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        final OrderInfoVo orderInfo = (OrderInfoVo) data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvOrderListNo.setText(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo());
        // The label comes from the tab, not from the order's own status field.
        viewHolder.tvOrderListStatus.setText(STATUS_NAMES[orderStatus]);
        viewHolder.tvOrderListPay.setText("实付:￥" + orderInfo.getOrderNeedPay());
        // Each row gets its own adapter over the order's items, and tapping an item opens the same
        // detail as tapping the row.
        viewHolder.rvOrderListCommodity.setAdapter(new OrderCommodityAdapter(parentActivity, orderInfo.getOrderDetailList()) {
            @Override
            public void onOrderCommodityClickListener() {
                toOrderDetail(orderInfo);
            }
        });
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position) {
        toOrderDetail((OrderInfoVo) data.get(position));
    }

    private void toOrderDetail(OrderInfoVo orderInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderInfo", orderInfo);
        // Tells the detail screen whether the order came from the completed tab.
        bundle.putBoolean("isCompleted", ACTIONS[orderStatus] == RequestAction.GET_ORDER_LIST_COMPLETED);
        parentActivity.startActivityForResult(OrderDetailActivity.class, bundle, CODE_ORDER_DETAIL);
    }

    class ViewHolder extends BaseViewHolder {
        TextView tvOrderListNo, tvOrderListStatus, tvOrderListPay;
        RecyclerView rvOrderListCommodity;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            tvOrderListNo = (TextView) itemView.findViewById(R.id.tv_order_list_no);
            tvOrderListStatus = (TextView) itemView.findViewById(R.id.tv_order_list_status);
            tvOrderListPay = (TextView) itemView.findViewById(R.id.tv_order_list_pay);
            rvOrderListCommodity = (RecyclerView) itemView.findViewById(R.id.rv_order_list_commodity);
            // Set once per holder, so recycled rows keep the horizontal layout and only the
            // adapter changes in initItemData.
            rvOrderListCommodity.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
