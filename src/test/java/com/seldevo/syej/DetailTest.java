/*
 * Robolectric tests that drive the commodity detail screen against the test server set up by
 * ShopTest. Each test opens a shop id through openDetail, which stores the launched activity and
 * its decor view in the shared fields that text and the later assertions read. The tests follow
 * the screen's outgoing intents by taking them from nextStarted and, where the next screen
 * matters, launching that activity with the same extras. Login state lives in
 * MallApplication.user, so flows that need an account first land on LoginActivity and reach their
 * goal only after a login.
 */
package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.webkit.WebView;

import com.seldevo.syej.activity.CommodityCommentActivity;
import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.activity.LoginActivity;
import com.seldevo.syej.activity.LookImageActivity;
import com.seldevo.syej.activity.OrderConfirmActivity;
import com.seldevo.syej.activity.ShoppingCartActivity;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.syej.db.ShoppingCartDBUtils;
import com.seldevo.syej.view.CommodityCountEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DetailTest extends ShopTest {
    /**
     * Each openDetail call overwrites activity and screen, so a second call in the same test
     * points every later lookup at the new screen.
     */
    private CommodityDetailActivity activity;
    private View screen;

    /**
     * Puts the shop id under the extra key the detail screen reads and launches it. When name is
     * non-null, it waits until that product name is drawn, so callers can query the loaded views
     * at once. Passing null skips the wait for ids that are expected to fail to load.
     */
    private void openDetail(int shopId, String name) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putInt("shopInfo.shopId", shopId);
        activity = launch(CommodityDetailActivity.class, bundle);
        screen = activity.getWindow().getDecorView();
        if (name != null) {
            assertNotNull(waitForText(screen, name));
        }
    }

    /**
     * Casts the found view to TextView, so an id that names another view type fails with
     * ClassCastException; it always reads from the activity opened last.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailsAndTheFirstCommentAndHidesBuyingLaterForAFlashSale() throws Exception {
        // Shop 3 has an old price, which is drawn with the strike-through flag; the flag is tested
        // with a bit mask because other paint flags may be set too.
        openDetail(3, "智利车厘子2斤");
        assertEquals("￥129.0", text(R.id.tv_commodity_detail_price));
        assertEquals("168.0", text(R.id.tv_commodity_detail_price_old));
        assertTrue((((TextView) activity.findViewById(R.id.tv_commodity_detail_price_old)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("88人已购买", text(R.id.tv_commodity_detail_sales_count));
        assertEquals("(2人)", text(R.id.tv_commodity_detail_comment_num));
        assertEquals("车厘子颗颗饱满，冷链到家还是凉的。", text(R.id.tv_comment_content));
        assertEquals("138****0001", text(R.id.tv_comment_userNick));
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.cb_commodity_picture_carousel);
        // The carousel's first child is its ViewPager, whose adapter count matches the three
        // images of shop 3.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_commodity_add_shopping_cart).getVisibility());

        // Shop 4 has no comments and shows only the immediate-purchase button, with the
        // add-to-cart, collect and cart-entry views gone.
        openDetail(4, "新西兰奇异果12个");
        assertNotNull(findText(screen, "暂无评论"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_commodity_add_shopping_cart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_commodity_detail_collect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_commodity_detail_shopping_cart).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_commodity_purchase_immediately).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheRetryView() throws Exception {
        // Shop 999 makes the load fail, so null is passed to skip the name wait and the error text
        // is awaited instead.
        openDetail(999, null);
        assertNotNull(waitForText(screen, "商品不存在"));
        clickText(screen, "请重试");
        // The server counts the requests it receives; two means one load at launch plus one from
        // the retry click, and the test polls until the retry has gone out.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return server.requestCount("selectShopInfo.action") == 2;
            }
        });
        assertEquals(2, server.requestCount("selectShopInfo.action"));
    }

    @Test
    public void aBannerTapOpensTheImagesAtTheTappedOne() throws Exception {
        openDetail(3, "智利车厘子2斤");
        // The banner moves to page 1 and the main looper runs one step before child 1 is clicked.
        // The test reads the tapped position back from the imgPosition extra rather than asserting
        // a fixed value, because the pager does not tie a child index to a page.
        ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.cb_commodity_picture_carousel)).getChildAt(0);
        pages.setCurrentItem(1);
        idle(1);
        pages.getChildAt(1).performClick();
        Intent look = nextStarted(activity);
        assertEquals(LookImageActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(3, look.getStringArrayListExtra("imgUrls").size());

        // The image viewer is launched with the same extras; it must open at imgPosition and label
        // it as position plus one over the total, so position 1 gives 2/3.
        LookImageActivity images = launch(LookImageActivity.class, look.getExtras());
        assertEquals(look.getIntExtra("imgPosition", -1), ((ViewPager) images.findViewById(R.id.vp_look_image)).getCurrentItem());
        assertEquals((look.getIntExtra("imgPosition", -1) + 1) + "/3", findText(images.getWindow().getDecorView(), (look.getIntExtra("imgPosition", -1) + 1) + "/3").getText().toString());
    }

    @Test
    public void moreCommentsOpensTheThreeCommentTabs() throws Exception {
        openDetail(1, "烟台红富士苹果5斤装");
        activity.findViewById(R.id.tv_commodity_detail_more_comment).performClick();
        Intent comments = nextStarted(activity);
        assertEquals(CommodityCommentActivity.class.getName(), comments.getComponent().getClassName());

        // The comment screen loads its first tab on launch, where the adapter counts six items.
        // Each tab click reloads the list, so the first tab's comment disappears under the middle
        // tab, and the last tab counts three items.
        CommodityCommentActivity tabs = launch(CommodityCommentActivity.class, comments.getExtras());
        View tabScreen = tabs.getWindow().getDecorView();
        assertNotNull(waitForText(tabScreen, "苹果很新鲜，又脆又甜，会回购。"));
        assertEquals(6, list(tabScreen).getAdapter().getItemCount());
        clickText(tabScreen, "中评");
        assertNotNull(waitForText(tabScreen, "味道一般，没有想象中甜。"));
        assertNull(findText(tabScreen, "苹果很新鲜，又脆又甜，会回购。"));
        clickText(tabScreen, "差评");
        assertNotNull(waitForText(tabScreen, "收到时已经有点软了，不满意。"));
        assertEquals(3, list(tabScreen).getAdapter().getItemCount());
    }

    @Test
    public void collectingNeedsALoginAndFollowsTheServer() throws Exception {
        openDetail(1, "烟台红富士苹果5斤装");
        CheckBox collect = (CheckBox) activity.findViewById(R.id.cb_commodity_detail_collect);
        // Clicking collect while logged out must leave the box unchecked and start LoginActivity
        // instead.
        collect.performClick();
        assertTrue(!collect.isChecked());
        Intent loginIntent = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        // LoginActivity is launched directly rather than from loginIntent. Its button checks the
        // phone before the password, and each empty field gives its own toast.
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously, so the test waits for MallApplication.user to be set and
        // then checks user id 1 and that the login screen is finishing.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return MallApplication.user != null;
            }
        });
        assertEquals(1, MallApplication.user.getUserId());
        assertTrue(login.isFinishing());

        // The same collect box is reused after login. Each toggle waits for the server's toast,
        // then checks that the server's collections array grew to one and shrank back to zero, so
        // the checkbox follows the server rather than the click alone.
        collect.performClick();
        waitForToast("收藏成功");
        assertTrue(collect.isChecked());
        assertEquals(1, server.data().getAsJsonArray("collections").size());
        collect.performClick();
        waitForToast("取消收藏成功");
        assertTrue(!collect.isChecked());
        assertEquals(0, server.data().getAsJsonArray("collections").size());
    }

    @Test
    public void specPopupAddsTheChosenSpecCappedByStockAndBuysNowAfterALogin() throws Exception {
        openDetail(3, "智利车厘子2斤");
        // Pressing add-to-cart opens the spec popup, which popupWith looks up by a text it shows.
        activity.findViewById(R.id.btn_commodity_add_shopping_cart).performClick();
        View spec = popupWith("JJJ级2斤");
        clickText(spec, "JJJ级2斤");
        CommodityCountEditText count = (CommodityCountEditText) spec.findViewById(R.id.ccet_spec_count);
        // Child 2 of the count editor is pressed twelve times, and the count stops at 10, the cap
        // for the chosen spec.
        for (int i = 0; i < 12; i++) {
            count.getChildAt(2).performClick();
        }
        assertEquals(10, count.getCommodityCount());
        spec.findViewById(R.id.btn_spec_confirm).performClick();
        // Confirming writes one cart line to the local database, with spec 102, quantity 10 and
        // that spec's price 159.0.
        List<ShoppingCartVo> lines = ShoppingCartDBUtils.findAll();
        assertEquals(1, lines.size());
        assertEquals(102, lines.get(0).getSpecId());
        assertEquals(10, lines.get(0).getShopNum());
        assertEquals(159.0, lines.get(0).getPrice(), 0);
        // Adding the same spec again must not push the first line past the cap: it still holds 10,
        // not 20.
        activity.findViewById(R.id.btn_commodity_add_shopping_cart).performClick();
        popupWith("加入购物车").findViewById(R.id.btn_spec_confirm).performClick();
        assertEquals(10, ShoppingCartDBUtils.findAll().get(0).getShopNum());

        // Buy-now while logged out goes to LoginActivity. After login(1), the same steps start
        // OrderConfirmActivity with the chosen line in shoppingCarts and OrderByIsTimeOut set to
        // 1.
        activity.findViewById(R.id.btn_commodity_purchase_immediately).performClick();
        popupWith("立即购买").findViewById(R.id.btn_spec_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        login(1);
        activity.findViewById(R.id.btn_commodity_purchase_immediately).performClick();
        popupWith("立即购买").findViewById(R.id.btn_spec_confirm).performClick();
        Intent confirm = nextStarted(activity);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        ArrayList<ShoppingCartVo> bought = confirm.getParcelableArrayListExtra("shoppingCarts");
        assertEquals(102, bought.get(0).getSpecId());
        assertEquals(10, bought.get(0).getShopNum());
        assertEquals(1, confirm.getIntExtra("OrderByIsTimeOut", -1));
    }

    @Test
    public void cartEntryOpensTheCartWithABackKey() throws Exception {
        openDetail(1, "烟台红富士苹果5斤装");
        activity.findViewById(R.id.tv_commodity_detail_shopping_cart).performClick();
        Intent cart = nextStarted(activity);
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        ShoppingCartActivity cartActivity = launch(ShoppingCartActivity.class, cart.getExtras());
        View cartScreen = cartActivity.getWindow().getDecorView();
        assertNotNull(findText(cartScreen, "购物车"));
        // The back control is found by its single-character text, and pressing it must finish the
        // cart screen.
        findText(cartScreen, "‹").performClick();
        assertTrue(cartActivity.isFinishing());
    }

    @Test
    public void pullingPastTheFirstPageLoadsTheDescriptionOnceAndTheTabsSwitchPages() throws Exception {
        openDetail(1, "烟台红富士苹果5斤装");
        ScrollView one = (ScrollView) activity.findViewById(R.id.sv_commodity_detail_one);
        // 不用平滑滚动：假时钟下动画不会走完
        one.setSmoothScrollingEnabled(false);
        // The drag starts with the first page scrolled to its bottom, which is where pulling
        // further moves on to the description page.
        one.fullScroll(View.FOCUS_DOWN);
        View container = activity.findViewById(R.id.sv_commodity_detail_parent);
        WebView web = (WebView) activity.findViewById(R.id.wv_commodity_detail_imgAndTxt);
        // A 600-pixel upward drag on the parent container must load the description URL for shop 1
        // into the web view and show the back-to-top button.
        drag(container, -600);
        String desc = shadowOf(web).getLastLoadedUrl();
        assertTrue(desc.startsWith(server.url() + "/seldevoShop/site/shop/shopinfo/selectShopDesc.action?"));
        assertTrue(desc.contains("shopInfo.shopId=1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_commodity_detail_to_top).getVisibility());

        // The third tab switches the web view to the service page. After back-to-top hides its
        // button, a second drag must leave that service URL loaded, which shows the description is
        // loaded only once.
        activity.findViewById(R.id.commodity_three_text).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/seldevoShop/site/shop/shopinfo/selectShopInfoShopSevice.action?"));
        activity.findViewById(R.id.iv_commodity_detail_to_top).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_commodity_detail_to_top).getVisibility());
        drag(container, -600);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("selectShopInfoShopSevice.action"));
    }

    @Test
    public void aSwipeFromTheLeftEdgeClosesTheScreen() throws Exception {
        openDetail(1, "烟台红富士苹果5斤装");
        long now = SystemClock.uptimeMillis();
        // A touch that goes down at x 2, at the left edge, and comes up at x 200 on the same row
        // within 10 ms counts as a swipe back and must finish the activity.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 200, 300, 0));
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a down at y 700, four moves in quarter steps of dy and an up at 700 + dy, one
     * millisecond apart. For dy -600 the moves reach 550, 400, 250 and 100. At i = 4, dy * 4 / 4
     * is exactly dy, so the last move matches the up even when dy is not divisible by 4.
     */
    private void drag(View view, int dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 100, 700 + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_UP, 100, 700 + dy, 0));
    }

    @Test
    public void customerServiceDialsTheServersNumberOrOpensTheChatAndShareOpensTheChooser() throws Exception {
        openDetail(1, "烟台红富士苹果5斤装");
        findText(screen, "商品详情");
        ((ViewGroup) activity.findViewById(R.id.title_view)).getChildAt(2).performClick();
        // Child 2 of the title view opens a list dialog, and item 0 must start a dial intent whose
        // data is the server's phone number.
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        sheet.getListView().performItemClick(null, 0, 0);
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        ((ViewGroup) activity.findViewById(R.id.title_view)).getChildAt(2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Reopening the dialog and picking item 1 must start an intent whose data uses the chat
        // scheme.
        assertTrue(nextStarted(activity).getDataString().startsWith("mqqwpa://im/chat"));

        // Share wraps the send intent in a chooser; the inner intent's text is the product name, a
        // space and the share URL on the test server.
        activity.findViewById(R.id.iv_commodity_detail_share).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("烟台红富士苹果5斤装 " + server.url() + "/seldevoShop/site/shop/shopinfo/shopShare.action?"));
    }
}
