/*
 * Tests for the cart and the order confirmation flow. Each test seeds cart lines straight into
 * ShoppingCartDBUtils with addLine and opens the cart through launch. For confirmation, it clicks
 * settle and relaunches the intent the cart recorded as OrderConfirmActivity, since no activity is
 * started for real. Screens opened for a result are driven the same way, and their result intent
 * is handed back with receiveResult. Assertions read the displayed text, the local cart database
 * and the JSON held by server, whose data some tests edit before or during a flow.
 */
package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.syej.activity.DeliveryAddressListActivity;
import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.activity.OrderConfirmActivity;
import com.seldevo.syej.activity.OrderDetailActivity;
import com.seldevo.syej.activity.ShoppingCartActivity;
import com.seldevo.syej.activity.UserCouponsActivity;
import com.seldevo.syej.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.syej.db.ShoppingCartDBUtils;
import com.seldevo.syej.view.CommodityCountEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CartAndConfirmTest extends ShopTest {
    /**
     * Set by openCart and openConfirm and read by the helpers; each test assigns them afresh.
     */
    private ShoppingCartActivity cart;
    private OrderConfirmActivity confirm;

    /**
     * Every line gets isSpec -1, stock 100 and a diKouPrice of 2.0, so only the id, name, price
     * and count vary between tests. The stock of 100 is the cap seen when a large count is typed,
     * and the 2.0 per unit bounds the points deduction.
     */
    private void addLine(int shopId, String name, double price, int num) {
        ShoppingCartVo line = new ShoppingCartVo();
        line.setShopId(shopId);
        line.setShopName(name);
        line.setIsSpec(-1);
        line.setPrice(price);
        line.setDiKouPrice(2.0);
        line.setShopStock(100);
        line.setShopNum(num);
        ShoppingCartDBUtils.addShoppingCart(line);
    }

    private View openCart() {
        Bundle bundle = new Bundle();
        bundle.putInt("shopping_cart_title_mode", 1);
        // Title mode 1 is passed in the extras under shopping_cart_title_mode.
        cart = launch(ShoppingCartActivity.class, bundle);
        return cart.getWindow().getDecorView();
    }

    /**
     * Clicking settle only records an intent on the cart, and launch then starts the confirm
     * screen with its extras. The total arrives asynchronously, so waitUntil polls for the
     * expected text. The assertEquals after it reports both texts if the wait ends without a
     * match.
     */
    private void openConfirm(View cartScreen, final String total) throws InterruptedException {
        cartScreen.findViewById(R.id.btn_shopping_cart_settlement).performClick();
        confirm = launch(OrderConfirmActivity.class, nextStarted(cart).getExtras());
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return total.equals(text(confirm, R.id.tv_order_confirm_total));
            }
        });
        assertEquals(total, text(confirm, R.id.tv_order_confirm_total));
    }

    /**
     * Expects the id to name a TextView in the activity's current layout; a missing view fails
     * with a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The settle button on the confirm screen opens a list dialog of payment types, and index
     * picks an entry by position.
     */
    private void choosePayType(int index) throws InterruptedException {
        confirm.findViewById(R.id.btn_order_list_general).performClick();
        clickDialogItem(index);
    }

    @Test
    public void cartShowsTheLinesTotalsAndSavesCountsAndDeletions() throws Exception {
        addLine(1, "烟台红富士苹果5斤装", 39.9, 2);
        addLine(2, "海南香蕉3斤", 19.9, 1);
        View screen = openCart();
        // 2 × 39.9 + 19.9 = 99.7. The settle label counts units (2 + 1 = 3), not lines.
        assertEquals("合计:￥99.7", text(cart, R.id.tv_shopping_cart_total));
        assertEquals("结算(3)", text(cart, R.id.btn_shopping_cart_settlement));

        ViewGroup lines = (ViewGroup) cart.findViewById(R.id.ll_shopping_cart);
        View banana = itemWith(lines, "海南香蕉3斤");
        // Unchecking the banana leaves 2 × 39.9 = 79.8 and two units to settle.
        banana.findViewById(R.id.cb_shopping_cart_choose).performClick();
        assertEquals("合计:￥79.8", text(cart, R.id.tv_shopping_cart_total));
        assertEquals("结算(2)", text(cart, R.id.btn_shopping_cart_settlement));
        // Select-all re-checks both lines and brings the total back to 99.7.
        cart.findViewById(R.id.cb_shopping_cart_choose_all).performClick();
        assertEquals("合计:￥99.7", text(cart, R.id.tv_shopping_cart_total));

        // Child 2 of the count widget raises the count. The apples go from 2 to 3, the change is
        // written to the database at once, and the total becomes 3 × 39.9 + 19.9 = 139.6.
        View apple = itemWith(lines, "烟台红富士苹果5斤装");
        ((ViewGroup) apple.findViewById(R.id.ccet_commodity_count)).getChildAt(2).performClick();
        // Expects findAll to return the apple line first, as it was added first.
        assertEquals(3, ShoppingCartDBUtils.findAll().get(0).getShopNum());
        assertEquals("合计:￥139.6", text(cart, R.id.tv_shopping_cart_total));

        banana.findViewById(R.id.iv_commodity_delete).performClick();
        // Answering the delete dialog with the negative button keeps the line; the positive button
        // removes it.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, ShoppingCartDBUtils.findAll().size());
        banana.findViewById(R.id.iv_commodity_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ShoppingCartDBUtils.findAll().size());
        // Only the apple line is left, so the unit count is its 3.
        assertEquals(3, ShoppingCartDBUtils.shoppingNumber());
        apple = itemWith(lines, "烟台红富士苹果5斤装");
        apple.findViewById(R.id.iv_commodity_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ShoppingCartDBUtils.findAll().size());
        // Once the last line is gone the empty view shows, and its go-shopping button finishes the
        // cart activity.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_view_layout).getVisibility());
        cart.findViewById(R.id.btn_empty_view_to_shoppings).performClick();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void confirmFillsTheOrderAndTheTotalFollowsPointsCouponAndRules() throws Exception {
        // User 1's default address and two usable coupons are what the assertions below rely on.
        login(1);
        addLine(1, "烟台红富士苹果5斤装", 39.9, 3);
        openConfirm(openCart(), "合计:109.70");
        View screen = confirm.getWindow().getDecorView();
        assertNotNull(findText(screen, "广东省深圳市福田区深南大道1001号3栋501"));
        // Coupons load separately from the total, so the count label is waited for rather than
        // read at once.
        assertNotNull(waitForText(screen, "2张可用"));

        ((EditText) confirm.findViewById(R.id.et_order_confirm_score)).setText("200");
        assertEquals("合计:107.70", text(confirm, R.id.tv_order_confirm_total));

        confirm.findViewById(R.id.rl_order_confirm_choose_coupons).performClick();
        Intent couponsIntent = nextStarted(confirm);
        // coupons_action 1 is the value the confirm screen sends when it opens the coupon list for
        // choosing.
        assertEquals(1, couponsIntent.getIntExtra("coupons_action", 0));
        UserCouponsActivity coupons = launch(UserCouponsActivity.class, couponsIntent.getExtras());
        View couponScreen = coupons.getWindow().getDecorView();
        assertNotNull(waitForText(couponScreen, "满100减15"));
        assertEquals(2, list(couponScreen).getAdapter().getItemCount());
        clickText(couponScreen, "满100减15");
        // Results are not passed between activities here, so the coupon screen's result intent is
        // handed to confirm by hand with RESULT_OK. The total is expected to drop to 100.70 after
        // this.
        shadowOf(confirm).receiveResult(couponsIntent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("合计:100.70", text(confirm, R.id.tv_order_confirm_total));

        confirm.findViewById(R.id.ll_order_confirm_choose_address).performClick();
        Intent addressIntent = nextStarted(confirm);
        assertTrue(addressIntent.getBooleanExtra("isGetAddress", false));
        DeliveryAddressListActivity addresses = launch(DeliveryAddressListActivity.class, addressIntent.getExtras());
        View addressScreen = addresses.getWindow().getDecorView();
        // The address text is read from the view once it appears, and that same text is then
        // clicked.
        clickText(addressScreen, waitForText(addressScreen, "广东省深圳市南山区科技园南路88号").getText().toString());
        shadowOf(confirm).receiveResult(addressIntent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertNotNull(findText(screen, "广东省深圳市南山区科技园南路88号"));

        // Payment entry 4 is followed by a dialog answered with its negative button. After that,
        // confirm must finish and the order detail must be the next started screen.
        choosePayType(4);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return confirm.isFinishing();
            }
        });
        assertEquals(OrderDetailActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
        // The first order in the server data is the one just placed. Its amount due must match the
        // 100.70 shown, with status 1 and the newly chosen address, and the local cart must be
        // empty.
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(100.7, order.get("orderNeedPay").getAsDouble(), 0.001);
        assertEquals(1, order.get("status").getAsInt());
        assertTrue(order.get("dsptAddress").getAsString().endsWith("科技园南路88号"));
        assertEquals(0, ShoppingCartDBUtils.findAll().size());
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderDetailOpens() throws Exception {
        login(1);
        addLine(2, "海南香蕉3斤", 19.9, 1);
        openConfirm(openCart(), "合计:27.90");
        // Entry 0 is Alipay. The test expects the payment to come back unfinished: a 支付未完成 toast
        // shows, the detail screen still opens, and the order keeps status 0.
        choosePayType(0);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return confirm.isFinishing();
            }
        });
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderDetailActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
        assertEquals(0, server.data().getAsJsonArray("orders").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void anOrderTheServerRefusesLeavesTheSettleButtonForAnotherTry() throws Exception {
        login(1);
        addLine(2, "海南香蕉3斤", 19.9, 1);
        openConfirm(openCart(), "合计:27.90");
        // Stock is cut to 0 on the server after the confirm screen has loaded, so the screen still
        // offers settling but the order request is refused.
        for (JsonElement product : server.data().getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("shopId").getAsInt() == 2) {
                product.getAsJsonObject().addProperty("shopStock", 0);
            }
        }
        choosePayType(0);
        waitForToast("库存不足");
        TextView settle = (TextView) confirm.findViewById(R.id.btn_order_list_general);
        // After the refusal the settle button must be enabled again with its original label, so
        // the order can be retried.
        assertTrue(settle.isEnabled());
        assertEquals("去结算", settle.getText().toString());
    }

    @Test
    public void settlingWithoutAnAddressIsRefused() throws Exception {
        login(2);
        addLine(2, "海南香蕉3斤", 19.9, 1);
        openConfirm(openCart(), "合计:27.90");
        confirm.findViewById(R.id.btn_order_list_general).performClick();
        // With user 2 there is no address. The check runs before any request, so the pay type list
        // must never be asked for.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requestCount("selectorderPayTypeInfoList.action"));
    }

    @Test
    public void aRetryAfterAFailedLoadCountsTheCartOnceAndShowsTheTotalAndTheButton() throws Exception {
        login(1);
        addLine(1, "烟台红富士苹果5斤装", 39.9, 3);
        View cartScreen = openCart();
        // The active network is saved, then cleared so the confirm load fails and shows the retry
        // prompt. It is restored before retry is clicked.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        cartScreen.findViewById(R.id.btn_shopping_cart_settlement).performClick();
        confirm = launch(OrderConfirmActivity.class, nextStarted(cart).getExtras());
        View retry = findText(confirm.getWindow().getDecorView(), "点击重试");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return findText(confirm.getWindow().getDecorView(), "加载中...") == null;
            }
        });
        // Three apples give 109.70, the same as in the first confirm test. A failed load followed
        // by a retry must not count the cart lines twice.
        assertEquals("合计:109.70", text(confirm, R.id.tv_order_confirm_total));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_order_confirm_total).getVisibility());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.btn_order_list_general).getVisibility());
    }

    @Test
    public void aSmallerQuantityCapsThePointsAtTheServersRate() throws Exception {
        // The points rate is changed in the server data before login, so the confirm screen loads
        // 0.1 money per point.
        server.data().addProperty("integerVsmoney", 0.1);
        login(1);
        addLine(1, "烟台红富士苹果5斤装", 39.9, 2);
        openConfirm(openCart(), "合计:87.80");
        EditText score = (EditText) confirm.findViewById(R.id.et_order_confirm_score);
        score.setText("40");
        // 40 × 0.1 = 4.00, exactly the cap of 2 units × 2.0 diKouPrice.
        assertEquals("4.00", text(confirm, R.id.tv_score_deductible_count));
        View line = itemWith(list(confirm.getWindow().getDecorView()), "烟台红富士苹果5斤装");
        CommodityCountEditText count = (CommodityCountEditText) line.findViewById(R.id.ccet_commodity_count);
        // Child 0 of the count widget lowers the count from 2 to 1.
        count.getChildAt(0).performClick();
        // With 1 unit the cap is 1 × 2.0 = 2.00, which is 20 points at 0.1 per point, so the 40
        // typed is cut to 20.
        assertEquals("20", score.getText().toString());
        assertEquals("2.00", text(confirm, R.id.tv_score_deductible_count));
    }

    @Test
    public void theHomeCartTabShowsLinesAddedBeforeItOpenedOnceAndAReopenedHomeStillAdds() throws Exception {
        // The first product is added from the grid page at pager position 2. Home is then closed
        // and relaunched, and a second product with specs is added through its popup. This checks
        // that the new home still writes to the cart.
        MallIndexActivity home = launch(MallIndexActivity.class, null);
        View can = ((FragmentPagerAdapter) home.viewPager.getAdapter()).getItem(2).getView();
        ((View) waitForText(can, "东北黑木耳250克").getParent()).findViewById(R.id.insert_card_view).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return ShoppingCartDBUtils.findAll().size() == 1;
            }
        });
        close(home);
        home = launch(MallIndexActivity.class, null);
        can = ((FragmentPagerAdapter) home.viewPager.getAdapter()).getItem(2).getView();
        ((View) waitForText(can, "内蒙古羔羊肉卷").getParent()).findViewById(R.id.insert_card_view).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return popupWith("加入购物车") != null;
            }
        });
        View spec = popupWith("加入购物车");
        ((EditText) ((ViewGroup) spec.findViewById(R.id.ccet_spec_count)).getChildAt(1)).setText("");
        // The spec count field is emptied before confirming, and the new line is expected to be
        // stored with count 1.
        spec.findViewById(R.id.btn_spec_confirm).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return ShoppingCartDBUtils.findAll().size() == 2;
            }
        });
        assertEquals(1, ShoppingCartDBUtils.findAll().get(1).getShopNum());

        // The cart tab is opened only after both adds, so it must read both lines from the
        // database when it first shows.
        home.viewPager.setCurrentItem(3);
        idle(2);
        View cartPage = ((FragmentPagerAdapter) home.viewPager.getAdapter()).getItem(3).getView();
        assertEquals(2, ((ViewGroup) cartPage.findViewById(R.id.ll_shopping_cart)).getChildCount());
        assertEquals("合计:￥80.0", ((TextView) cartPage.findViewById(R.id.tv_shopping_cart_total)).getText().toString());
    }

    @Test
    public void aTypedCountStopsAtTheStock() throws Exception {
        addLine(1, "烟台红富士苹果5斤装", 39.9, 2);
        openCart();
        View apple = itemWith((ViewGroup) cart.findViewById(R.id.ll_shopping_cart), "烟台红富士苹果5斤装");
        ((EditText) ((ViewGroup) apple.findViewById(R.id.ccet_commodity_count)).getChildAt(1)).setText("999");
        // Typing 999 into the count widget's middle field is capped at the stock of 100, giving
        // 100 × 39.9 = 3990.0.
        assertEquals(100, ShoppingCartDBUtils.findAll().get(0).getShopNum());
        assertEquals("合计:￥3990.0", text(cart, R.id.tv_shopping_cart_total));
    }
}
