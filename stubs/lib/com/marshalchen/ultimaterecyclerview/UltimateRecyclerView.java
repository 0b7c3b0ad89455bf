/*
 * Stand-in for UltimateRecyclerView (com.marshalchen.ultimate:ultimaterecyclerview, not served here): a
 * support RecyclerView inside the real ultra-ptr PtrFrameLayout (pull to refresh), with an empty view shown
 * while the adapter has no items and a load-more footer that asks for the next page at the end of the list.
 * Only the members the app uses.
 */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class UltimateRecyclerView extends FrameLayout {
    public PtrFrameLayout mPtrFrameLayout;
    public RecyclerView mRecyclerView;

    private UltimateViewAdapter<?> mAdapter;
    private View mEmptyView;
    private TextView mLoadMoreView;
    private boolean loadMoreEnabled;
    private boolean isLoadingMore;
    private OnLoadMoreListener onLoadMoreListener;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            isLoadingMore = false;
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        mRecyclerView = new RecyclerView(context);
        mPtrFrameLayout = new PtrFrameLayout(context) {
            {
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                addView(mRecyclerView);
                onFinishInflate();
            }
        };
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
        addView(mPtrFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loadMoreEnabled || isLoadingMore || onLoadMoreListener == null || mAdapter == null || mAdapter.getAdapterItemCount() == 0) {
                    return;
                }
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (last >= mAdapter.getItemCount() - 1) {
                    isLoadingMore = true;
                    onLoadMoreListener.loadMore(mAdapter.getAdapterItemCount(), last);
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(final UltimateViewAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(observer);
        }
        mAdapter = adapter;
        if (loadMoreEnabled) {
            adapter.customLoadMoreView = mLoadMoreView;
        }
        adapter.registerAdapterDataObserver(observer);
        if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) mRecyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getSpecialViewType(position) == -1 ? 1 : grid.getSpanCount();
                }
            });
        }
        mRecyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * 条目动画效果，本替身只有默认动画
     */
    public void setTransitionEffect(int type) {
        mRecyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
    }

    public void setNormalHeader(View header) {
        mAdapter.customHeaderView = header;
        mAdapter.notifyDataSetChanged();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.removeItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void scrollVerticallyToPosition(int position) {
        mRecyclerView.scrollToPosition(Math.max(position, 0));
    }

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * 空视图：适配器没有数据条目时显示
     */
    public void setEmptyView(int emptyResourceId) {
        mEmptyView = LayoutInflater.from(getContext()).inflate(emptyResourceId, this, false);
        addView(mEmptyView);
        updateEmptyView();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(GONE);
        }
    }

    private void updateEmptyView() {
        if (mAdapter != null && mAdapter.getAdapterItemCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * 开启加载更多：列表末尾显示"加载中..."，滑到末尾时回调loadMore
     */
    public void enableLoadmore() {
        if (mLoadMoreView == null) {
            mLoadMoreView = new TextView(getContext());
            mLoadMoreView.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mLoadMoreView.setPadding(padding, padding, padding, padding);
        }
        mLoadMoreView.setText("加载中...");
        loadMoreEnabled = true;
        isLoadingMore = false;
        if (mAdapter != null && mAdapter.customLoadMoreView == null) {
            mAdapter.customLoadMoreView = mLoadMoreView;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 停止加载更多，末尾显示提示文字
     */
    public void disableLoadmore(CharSequence hint) {
        loadMoreEnabled = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setText(hint);
        }
    }

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }
}
