/*
 * Shows each order's product image from getShopImg() in a list of items inflated from
 * item_order_commodity. Concrete subclasses supply onOrderCommodityClickListener, which any tap on
 * an item's root view calls. The call passes no position or order, so the handler cannot tell
 * which item was tapped.
 */
package com.seldevo.syej.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldevo.syej.R;
import com.seldevo.syej.adapter.base.BaseAdapter;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.order.bean.vo.OrderDetailVo;

import java.util.List;

/**
 * 商品订单Adapter
 *
 */
public abstract class OrderCommodityAdapter extends BaseAdapter<OrderDetailVo> {
    private Context context;
    private LayoutInflater inflater;

    public OrderCommodityAdapter(Context context, List<OrderDetailVo> data) {
        super(data);
        this.context = context;
        // The inflater is created once from the constructor context and reused for every item.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindDataForItem(BaseViewHolder holder, int position) {
        OrderDetailVo orderDetail = data.get(position);
        // The cast holds because both holder-creating methods in this adapter return this
        // ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;

        imageLoader.displayImage(orderDetail.getShopImg(), viewHolder.iv_order_commodity, MallApplication.options);
    }

    @Override
    public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_order_commodity, parent, false);
        // A new listener is attached once per created view, not per bind. It stays with the view,
        // which carries no data of its own.
        itemView.setOnClickListener(new onitemclick());
        return new ViewHolder(itemView);
    }

    @Override
    public BaseViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder {

        ImageView iv_order_commodity;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            iv_order_commodity = (ImageView) itemView.findViewById(R.id.iv_order_commodity);
        }
    }

    class onitemclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Forwards the tap to the subclass callback without any item details.
            onOrderCommodityClickListener();
        }
    }

    public abstract void onOrderCommodityClickListener();

}
