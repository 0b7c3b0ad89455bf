/*
 * Robolectric tests for the entry points on the mall home page. openHome launches
 * MallIndexActivity, takes the view of the pager's first fragment and waits for the flash-sale
 * block, and openEntry clicks a position in the options grid. Each test checks the intent the home
 * screen starts, then launches the target activity itself to follow the flow. Grid positions 0 to
 * 3 are the notice, logistics, order and collection entries, and the collection entry sends the
 * user to LoginActivity until login(1) has run.
 */
package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.activity.FlashSalesListActivity;
import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.activity.NoticeDetailTowActivity;
import com.seldevo.syej.activity.NoticeListActivity;
import com.seldevo.syej.activity.OrderListActivity;
import com.seldevo.syej.activity.UserCommodityCollectActivity;

import org.junit.Test;

public class HomeEntriesTest extends ShopTest {
    private MallIndexActivity home;
    private View homePage;

    /**
     * The home page is the view of fragment 0 from the pager adapter. Waiting for the flash-sale
     * title makes sure its content has loaded before any entry is clicked.
     */
    private void openHome() throws InterruptedException {
        home = launch(MallIndexActivity.class, null);
        homePage = ((FragmentPagerAdapter) home.viewPager.getAdapter()).getItem(0).getView();
        assertNotNull(waitForText(homePage, "限时抢购"));
    }

    /**
     * Clicks the grid item with a null view, using position as both the position and the id.
     */
    private void openEntry(int position) {
        ((GridView) homePage.findViewById(R.id.mgv_index_options)).performItemClick(null, position, position);
    }

    @Test
    public void noticeEntryListsTheNoticesAndANoticeOrABannerShowsItsPage() throws Exception {
        openHome();
        openEntry(0);
        assertEquals(NoticeListActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        NoticeListActivity notices = launch(NoticeListActivity.class, null);
        View screen = notices.getWindow().getDecorView();
        assertNotNull(waitForText(screen, "双十二年终大促即将开启"));
        // The notice list adapter counts one item more than the notices, so four notices give five
        // items.
        assertEquals(4, list(screen).getAdapter().getItemCount() - 1);
        clickText(screen, "冬季生鲜配送时间调整");
        // Clicking a notice starts its detail with information.informationId 2. Launching that
        // page must load selectInformationInfo for the same id into its web view.
        Intent notice = nextStarted(notices);
        assertEquals(2, notice.getIntExtra("information.informationId", 0));
        NoticeDetailTowActivity page = launch(NoticeDetailTowActivity.class, notice.getExtras());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.url() + "/seldevoShop/site/index/selectInformationInfo.action?"));
        assertTrue(url.contains("information.informationId=2"));

        // Every child of the banner pager is clicked because no child index is tied to a banner.
        // The loop then drains the started intents, ending when nextStarted returns null, and
        // keeps the last one aimed at the notice page, which must carry id 1.
        ViewPager banners = (ViewPager) ((ViewGroup) homePage.findViewById(R.id.cb_index_picture_carousel)).getChildAt(0);
        banners.setCurrentItem(1);
        idle(1);
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
        }
        Intent bannerNotice = null;
        for (Intent started = nextStarted(home); started != null; started = nextStarted(home)) {
            if (started.getComponent().getClassName().equals(NoticeDetailTowActivity.class.getName())) {
                bannerNotice = started;
            }
        }
        assertEquals(1, bannerNotice.getIntExtra("information.informationId", 0));
    }

    @Test
    public void collectionEntryListsWhatTheDetailCollectedAndDropsWhatItUncollected() throws Exception {
        openHome();
        // The first click on the collection entry goes to LoginActivity; after login(1), the same
        // entry opens the collection screen.
        openEntry(3);
        assertEquals("com.seldevo.syej.activity.LoginActivity", nextStarted(home).getComponent().getClassName());
        login(1);
        openEntry(3);
        assertEquals(UserCommodityCollectActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Shop 5 is collected from its detail screen so the collection list has an item to show,
        // followed by the end-of-list text.
        Bundle bundle = new Bundle();
        bundle.putInt("shopInfo.shopId", 5);
        CommodityDetailActivity detail = launch(CommodityDetailActivity.class, bundle);
        waitForText(detail.getWindow().getDecorView(), "有机西红柿2斤");
        detail.findViewById(R.id.cb_commodity_detail_collect).performClick();
        waitForToast("收藏成功");

        UserCommodityCollectActivity collect = launch(UserCommodityCollectActivity.class, null);
        View screen = collect.getWindow().getDecorView();
        assertNotNull(waitForText(screen, "有机西红柿2斤"));
        assertNotNull(waitForText(screen, "没有更多了"));
        clickText(screen, "有机西红柿2斤");
        Intent open = nextStarted(collect);
        assertEquals(5, open.getIntExtra("shopInfo.shopId", 0));

        // Shop 5 is uncollected on the detail screen, and RESULT_OK is then delivered for the
        // intent the collection screen started. The collection screen must then show its
        // empty-state text and no longer list the product.
        detail.findViewById(R.id.cb_commodity_detail_collect).performClick();
        waitForToast("取消收藏成功");
        shadowOf(collect).receiveResult(open, Activity.RESULT_OK, null);
        assertNotNull(waitForText(screen, "暂无数据"));
        assertNull(findText(screen, "有机西红柿2斤"));
    }

    @Test
    public void logisticsAndOrderEntriesOpenTheOrderListAtTheirPage() throws Exception {
        openHome();
        login(1);
        openEntry(1);
        Intent logistics = nextStarted(home);
        assertEquals(OrderListActivity.class.getName(), logistics.getComponent().getClassName());
        // The logistics entry opens the order list at currentItem 2, and the order entry opens it
        // at 0.
        assertEquals(2, logistics.getIntExtra("currentItem", 0));
        openEntry(2);
        Intent orders = nextStarted(home);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(0, orders.getIntExtra("currentItem", 0));
    }

    @Test
    public void flashSaleBlockCountsDownAndOpensTheFlashSaleProducts() throws Exception {
        openHome();
        assertEquals(View.VISIBLE, homePage.findViewById(R.id.flash_sale_layout).getVisibility());
        // The countdown fills separate two-digit day, hour and minute cells, here 01, 23 and 59.
        assertEquals("01", ((TextView) homePage.findViewById(R.id.flash_text_d)).getText().toString());
        assertEquals("23", ((TextView) homePage.findViewById(R.id.flash_text_h)).getText().toString());
        assertEquals("59", ((TextView) homePage.findViewById(R.id.flash_text_m)).getText().toString());
        homePage.findViewById(R.id.flash_sale_layout).performClick();
        assertEquals(FlashSalesListActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        FlashSalesListActivity sales = launch(FlashSalesListActivity.class, null);
        View screen = sales.getWindow().getDecorView();
        assertNotNull(waitForText(screen, "新西兰奇异果12个"));
        assertNotNull(findText(screen, "农家土鸡蛋30枚"));
        assertNotNull(findText(screen, "手撕牛肉干200克"));
        // Clicking a flash-sale product starts its detail with shopInfo.shopId 16.
        clickText(screen, "手撕牛肉干200克");
        assertEquals(16, nextStarted(sales).getIntExtra("shopInfo.shopId", 0));
    }
}
