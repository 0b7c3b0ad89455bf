/*
 * Turns an UltimateRecyclerView into a paged list backed by the data list. Subclasses supply the
 * row layout, the holder and the binding, and their requestPage builds a request that
 * sendPageRequest tags with the current page number. A refresh resets to page 1 and load more
 * moves to the next page. The reply to the same action goes to showPage, which replaces data on
 * page 1 and appends on later pages, or to showPageFailure. A failure with status 201 means there
 * is no more data and turns load more off, and each completed request of this activity ends the
 * pull-to-refresh animation.
 */
package com.seldevo.syej.activity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.seldevo.syej.R;
import com.seldevo.syej.adapter.base.BaseAdapter;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseComplete;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseResult;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表界面基类：子类给出条目布局、ViewHolder和绑定，基类负责适配器、下拉刷新和加载更多
 */
public abstract class BaseListActivity extends BaseActivity {
    protected UltimateRecyclerView recyclerView;
    /**
     * The adapter holds this same list, so changes to it appear after notifyDataChange.
     */
    protected List<Object> data = new ArrayList<Object>();
    protected BaseAdapter<Object> mGeneralAdapter;
    /**
     * Updated on every scroll state change; it starts as idle.
     */
    protected int recyclerViewScrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Set when a 201 reply arrives and cleared by clearAllData.
     */
    private boolean isMaxPage;
    /**
     * The 1-based page number, sent in the request as pageNum.
     */
    private int pageNum = 1;
    /**
     * The action of the last page request; replies to other actions are not treated as pages.
     */
    private RequestAction pageAction;

    @Override
    protected void initView() {
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.setLayoutManager(getLayoutManager());
        mGeneralAdapter = new BaseAdapter<Object>(data) {
            @Override
            public void onBindDataForItem(BaseViewHolder holder, final int position) {
                // A new listener is set on every bind and captures the data index, so a recycled
                // row reports the item it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(recyclerView.mRecyclerView, v, position);
                    }
                });
                initItemData(holder, position);
            }

            @Override
            public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
                // Inflated with attachToRoot set to false, because RecyclerView attaches row views
                // itself.
                return BaseListActivity.this.getViewHolder(inflate(getItemLayoutResId(viewType), parent, false), viewType);
            }

            @Override
            public BaseViewHolder getViewHolder(View view) {
                // Used for the header and load-more views, which need no view lookups.
                return new BaseViewHolder(view) {
                    @Override
                    public void initItemView(View itemView) {
                    }
                };
            }

            @Override
            public int getItemType(int position) {
                return BaseListActivity.this.getItemType(position);
            }

            @Override
            public int getAdapterItemCount() {
                // Delegates to getCount so that subclasses can report a count other than
                // data.size().
                return getCount();
            }
        };
        recyclerView.setAdapter(mGeneralAdapter);
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseListActivity.this.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                recyclerViewScrollState = newState;
            }
        });
        // Checked only once, here, so a later change in the answer neither adds nor removes the
        // listener.
        if (isEnableLoadMore()) {
            recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    onLoadMore(itemsCount, maxLastVisiblePosition);
                }
            });
            recyclerView.enableLoadmore();
        }
        // Wraps the list in the loading/failure overlay.
        bindEmptyView(recyclerView);
    }

    protected abstract int getItemLayoutResId(int type);

    protected abstract BaseViewHolder getViewHolder(View itemView, int type);

    /**
     * 绑定数据，position为数据下标
     */
    protected abstract void initItemData(BaseViewHolder holder, int position);

    /**
     * 条目类型，position为适配器位置（含头部）
     */
    protected int getItemType(int position) {
        return 0;
    }

    protected int getCount() {
        return data.size();
    }

    protected void onItemClick(RecyclerView parent, View view, int position) {
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected boolean isEnableLoadMore() {
        return true;
    }

    /**
     * 分页列表请求当前页，由子类调用sendPageRequest实现
     */
    protected void requestPage() {
    }

    /**
     * 发出分页列表的请求（参数加上页码）；它的结果由showPage/showPageFailure显示
     */
    protected void sendPageRequest(RequestAction action, Map<String, Object> params) {
        // Example: after a refresh and two load-mores, pageNum is 3 and the request asks for page
        // 3.
        params.put("pageNum", pageNum);
        // Remembering the action lets onRequestSuccess and onRequestFailure pick out the reply to
        // this request.
        action.parameter.setParameters(params);
        pageAction = action;
        sendPostRequest(action);
    }

    @Override
    public void reLoad() {
        emptyLoading();
        onRefresh();
    }

    public void onRefresh() {
        // Reset before the request, so that showPage sees page 1 and replaces the data.
        pageNum = 1;
        requestPage();
    }

    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        // Incremented before the request, so the reply is handled as the new page.
        pageNum++;
        requestPage();
    }

    public boolean isMaxPage() {
        return isMaxPage;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // Compares by identity with the last page action; any other reply passes through without
        // being handled here.
        if (success.getRequestAction() == pageAction) {
            showPage(success.getResultContent());
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        if (failure.getRequestAction() == pageAction) {
            showPageFailure(failure, pageNum);
        }
    }

    /**
     * 显示请求到的一页，第一页替换原有数据
     */
    protected void showPage(List<?> list) {
        emptyLoadSuccess();
        if (pageNum == 1) {
            clearAllData();
        }
        addAll(list);
        notifyDataChange();
    }

    /**
     * 第page页加载失败；201表示没有更多数据，第一页就没有时显示暂无数据
     */
    protected void showPageFailure(ResponseFailure failure, int page) {
        // Any status other than 201 shows the server's message with a retry button. A 201 on a
        // later page changes nothing here, since onEventMainThread has already turned load more
        // off.
        if (failure.getStatusCode() != 201) {
            emptyLoadFailure(failure.getMessage(), "请重试");
        } else if (page == 1) {
            // Clears the old rows, so that a refresh with no results shows the empty message over
            // an empty list.
            data.clear();
            notifyDataChange();
            emptyLoadFailure("暂无数据", "刷新");
        }
    }

    /**
     * 状态码201（没有更多数据）时标记最后一页并停止加载更多；请求完成时结束下拉刷新
     */
    @Override
    public void onEventMainThread(ResponseResult result) {
        // Runs before the super call, so the load-more and refresh state is updated before the
        // success and failure callbacks. Any 201 failure of this activity, not only one for the
        // page action, turns load more off.
        if (helper != null && result.getHelper() == helper) {
            if (result instanceof ResponseFailure && result.getStatusCode() == 201) {
                isMaxPage = true;
                recyclerView.disableLoadmore("没有更多了");
            } else if (result instanceof ResponseComplete) {
                // Stops the refresh indicator for every completed request of this activity.
                recyclerView.mPtrFrameLayout.refreshComplete();
            }
        }
        super.onEventMainThread(result);
    }

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return getLayoutInflater().inflate(resource, root, attachToRoot);
    }

    public void addAll(List<?> list) {
        data.addAll(list);
    }

    /**
     * 清空数据，重新开始分页
     */
    public void clearAllData() {
        data.clear();
        // Load more is enabled again only for lists that use it, undoing an earlier 201.
        if (isEnableLoadMore()) {
            isMaxPage = false;
            recyclerView.enableLoadmore();
        }
    }

    public void notifyDataChange() {
        mGeneralAdapter.notifyDataSetChanged();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setNormalHeader(View header) {
        recyclerView.setNormalHeader(header);
    }

    public void setEnableSwipeRefresh(boolean enable) {
        recyclerView.mPtrFrameLayout.setEnabled(enable);
    }
}
