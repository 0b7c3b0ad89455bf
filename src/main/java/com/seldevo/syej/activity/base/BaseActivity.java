/*
 * Common base for the app's screens. onCreate builds the shared helpers, registers with EventBus,
 * then calls setContentView(), the title bar hook, initView() and initData() in that order.
 * Network calls go through the per-activity helper, and any ResponseResult whose helper is not
 * this one is dropped, so each screen only sees its own replies. The class also wraps intent
 * extras, resources, title bar calls, an edge swipe that closes the screen, a login check and the
 * loading/failure overlay. onDestroy unregisters and sets the helper to null, after which late
 * replies are ignored.
 */
package com.seldevo.syej.activity.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.LoginActivity;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseComplete;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseResult;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.http.request.Requester;
import com.seldevo.syej.http.request.interfaces.IRequester;
import com.seldevo.syej.service.PayService;
import com.seldevo.syej.utils.ActivityCollector;
import com.seldevo.syej.utils.DensityUtil;
import com.seldevo.syej.utils.SharedPreferencesUtils;
import com.seldevo.syej.utils.UmengUtils;
import com.seldevo.syej.view.ActionSheetDialog;
import com.seldevo.syej.view.EmptyLayout;
import com.seldevo.syej.view.MyTitleView;
import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 界面基类：onCreate依次调用 setContentView()、标题栏、initView()、initData()；
 * 只接收自己发出的请求的结果
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The content frame, looked up after setContentView has run.
     */
    protected View root;
    protected DisplayMetrics outMetrics;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Gson gson = new Gson();
    /**
     * 本界面的请求者，onDestroy后为null
     */
    public IRequester helper;
    protected PayService payService;
    protected UmengUtils umengUtils;
    protected SharedPreferencesUtils sharedPreferencesUtils;
    protected LocalBroadcastManager lbm;

    private MyTitleView titleView;
    /**
     * The loading/failure overlay around one content view. It stays null until bindEmptyView is
     * called, and the empty* methods do nothing while it is null.
     */
    private EmptyLayout emptyLayout;
    /**
     * Swipe to close is on by default.
     */
    private boolean swipeBackEnable = true;
    /**
     * The X of the latest ACTION_DOWN, compared against the X of the ACTION_UP.
     */
    private float swipeStartX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added to the collector here and removed in onDestroy.
        ActivityCollector.addActivity(this);
        outMetrics = getResources().getDisplayMetrics();
        payService = new PayService();
        umengUtils = new UmengUtils(this);
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
        lbm = LocalBroadcastManager.getInstance(this);
        // Every method forwards to the Requester for this activity. onEventMainThread compares
        // each reply's helper with this object by identity.
        helper = new IRequester() {
            @Override
            public void sendPostRequest(RequestAction action) {
                Requester.getInstance(BaseActivity.this).sendPostRequest(action);
            }

            @Override
            public void sendPostRequestByShoppingCard(RequestAction action) {
                Requester.getInstance(BaseActivity.this).sendPostRequestByShoppingCard(action);
            }

            @Override
            public void sendPostRequest(RequestParams params, RequestAction action) {
                Requester.getInstance(BaseActivity.this).sendPostRequest(params, action);
            }

            @Override
            public void cancelAllRequests(boolean mayInterruptIfRunning) {
                Requester.getInstance(BaseActivity.this).cancelAllRequests(mayInterruptIfRunning);
            }

            @Override
            public void setTimeOut(int value) {
                Requester.getInstance(BaseActivity.this).setTimeOut(value);
            }

            @Override
            public void downloadFile(String url, FileAsyncHttpResponseHandler handler) {
                Requester.getInstance(BaseActivity.this).downloadFile(url, handler);
            }
        };
        // Registration happens before initData, so replies to requests started during setup are
        // delivered.
        EventBus.getDefault().register(this);
        setContentView();
        root = findViewById(android.R.id.content);
        titleView = (MyTitleView) findViewById(R.id.title_view);
        // A layout without a title_view skips the toolbar hook. The title methods below still need
        // a title_view, because they use titleView without a null check.
        if (titleView != null) {
            onCreateCustomToolBar(titleView);
        }
        initView();
        initData();
    }

    /**
     * 子类调用setContentView(布局)
     */
    protected abstract void setContentView();

    /**
     * Called only when the layout has a title_view, and before initView.
     */
    public void onCreateCustomToolBar(MyTitleView toolbar) {
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 只处理本界面发出的请求的结果
     */
    public void onEventMainThread(ResponseResult result) {
        // Drops the result once the activity is destroyed (helper is null) or when the reply
        // belongs to another activity's helper.
        if (helper == null || result.getHelper() != helper) {
            return;
        }
        // Each result type goes to its own callback, which subclasses override; a result of any
        // other type is ignored.
        if (result instanceof ResponseSuccess) {
            onRequestSuccess((ResponseSuccess) result);
        } else if (result instanceof ResponseFailure) {
            onRequestFailure((ResponseFailure) result);
        } else if (result instanceof ResponseComplete) {
            onRequestCompleted((ResponseComplete) result);
        }
    }

    public void onRequestSuccess(ResponseSuccess success) {
    }

    public void onRequestFailure(ResponseFailure failure) {
    }

    public void onRequestCompleted(ResponseComplete complete) {
    }

    /**
     * Must be called before onDestroy, since onDestroy sets helper to null.
     */
    public void sendPostRequest(RequestAction action) {
        helper.sendPostRequest(action);
    }

    public void postEventBus(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Reads the extra from the launching intent; the default applies when the extra is missing.
     */
    public int getInt(String key, int defaultValue) {
        return getIntent().getIntExtra(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getIntent().getBooleanExtra(key, defaultValue);
    }

    public <T extends Parcelable> T getParcelable(String key) {
        return getIntent().getParcelableExtra(key);
    }

    public <T extends Parcelable> ArrayList<T> getParcelableList(String key) {
        return getIntent().getParcelableArrayListExtra(key);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public String getResourceString(int id) {
        return getResources().getString(id);
    }

    public int getResourceColor(int id) {
        return getResources().getColor(id);
    }

    public Drawable getResourceDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public float getResourceDimension(int id) {
        return getResources().getDimension(id);
    }

    /**
     * The size comes from the display metrics read once in onCreate.
     */
    public int getWindowWidth() {
        return outMetrics.widthPixels;
    }

    public int getWindowHeight() {
        return outMetrics.heightPixels;
    }

    public void setTitleText(String title) {
        // Requires a title_view in the layout.
        titleView.setTitleText(title);
    }

    public void setTitleMode(MyTitleView.TitleMode titleMode) {
        titleView.setTitleMode(titleMode);
    }

    public void setOptionsImageResource(int resId) {
        titleView.setOptionsImageResource(resId);
    }

    public void setOptionsClickListener(View.OnClickListener listener) {
        titleView.setOptionsClickListener(listener);
    }

    public void showSheetDialog(String title, String item1, String item2, ActionSheetDialog.OnSheetItemClickListener listener1,
                                ActionSheetDialog.OnSheetItemClickListener listener2) {
        new ActionSheetDialog(this).setTitle(title).addSheetItem(item1, listener1).addSheetItem(item2, listener2).show();
    }

    /**
     * 开启时从屏幕左边缘向右滑动超过三分之一屏宽关闭界面
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example on a 1080-pixel-wide screen: a touch that goes down within 20dp of the left edge
        // and lifts more than 360 px (1080/3, integer division) to the right finishes the
        // activity.
        if (swipeBackEnable) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Every down event resets the start point, so only the latest gesture counts.
                swipeStartX = ev.getX();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX < DensityUtil.dip2px(this, 20)
                    && ev.getX() - swipeStartX > getWindowWidth() / 3) {
                finish();
                // The UP event is consumed and never reaches the child views.
                return true;
            }
        }
        // Every other event, and every event while swiping is off, reaches the views normally.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 已登录返回true，否则打开登录界面
     */
    public boolean isLogin() {
        // The login state is only whether the static user is set.
        if (MallApplication.user != null) {
            return true;
        }
        // A false result also opens the login screen.
        startActivity(LoginActivity.class);
        return false;
    }

    /**
     * 给内容视图加上加载中/加载失败界面
     */
    public void bindEmptyView(View view) {
        // The view is wrapped again only when there is no overlay yet or the overlay wraps a
        // different view, so repeated calls with the same view keep one overlay.
        if (emptyLayout == null || emptyLayout.getContent() != view) {
            emptyLayout = EmptyLayout.wrap(view, this);
        }
    }

    public void clickReloadButton(Object target, String methodName) {
        // Needs bindEmptyView to have run first; unlike the empty* methods, it does not check for
        // null.
        emptyLayout.setReload(target, methodName);
    }

    public void emptyLoading() {
        if (emptyLayout != null) {
            emptyLayout.loading();
        }
    }

    public void emptyLoadSuccess() {
        if (emptyLayout != null) {
            emptyLayout.success();
        }
    }

    public void emptyLoadFailure() {
        emptyLoadFailure("加载失败", "重试");
    }

    public void emptyLoadFailure(String message, String buttonText) {
        if (emptyLayout != null) {
            emptyLayout.failure(message, buttonText);
        }
    }

    /**
     * 加载失败后点击重新加载
     */
    public void reLoad() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Together with setting helper to null, this makes onEventMainThread ignore replies that
        // arrive after the activity is destroyed.
        EventBus.getDefault().unregister(this);
        helper = null;
        ActivityCollector.removeActivity(this);
    }
}
