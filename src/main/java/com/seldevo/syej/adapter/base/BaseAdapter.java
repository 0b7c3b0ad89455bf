/*
 * Adapts a List to UltimateViewAdapter. The header and load-more positions get holders for the
 * library's special views and are never bound. Every other position goes to the subclass with the
 * header offset removed, so subclasses can index the data list directly.
 */
package com.seldevo.syej.adapter.base;

import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表适配器基类：头部和加载更多之外的条目交给子类创建和绑定
 */
public abstract class BaseAdapter<T> extends UltimateViewAdapter<BaseViewHolder> {
    protected List<T> data;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public BaseAdapter(List<T> data) {
        this.data = data;
    }

    /**
     * 绑定数据条目，position为数据下标
     */
    public abstract void onBindDataForItem(BaseViewHolder holder, int position);

    public abstract BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType);

    /**
     * 条目类型，position为适配器位置（含头部）
     */
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = getSpecialViewType(position);
        // getSpecialViewType returns -1 for ordinary rows, which then take the type the subclass
        // gives.
        return type == -1 ? getItemType(position) : type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Header and load-more views are wrapped and held without any data binding.
            return getViewHolder(wrapSpecialView(customHeaderView, parent));
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            return getViewHolder(wrapSpecialView(customLoadMoreView, parent));
        }
        return onCreateViewHolderItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getSpecialViewType(position) == -1) {
            // Example: with a header, adapter position 1 binds data index 0; without a header,
            // each position maps to the same index.
            onBindDataForItem(holder, customHeaderView != null ? position - 1 : position);
        }
    }
}
