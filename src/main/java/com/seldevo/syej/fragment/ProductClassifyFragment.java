/*
 * Shows first-level product categories in the list and passes the second-level categories of the
 * chosen one to a child fragment. initView places a ProductSecondClassifyFragment in the side
 * container and calls reLoad, which sends GET_COMMODITY_CLASSIFY through the host activity. The
 * reply arrives in onRequestSuccess through the base class's EventBus handler. Every returned type
 * is kept in shopTypes, but only those with parent id 0 become rows in data. selectType records
 * the highlighted row, rebinds the list and posts that row's children on the EventBus.
 */
package com.seldevo.syej.fragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.syej.fragment.base.BaseListFragment;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：商品分类，左边一级分类，右边选中分类的二级分类
 */
public class ProductClassifyFragment extends BaseListFragment {
    /**
     * Every category from the last response, roots and children alike; selectType searches it for
     * the children of the chosen row.
     */
    private List<ShopTypeVo> shopTypes = new ArrayList<>();
    /**
     * Index into data of the highlighted row; initItemData compares each bound position with it.
     */
    private int selectedPosition;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_classify;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // The list is loaded once from initView rather than by pull-to-refresh, so the gesture is
        // switched off.
        setEnableSwipeRefresh(false);
        // Puts the second-level fragment in its container each time the view is built, so a
        // recreated view gets a fresh child.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_second_classify, new ProductSecondClassifyFragment()).commit();
        // Loads from initView rather than initData, so the request goes out as soon as the view
        // exists and does not wait for the base class's visible-page check.
        reLoad();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    @Override
    public void reLoad() {
        // The empty layout shows its loading state until a success or failure result for this
        // action arrives.
        emptyLoading();
        sendPostRequest(RequestAction.GET_COMMODITY_CLASSIFY);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_COMMODITY_CLASSIFY:
                emptyLoadSuccess();
                List<Object> types = success.getResultContent();
                // Both lists are emptied before refilling, so a repeated reload does not duplicate
                // rows. Load-more is off here, so clearAllData only clears data.
                shopTypes.clear();
                clearAllData();
                for (Object type : types) {
                    shopTypes.add((ShopTypeVo) type);
                    // Parent id 0 marks a first-level category. For example, types {id 1, parent
                    // 0} and {id 5, parent 1} give one row (id 1), and id 5 becomes its child.
                    if (((ShopTypeVo) type).getParentId() == 0) {
                        data.add(type);
                    }
                }
                notifyDataChange();
                // Selects the first row automatically; with no first-level types nothing is
                // selected and no event is posted.
                if (data.size() > 0) {
                    selectType(0);
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COMMODITY_CLASSIFY:
                // The failure message is shown in the empty layout with a retry button label.
                emptyLoadFailure(failure.getMessage(), "请重试");
                break;
        }
    }

    /**
     * 选中一级分类，发出它的二级分类
     */
    private void selectType(int position) {
        selectedPosition = position;
        // The whole list is rebound so that both the old and the new highlighted row update.
        notifyDataChange();
        ShopTypeVo parent = (ShopTypeVo) data.get(position);
        List<ShopTypeVo> children = new ArrayList<>();
        for (ShopTypeVo shopType : shopTypes) {
            // Children are matched by comparing their parent id with the chosen row's type id;
            // their order follows the server response.
            if (shopType.getParentId() == parent.getTypeId()) {
                children.add(shopType);
            }
        }
        // The list is posted even when it is empty, so a row without children still sends an
        // event.
        postEventBus(children);
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position) {
        // The adapter passes the data index here, the same index selectType reads from data.
        selectType(position);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_product_classify_item;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        TextView tvClassifyName = ((ViewHolder) holder).tvClassifyName;
        tvClassifyName.setText(((ShopTypeVo) data.get(position)).getTypeName());
        // The selected state and the white background mark the current row; every other row gets a
        // transparent background.
        tvClassifyName.setSelected(position == selectedPosition);
        tvClassifyName.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
    }

    /**
     * Holder that keeps the category name view so each bind can reach it without another lookup.
     */
    class ViewHolder extends BaseViewHolder {
        TextView tvClassifyName;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            tvClassifyName = (TextView) itemView.findViewById(R.id.tv_classify_name);
        }
    }
}
