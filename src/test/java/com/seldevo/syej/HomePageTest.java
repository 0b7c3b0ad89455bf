/*
 * Robolectric tests for the first page of MallIndexActivity. openHome stores the activity, the
 * view of fragment 0 and the RecyclerView inside its UltimateRecyclerView. waitForModules polls
 * until that list has more than one item, which the tests take as the home content having loaded.
 * The tests compare what the page shows with server.data() and cover a failed first load and its
 * refresh, a reload with the server stopped that keeps the earlier content, and a launch with no
 * active network.
 */
package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.activity.CommodityListActivity;
import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.bean.index.bean.vo.IndexNavVo;
import com.seldevo.syej.fragment.MallIndexFragment;
import com.seldevo.syej.fragment.ProductClassifyFragment;
import com.seldevo.syej.fragment.ProductSecondClassifyByCanFragment;
import com.seldevo.syej.fragment.ShoppingCartFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;

public class HomePageTest extends ShopTest {
    private MallIndexActivity activity;
    private View home;
    private RecyclerView modules;

    private void openHome() {
        activity = launch(MallIndexActivity.class, null);
        home = ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(0).getView();
        modules = ((UltimateRecyclerView) home.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
    }

    private void waitForModules() throws InterruptedException {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The adapter holds one row ahead of the modules, so a count above 1 means at
                // least one module from the server has arrived.
                return modules.getAdapter().getItemCount() > 1;
            }
        });
    }

    @Test
    public void startsWithFourPagesAndRetriesTheHomePageAfterAFailure() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a free port with nothing listening.
        // Pointing syej.server there makes the first load fail and show the network error with a
        // refresh button.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        System.setProperty("syej.server", "http://127.0.0.1:" + port);
        openHome();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) activity.viewPager.getAdapter();
        // The pager holds four fragments in a fixed order: home, classify, second classify and
        // cart.
        assertEquals(4, pages.getCount());
        assertTrue(pages.getItem(0) instanceof MallIndexFragment);
        assertTrue(pages.getItem(1) instanceof ProductClassifyFragment);
        assertTrue(pages.getItem(2) instanceof ProductSecondClassifyByCanFragment);
        assertTrue(pages.getItem(3) instanceof ShoppingCartFragment);

        assertNotNull(waitForText(home, "您的网络状况不佳"));
        View refresh = findText(home, "刷新");
        // The test listens on the same port before refresh is clicked, so it can accept the
        // retried connection. The 10-second timeout makes accept throw instead of hanging if no
        // request arrives.
        try (ServerSocket closed = new ServerSocket(port)) {
            closed.setSoTimeout(10000);
            refresh.performClick();
            // The loading text must appear right after the click, before any reply.
            assertNotNull(findText(home, "加载中..."));
            try (Socket request = closed.accept()) {
                assertTrue(request.isConnected());
            }
        }
    }

    @Test
    public void showsTheServersBannersEntriesAndModulesAndOpensWhatTheyName() throws Exception {
        openHome();
        waitForModules();
        JsonObject data = server.data();

        ViewGroup banner = (ViewGroup) home.findViewById(R.id.cb_index_picture_carousel);
        ViewPager bannerPages = (ViewPager) banner.getChildAt(0);
        assertEquals(data.getAsJsonArray("banners").size(), bannerPages.getAdapter().getCount());

        GridView entries = (GridView) home.findViewById(R.id.mgv_index_options);
        JsonArray navs = data.getAsJsonArray("navs");
        // The grid shows four fixed entries before the server's navs, so item i from 4 on maps to
        // navs[i - 4].
        String[] fixed = {"公告", "物流查询", "我的订单", "我的收藏"};
        assertEquals(4 + navs.size(), entries.getAdapter().getCount());
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            String name = ((IndexNavVo) entries.getAdapter().getItem(i)).getNavName();
            assertEquals(i < 4 ? fixed[i] : navs.get(i - 4).getAsJsonObject().get("navName").getAsString(), name);
        }

        JsonArray moudles = data.getAsJsonArray("modules");
        // The module list has one extra row ahead of the modules, so module i sits at adapter
        // position i + 1, and its view type equals its moudleType.
        assertEquals(1 + moudles.size(), modules.getAdapter().getItemCount());
        for (int i = 0; i < moudles.size(); i++) {
            assertEquals(moudles.get(i).getAsJsonObject().get("moudleType").getAsInt(), modules.getAdapter().getItemViewType(i + 1));
        }

        // Position 4 is the first server nav, and it opens the product list with that nav's
        // shopTypeId.
        entries.performItemClick(null, 4, 4);
        Intent list = nextStarted(activity);
        assertEquals(CommodityListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(navs.get(0).getAsJsonObject().get("shopTypeId").getAsInt(), list.getIntExtra("shopInfo.typeId", 0));

        // Scrolling to position 1 and idling twice lays out the first module's views so its left
        // tile can be clicked; its detail intent carries the shopId of that module's first
        // content.
        modules.scrollToPosition(1);
        idle(2);
        home.findViewById(R.id.iv_horizontal_font_left).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject firstTile = moudles.get(0).getAsJsonObject().getAsJsonArray("contents").get(0).getAsJsonObject();
        assertEquals(firstTile.get("shopId").getAsInt(), detail.getIntExtra("shopInfo.shopId", 0));
    }

    @Test
    public void showsTheCachedHomeWhenAReloadFails() throws Exception {
        openHome();
        waitForModules();
        // With the server stopped, reLoad fails. Once the loading text is gone, the page must show
        // no network error and keep the earlier modules and a category name from the first load.
        server.stop();
        MallIndexFragment fragment = (MallIndexFragment) ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(0);
        fragment.reLoad();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return findText(home, "加载中...") == null;
            }
        });
        assertNull(findText(home, "您的网络状况不佳"));
        assertEquals(1 + server.data().getAsJsonArray("modules").size(), modules.getAdapter().getItemCount());
        assertNotNull(findText(home, "新鲜水果"));
    }

    @Test
    public void failsAtOnceWithoutANetworkAndSendsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the app see no connection. After the main looper
        // idles, the error shows and the server has counted no home-content request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openHome();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(findText(home, "您的网络状况不佳"));
        assertEquals(0, server.requestCount("selectIndexContent.action"));
    }
}
