package com.seldevo.syej;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.user.bean.vo.UserInfoVo;
import com.seldevo.syej.server.ShopServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试基类：每个测试一个新的商城服务器替身，结束时关闭打开的界面；在视图树中找文字，推进主线程等待异步结果
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected ShopServer server;
    private List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = ShopServer.start();
        System.setProperty("syej.server", server.url());
        MallApplication.user = null;
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    protected <T extends Activity> T launch(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * 以服务器上的用户登录（userId 1 有支付密码和地址，2 没有）
     */
    protected void login(int userId) {
        MallApplication.user = new Gson().fromJson("{\"userId\":" + userId + "}", UserInfoVo.class);
    }

    /**
     * 界面打开的下一个界面
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * 显示着的、文字等于text的TextView，没有返回null
     */
    public static TextView findText(View root, String text) {
        for (TextView view : texts(root)) {
            if (text.equals(view.getText().toString())) {
                return view;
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
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * 推进主线程直到条件成立，最多20秒
     */
    public static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            idle(1);
        }
    }

    public static TextView waitForText(final View root, final String text) throws InterruptedException {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return findText(root, text) != null;
            }
        });
        return findText(root, text);
    }

    public interface Condition {
        boolean holds();
    }
}
