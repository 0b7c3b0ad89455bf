/*
 * Stand-in for UltimateRecyclerView's UltimateViewAdapter (com.marshalchen.ultimate:ultimaterecyclerview,
 * not served here): a RecyclerView adapter with an optional header view before the items and an optional
 * load-more view after them. Only the members the app uses.
 */
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int VIEW_TYPE_HEADER = Integer.MAX_VALUE;
    public static final int VIEW_TYPE_LOAD_MORE = Integer.MAX_VALUE - 1;

    /**
     * 头部视图，没有时为null
     */
    protected View customHeaderView = null;
    /**
     * 加载更多视图，未开启加载更多时为null
     */
    protected View customLoadMoreView = null;

    /**
     * 数据条目数（不含头部和加载更多）
     */
    public abstract int getAdapterItemCount();

    /**
     * 为头部或加载更多视图创建ViewHolder
     */
    public abstract VH getViewHolder(View view);

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0) + (customLoadMoreView != null ? 1 : 0);
    }

    /**
     * 头部或加载更多的视图类型，普通条目返回-1
     */
    protected int getSpecialViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (customLoadMoreView != null && position == getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return -1;
    }

    /**
     * 把头部或加载更多视图放进一个新的外层视图再交给ViewHolder，这样同一视图不会同时属于两个ViewHolder
     */
    protected View wrapSpecialView(View view, ViewGroup parent) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout wrapper = new FrameLayout(parent.getContext());
        wrapper.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wrapper.addView(view);
        return wrapper;
    }

    /**
     * 从列表中移除一条数据并刷新
     */
    public <T> void remove(List<T> list, int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position + (customHeaderView != null ? 1 : 0));
        }
    }
}
