package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.fragment.MallIndexFragment;
import com.seldevo.syej.fragment.ProductClassifyFragment;
import com.seldevo.syej.fragment.ProductSecondClassifyByCanFragment;
import com.seldevo.syej.fragment.ShoppingCartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class MallIndexActivityTest {

    @Test
    public void startsWithFourPagesAndRetriesTheHomePageAfterAFailure() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        System.setProperty("syej.server", "http://127.0.0.1:" + port);
        MallIndexActivity activity = Robolectric.buildActivity(MallIndexActivity.class).setup().get();

        FragmentPagerAdapter pages = (FragmentPagerAdapter) activity.viewPager.getAdapter();
        assertEquals(4, pages.getCount());
        assertTrue(pages.getItem(0) instanceof MallIndexFragment);
        assertTrue(pages.getItem(1) instanceof ProductClassifyFragment);
        assertTrue(pages.getItem(2) instanceof ProductSecondClassifyByCanFragment);
        assertTrue(pages.getItem(3) instanceof ShoppingCartFragment);

        View home = pages.getItem(0).getView();
        assertNotNull(TestViews.waitForText(home, "您的网络状况不佳"));
        View refresh = TestViews.waitForText(home, "刷新");

        try (ServerSocket server = new ServerSocket(port)) {
            server.setSoTimeout(10000);
            refresh.performClick();
            assertNotNull(TestViews.findText(home, "加载中..."));
            try (Socket request = server.accept()) {
                assertTrue(request.isConnected());
            }
        }
    }
}
