/*
 * Base for fragments that show one RecyclerView list backed by the shared data list. onCreateView
 * inflates the subclass layout, then initView wires the UltimateRecyclerView: layout manager,
 * empty view, an adapter that hands item views, binding and clicks to abstract hooks, refresh and
 * load-more listeners, and an EmptyLayout wrapper. Requests go through the host BaseActivity.
 * Results come back as EventBus events and reach onRequestSuccess, onRequestFailure or
 * onRequestCompleted only when their helper is the host's. initData runs once, the first time the
 * fragment is both visible and has a view. The fragment stays on the bus from onCreate to
 * onDestroy.
 */
package com.seldevo.syej.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.adapter.base.BaseAdapter;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseComplete;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseResult;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.view.EmptyLayout;
import com.seldevo.syej.view.MyTitleView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 列表Fragment基类：与BaseListActivity相同的列表功能，请求和结果走所在界面的helper；
 * 在ViewPager中第一次显示时才调用initData()
 */
public abstract class BaseListFragment extends Fragment {
    /**
     * Host activity, set in onCreateView; the delegating methods below need it, so they work only
     * after the view has been created.
     */
    protected BaseActivity parentActivity;
    protected View root;
    protected UltimateRecyclerView recyclerView;
    /**
     * Items of the list. The item count and the binding both read this field, so subclasses fill
     * it and then call notifyDataChange.
     */
    protected List<Object> data = new ArrayList<Object>();
    protected BaseAdapter<Object> mGeneralAdapter;
    protected DisplayMetrics outMetrics;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected LocalBroadcastManager lbm;
    /**
     * Updated by the scroll listener added in initView; starts as idle.
     */
    protected int recyclerViewScrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Reset to false by clearAllData when load-more is enabled.
     */
    protected boolean isMaxPage;
    protected ImageView ivEmptyViewIcon;
    protected TextView tvEmptyViewHint;
    protected Button btnEmptyViewToShopping;

    private MyTitleView titleView;
    private EmptyLayout emptyLayout;
    /**
     * Starts false and changes only through setUserVisibleHint; a fragment that never receives
     * that call never runs initData.
     */
    private boolean isVisibleToUser;
    /**
     * Guards initData so it runs at most once per fragment instance.
     */
    private boolean isDataInitialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before onCreateView sets parentActivity, so events can arrive
        // early; onEventMainThread checks for null to cover that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parentActivity is set before initView because initView calls getLayoutManager, which
        // uses it.
        parentActivity = (BaseActivity) getActivity();
        outMetrics = getResources().getDisplayMetrics();
        lbm = LocalBroadcastManager.getInstance(parentActivity);
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        root = view;
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that became visible before its view existed; in that case
        // setUserVisibleHint only stored the flag.
        lazyInitData();
    }

    /**
     * ViewPager切换到本页时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // getView is null until onCreateView returns; in that case the data load waits for
        // onActivityCreated.
        if (getView() != null) {
            lazyInitData();
        }
    }

    private void lazyInitData() {
        if (isVisibleToUser && !isDataInitialized) {
            // The flag is set before initData runs, so a visibility change during initData cannot
            // start it a second time.
            isDataInitialized = true;
            initData();
        }
    }

    protected abstract int getFragmentLayoutId();

    protected void initView(View parentView) {
        titleView = (MyTitleView) parentView.findViewById(R.id.title_view);
        recyclerView = (UltimateRecyclerView) parentView.findViewById(R.id.ultimate_recycler_view);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setEmptyView(R.layout.layout_empty_view);
        View emptyView = recyclerView.getEmptyView();
        // The empty view's own progress spinner is hidden; loading is shown through the
        // EmptyLayout instead.
        emptyView.findViewById(R.id.empty_view_progress).setVisibility(View.GONE);
        ivEmptyViewIcon = (ImageView) emptyView.findViewById(R.id.iv_empty_view_icon);
        tvEmptyViewHint = (TextView) emptyView.findViewById(R.id.tv_empty_view_hint);
        tvEmptyViewHint.setText(R.string.lab_list_empty);
        btnEmptyViewToShopping = (Button) emptyView.findViewById(R.id.btn_empty_view_to_shopping);
        mGeneralAdapter = new BaseAdapter<Object>(data) {
            @Override
            public void onBindDataForItem(BaseViewHolder holder, final int position) {
                // A new listener is set on every bind and captures that bind's position, so a
                // recycled view reports the item it now shows.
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
                // Qualified with BaseListFragment.this because the adapter declares its own
                // getViewHolder, which would otherwise hide the fragment's two-argument method.
                return BaseListFragment.this.getViewHolder(inflate(getItemLayoutResId(viewType), parent, false), viewType);
            }

            @Override
            public BaseViewHolder getViewHolder(View view) {
                // Returns a holder with no views of its own.
                return new BaseViewHolder(view) {
                    @Override
                    public void initItemView(View itemView) {
                    }
                };
            }

            @Override
            public int getItemType(int position) {
                // Qualified for the same reason: the adapter's getItemType would otherwise hide
                // the fragment's method.
                return BaseListFragment.this.getItemType(position);
            }

            @Override
            public int getAdapterItemCount() {
                // Goes through getCount, so a subclass can report a count other than data.size().
                return getCount();
            }
        };
        setAdapter(mGeneralAdapter);
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseListFragment.this.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                recyclerViewScrollState = newState;
            }
        });
        // The load-more listener is attached only when the hook returns true; otherwise scrolling
        // to the end does nothing.
        if (isEnableLoadMore()) {
            recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    BaseListFragment.this.loadMore(itemsCount, maxLastVisiblePosition);
                }
            });
            recyclerView.enableLoadmore();
        }
        // The wrapper is built last, after the recycler is set up; emptyLoading, emptyLoadSuccess
        // and emptyLoadFailure use it, so they must not be called before initView.
        emptyLayout = EmptyLayout.wrap(recyclerView, this);
    }

    protected abstract void initData();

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

    /**
     * Defaults to the size of data; the adapter uses it as its item count.
     */
    protected int getCount() {
        return data.size();
    }

    protected void onItemClick(RecyclerView parent, View view, int position) {
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(parentActivity);
    }

    protected boolean isEnableLoadMore() {
        return true;
    }

    /**
     * Called by the UltimateRecyclerView listener with the current item count and the last visible
     * position; empty by default.
     */
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
    }

    public void disableLoadMore(String text) {
        recyclerView.disableLoadmore(text);
    }

    public void onRefresh() {
    }

    public void reLoad() {
    }

    /**
     * 只处理所在界面发出的请求的结果
     */
    public void onEventMainThread(ResponseResult result) {
        // Every registered list fragment receives every ResponseResult. This check drops results
        // that arrive before the host is set, while the host has no helper, or from another
        // screen's helper.
        if (parentActivity == null || parentActivity.helper == null || result.getHelper() != parentActivity.helper) {
            return;
        }
        if (result instanceof ResponseSuccess) {
            onRequestSuccess((ResponseSuccess) result);
        } else if (result instanceof ResponseFailure) {
            onRequestFailure((ResponseFailure) result);
        } else if (result instanceof ResponseComplete) {
            // A completed request ends the pull-to-refresh animation before the subclass hook
            // runs.
            recyclerView.mPtrFrameLayout.refreshComplete();
            onRequestCompleted((ResponseComplete) result);
        }
    }

    public void onRequestSuccess(ResponseSuccess success) {
    }

    public void onRequestFailure(ResponseFailure failure) {
    }

    public void onRequestCompleted(ResponseComplete complete) {
    }

    public void sendPostRequest(RequestAction action) {
        // Requires onCreateView to have set parentActivity.
        parentActivity.sendPostRequest(action);
    }

    public void postEventBus(Object event) {
        // Posts to the default EventBus, the same bus this fragment is registered on.
        EventBus.getDefault().post(event);
    }

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parentActivity).inflate(resource, root, attachToRoot);
    }

    public void setAdapter(UltimateViewAdapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addAll(List<?> list) {
        // Does not refresh the adapter; call notifyDataChange afterwards.
        data.addAll(list);
    }

    /**
     * 清空数据，重新开始分页
     */
    public void clearAllData() {
        // Does not refresh the adapter either; callers fill data again and then notify.
        data.clear();
        if (isEnableLoadMore()) {
            isMaxPage = false;
            recyclerView.enableLoadmore();
        }
    }

    public void notifyDataChange() {
        mGeneralAdapter.notifyDataSetChanged();
    }

    public void setNormalHeader(View header) {
        recyclerView.setNormalHeader(header);
    }

    public void setEnableSwipeRefresh(boolean enable) {
        // Switches the pull-to-refresh frame itself on or off.
        recyclerView.mPtrFrameLayout.setEnabled(enable);
    }

    public void emptyLoading() {
        emptyLayout.loading();
    }

    public void emptyLoadSuccess() {
        emptyLayout.success();
    }

    public void emptyLoadFailure(String message, String buttonText) {
        emptyLayout.failure(message, buttonText);
    }

    public void setTitleText(int resId) {
        titleView.setTitleText(getString(resId));
    }

    public void setTitleMode(MyTitleView.TitleMode titleMode) {
        titleView.setTitleMode(titleMode);
    }

    public int getInt(String key, int defaultValue) {
        return parentActivity.getInt(key, defaultValue);
    }

    public void startActivity(Class<?> cls) {
        parentActivity.startActivity(cls);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        parentActivity.startActivity(cls, bundle);
    }

    public boolean isLogin() {
        return parentActivity.isLogin();
    }

    public void showShortToast(String text) {
        parentActivity.showShortToast(text);
    }

    public String getResourceString(int id) {
        return parentActivity.getResourceString(id);
    }

    public int getWindowWidth() {
        return parentActivity.getWindowWidth();
    }

    public int getWindowHeight() {
        return parentActivity.getWindowHeight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
