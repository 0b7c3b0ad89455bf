/*
 * Base for Robolectric tests of the shop app. Before each test it starts a new ShopServer,
 * publishes its URL in the syej.server system property and logs out. After each test it destroys
 * every activity it launched that is still alive, then stops the server. The helpers post signed
 * requests straight to the server, find and click views by their text, drive dialogs and popups,
 * and wait for results. Waits advance the main looper in 100 ms steps while sleeping the same
 * time, so background threads also make progress.
 */
package com.seldevo.syej;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.user.bean.vo.UserInfoVo;
import com.seldevo.syej.server.ShopServer;
import com.seldevo.syej.utils.SignUtils;
import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 测试基类：每个测试一个新的商城服务器替身，结束时关闭打开的界面；在视图树中找文字，推进主线程等待异步结果
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected ShopServer server;
    /**
     * Holds every activity opened by launch; close and controller only find activities listed
     * here.
     */
    private List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        // The URL is set before any activity is launched and the user is cleared, so no login
        // carries over from another test.
        server = ShopServer.start();
        System.setProperty("syej.server", server.url());
        MallApplication.user = null;
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            // Activities already closed by close are skipped, so none is destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    protected <T extends Activity> T launch(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * 关闭（销毁）一个打开的界面
     */
    protected void close(Activity activity) {
        // Throws NullPointerException for an activity that launch did not open, since controller
        // then gives null.
        controller(activity).pause().stop().destroy();
    }

    /**
     * 打开的界面的控制器（让它进入后台、回到前台）
     */
    protected ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /**
     * 以服务器上的用户登录（userId 1 有支付密码和地址，2 没有）
     */
    protected void login(int userId) {
        // Only userId is set; all other user fields keep their defaults.
        MallApplication.user = new Gson().fromJson("{\"userId\":" + userId + "}", UserInfoVo.class);
    }

    /**
     * 直接向服务器替身发请求（准备测试数据），返回应答；参数中还没有sign时像应用一样签名
     */
    protected String serverPost(String path, Map<String, Object> params) throws Exception {
        // A timestamp and a sign over all parameters, timestamp included, are added to the
        // caller's own map. A map that already has a sign is sent as it is.
        if (!params.containsKey("sign")) {
            params.put("timestamp", System.currentTimeMillis());
            params.put("sign", SignUtils.getSign(params));
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values are URL-encoded and keys are not: {a=1, b=x y} gives "a=1&b=x+y", in the
            // map's order. A null value throws.
            body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the whole reply one token. An empty reply throws
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * 点击最近显示的对话框的按钮（DialogInterface.BUTTON_*）
     */
    public static void clickDialogButton(int which) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both support and framework AlertDialog; any other kind of latest dialog throws
        // ClassCastException.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Idles once so the work the click posts gets run.
        idle(1);
    }

    /**
     * 等列表对话框出现，点击它的第index项
     */
    public static void clickDialogItem(int index) throws InterruptedException {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Waits for a showing support AlertDialog with a list, then clicks item index with
                // a null view and index as both position and id.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle(1);
    }

    /**
     * 界面打开的下一个界面
     */
    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded intent off the queue, or gives null when there is
        // none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * 显示着的、文字等于text的TextView，没有返回null
     */
    public static TextView findText(View root, String text) {
        // Matches exact text against visible views only and returns the first one in depth-first
        // order.
        for (TextView view : texts(root)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * 点击显示着文字text的视图最近的有点击监听的上级（如列表条目），没有时点击它自己
     */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        // Starts at the found view itself, then walks up to the first ancestor with a click
        // listener. Throws if the text is not shown.
        for (View parent = view; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
            if (parent.hasOnClickListeners()) {
                view = parent;
                break;
            }
        }
        view.performClick();
    }

    /**
     * parent中显示着文字text的那个子视图（列表的一行）
     */
    public static View itemWith(ViewGroup parent, String text) {
        // Checks direct children only and returns the first child that shows the text anywhere
        // inside it.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (findText(parent.getChildAt(i), text) != null) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * 视图树中的列表
     */
    public static RecyclerView list(View root) {
        // Assumes root contains an UltimateRecyclerView with this id and returns the RecyclerView
        // inside it.
        return ((UltimateRecyclerView) root.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
    }

    /**
     * 弹出窗口和对话框等另加到窗口管理器的视图中，显示着文字text的那一个
     */
    public static View popupWith(String text) {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // Walks from the newest added view back, so the latest popup with the text wins; null
        // entries are skipped.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) != null && findText(views.get(i), text) != null) {
                return views.get(i);
            }
        }
        return null;
    }

    /**
     * 显示着的全部TextView（含按钮）
     */
    public static List<TextView> texts(View root) {
        List<TextView> result = new ArrayList<>();
        collect(root, result);
        return result;
    }

    private static void collect(View view, List<TextView> result) {
        // A view that is not VISIBLE cuts off its whole subtree, so views under a hidden parent
        // are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            result.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), result);
            }
        }
    }

    /**
     * 推进主线程steps个100毫秒（同时等待后台线程）
     */
    public static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // The real sleep gives background threads time; then the main looper's clock moves on
            // by 100 ms and due tasks run.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * 推进主线程直到条件成立，最多20秒
     */
    public static void waitUntil(Condition condition) throws InterruptedException {
        // Stops after 200 steps, about 20 seconds, without failing; callers check the outcome
        // themselves.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            idle(1);
        }
    }

    /**
     * 等待列表显示count项（含末尾的加载更多）
     */
    public static void waitForItems(final RecyclerView list, final int count) throws InterruptedException {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        // Asserting after the wait makes a timeout fail with the actual item count.
        Assert.assertEquals(count, list.getAdapter().getItemCount());
    }

    public static void waitForToast(final String toast) throws InterruptedException {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Asserting after the wait makes a timeout fail with the text of the latest toast.
        Assert.assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    public static TextView waitForText(final View root, final String text) throws InterruptedException {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return findText(root, text) != null;
            }
        });
        // Gives null after a timeout, since there is no assertion here.
        return findText(root, text);
    }

    public interface Condition {
        boolean holds();
    }
}
