/*
 * Drives the order screens against the shop server that ShopTest starts fresh for each test.
 * Orders are placed, shipped, paid or taken by posting straight to the server, and the stored data
 * is sometimes edited in place. The order list, order detail and follow-on screens are then
 * launched and driven through clicks, dialogs, activity results and broadcasts. placeOrder,
 * orderAction and stored prepare and inspect the server data, openDetail fills the detail and
 * screen fields that text() and the tests read, and enterPayPassword fills the pay password popup.
 */
package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.syej.activity.ApplyDetailsActivity;
import com.seldevo.syej.activity.DeliveryAddressListActivity;
import com.seldevo.syej.activity.ExitGoodsActivity;
import com.seldevo.syej.activity.FlashSalesListActivity;
import com.seldevo.syej.activity.OrderDetailActivity;
import com.seldevo.syej.activity.OrderListActivity;
import com.seldevo.syej.activity.OrderLogisticsInfoActivity;
import com.seldevo.syej.activity.SettingPayPasswordActivity;
import com.seldevo.syej.activity.UserEvaluateActivity;
import com.seldevo.syej.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.syej.utils.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Gives every test a screen 1200dp tall, which leaves lists more room to lay out rows than the
 * default size.
 */
@Config(qualifiers = "h1200dp")
public class OrdersTest extends ShopTest {
    /**
     * The latest detail screen opened by openDetail; text() always reads from it.
     */
    private OrderDetailActivity detail;
    private View screen;

    /**
     * 在服务器上下单，lines为 shopId,数量 ...，返回订单
     */
    private JsonObject placeOrder(int userId, int payType, int... lines) throws Exception {
        // lines holds (shopId, count) pairs, so 5,1,6,2 gives
        // [{"shopId":5,...,"shopNum":1},{"shopId":6,...,"shopNum":2}]. An odd number of values
        // throws on lines[i + 1].
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < lines.length; i += 2) {
            // Every line gets shopSpecId 0 and isGuge -1, and a comma goes only before the second
            // and later lines.
            json.append(i == 0 ? "" : ",").append("{\"shopId\":").append(lines[i]).append(",\"shopSpecId\":0,\"isGuge\":-1,\"shopNum\":").append(lines[i + 1]).append('}');
        }
        Map<String, Object> params = SignUtils.getParameters();
        params.put("orderInsertParm.payType", payType);
        params.put("orderInsertParm.userId", userId);
        // User 1 gets address 2 and any other user gets address 3, which is why the balance test
        // adds an address with dsptId 3 for user 2.
        params.put("orderInsertParm.dsptId", userId == 1 ? 2 : 3);
        params.put("orderInsertParm.isUseCoupons", 0);
        params.put("orderInsertParm.isOnIntegral", -1);
        params.put("orderInsertParm.orderDetailStrJson", json.append(']').toString());
        // The reply's "object" member is the created order, whose orderId and orderNo the tests
        // use later.
        return new JsonParser().parse(serverPost("/shop/site/order/insertShopOrderInfo.action", params)).getAsJsonObject().getAsJsonObject("object");
    }

    /**
     * Posts as user 1 with pay password 654321 whatever the action is, so it only acts on orders
     * of that user.
     */
    private void orderAction(String action, String key, Object value) throws Exception {
        Map<String, Object> params = SignUtils.getParameters();
        params.put(key, value);
        params.put("orderPayInfo.userId", 1);
        params.put("orderPayInfo.payPwd", "654321");
        serverPost("/shop/site/order/" + action, params);
    }

    private JsonObject stored(JsonObject order) {
        // Linear scan by orderId that returns the server's own object, so tests can edit it to
        // change what the server later answers. Gives null once the order has been removed.
        for (Object stored : server.data().getAsJsonArray("orders")) {
            if (((JsonObject) stored).get("orderId").equals(order.get("orderId"))) {
                return (JsonObject) stored;
            }
        }
        return null;
    }

    private void openDetail(JsonObject order, final String status) throws InterruptedException {
        Bundle bundle = new Bundle();
        // Passes the order the way the list does: an OrderInfoVo parcel under "orderInfo".
        bundle.putParcelable("orderInfo", new Gson().fromJson(order, OrderInfoVo.class));
        detail = launch(OrderDetailActivity.class, bundle);
        screen = detail.getWindow().getDecorView();
        // The status label is filled asynchronously. The assertEquals that follows turns a
        // 20-second timeout into a failure that shows the actual status.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return status.equals(text(R.id.tv_order_status));
            }
        });
        assertEquals(status, text(R.id.tv_order_status));
    }

    private String text(int id) {
        // Reads only from the detail screen, and throws if id is not a TextView there.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private void enterPayPassword(String password) throws InterruptedException {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The pay password prompt is looked up among window manager views by its text, so
                // this waits until it is shown.
                return popupWith("请输入支付密码") != null;
            }
        });
        View dialog = popupWith("请输入支付密码");
        // Every visible EditText in the popup gets the password, and then the positive button of
        // the latest dialog confirms it.
        for (TextView view : texts(dialog)) {
            if (view instanceof EditText) {
                view.setText(password);
            }
        }
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void orderListShowsEachStatusWithThumbnailsAndOpensTheDetail() throws Exception {
        login(1);
        // Pay type 0 with one unit of product 1; the order stays unpaid.
        JsonObject waitPay = placeOrder(1, 0, 1, 1);
        // Two lines of different products, shipped so that the order waits for receipt; the list
        // row must show two thumbnails.
        JsonObject waitReceive = placeOrder(1, 4, 5, 1, 6, 2);
        server.ship(waitReceive.get("orderId").getAsInt());
        JsonObject completed = placeOrder(1, 4, 2, 1);
        server.ship(completed.get("orderId").getAsInt());
        // Taking the shipped order and marking its only line as commented is what puts it on the
        // completed tab.
        orderAction("takeOrderInfo.action", "orderInfo.orderId", completed.get("orderId").getAsInt());
        stored(completed).getAsJsonArray("orderDetailList").get(0).getAsJsonObject().addProperty("isComment", 1);

        Bundle bundle = new Bundle();
        // Opens the list on the third tab, which must show the order that waits for receipt.
        bundle.putInt("currentItem", 2);
        OrderListActivity orders = launch(OrderListActivity.class, bundle);
        View ordersScreen = orders.getWindow().getDecorView();
        String receiveNo = "订单编号:" + waitReceive.get("orderNo").getAsString();
        assertNotNull(waitForText(ordersScreen, receiveNo));
        // Three parents up from the order number text is the view holding the order rows; itemWith
        // then picks the row of this order.
        View item = itemWith((ViewGroup) findText(ordersScreen, receiveNo).getParent().getParent().getParent(), receiveNo);
        assertEquals(2, ((RecyclerView) item.findViewById(R.id.rv_order_list_commodity)).getAdapter().getItemCount());

        clickText(ordersScreen, "待付款");
        String payNo = "订单编号:" + waitPay.get("orderNo").getAsString();
        // The view of the first pager fragment, so the lookups that follow only see the unpaid
        // tab.
        View waitPayPage = ((FragmentPagerAdapter) orders.viewPager.getAdapter()).getItem(0).getView();
        assertNotNull(waitForText(waitPayPage, payNo));
        // The end-of-list footer shows that loading finished with the single unpaid order.
        assertNotNull(waitForText(waitPayPage, "没有更多订单了"));
        clickText(ordersScreen, payNo);
        Intent open = nextStarted(orders);
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(waitPay.get("orderId").getAsInt(), ((OrderInfoVo) open.getParcelableExtra("orderInfo")).getOrderId());
        // An unpaid order is opened with isCompleted false; the completed one below needs it true.
        assertFalse(open.getBooleanExtra("isCompleted", true));

        clickText(ordersScreen, "已完成");
        String completedNo = "订单编号:" + completed.get("orderNo").getAsString();
        clickText(ordersScreen, waitForText(ordersScreen, completedNo).getText().toString());
        assertTrue(nextStarted(orders).getBooleanExtra("isCompleted", false));

        // A RESULT_OK from the detail opened for the unpaid order makes that page reload at once,
        // showing the loading text in place of the old row.
        shadowOf(orders).receiveResult(open, Activity.RESULT_OK, null);
        assertNotNull(findText(waitPayPage, "加载中..."));
        assertNull(findText(waitPayPage, payNo));
    }

    @Test
    public void emptyOrderAddressAndFlashSaleListsShowNoData() throws Exception {
        // User 2 has no orders or addresses on the server.
        login(2);
        // JsonObject.add replaces any flashSales member, so the flash sale list gets no rows.
        server.data().add("flashSales", new JsonArray());
        assertNotNull(waitForText(launch(OrderListActivity.class, null).getWindow().getDecorView(), "暂无数据"));
        assertNotNull(waitForText(launch(DeliveryAddressListActivity.class, null).getWindow().getDecorView(), "暂无数据"));
        assertNotNull(waitForText(launch(FlashSalesListActivity.class, null).getWindow().getDecorView(), "暂无数据"));
    }

    @Test
    public void alipayAndWeixinPayAndTheChangedPayMethod() throws Exception {
        login(1);
        // Pay type 0 pays through PayTask, which answers unpaid unless a test sets another result.
        JsonObject order = placeOrder(1, 0, 1, 1);
        openDetail(order, "待支付");
        Button pay = (Button) detail.findViewById(R.id.btn_order_detail_general);
        // The unpaid answer must show its toast and enable the pay button again.
        pay.performClick();
        waitForToast("支付未完成");
        assertTrue(pay.isEnabled());

        // The pay method dialog's second item switches to WeChat Pay. The server must store
        // payType 1 and the label must change.
        detail.findViewById(R.id.rl_order_detail_pay_method).performClick();
        clickDialogItem(1);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "微信支付".equals(text(R.id.tv_order_pay_method));
            }
        });
        assertEquals(1, stored(order).get("payType").getAsInt());

        // A WeChat payment requests WXPayOrderInfo once and hides its progress dialog when the
        // answer arrives.
        pay.performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(1, server.requestCount("WXPayOrderInfo.action"));
        assertTrue(pay.isEnabled());

        // Removing the only stored order makes the next WXPayOrderInfo request fail. The failure
        // must still hide the dialog and enable the button.
        server.data().getAsJsonArray("orders").remove(0);
        pay.performClick();
        waitForToast("订单不存在");
        assertEquals(2, server.requestCount("WXPayOrderInfo.action"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(pay.isEnabled());

        // While waiting for the WeChat answer the button stays disabled. The synchronous broadcast
        // with type -2 must enable it again before returning and then show a toast.
        final int toasts = ShadowToast.shownToastCount();
        pay.performClick();
        assertFalse(pay.isEnabled());
        Intent answer = new Intent(OrderDetailActivity.WEIXIN_PAY_BACK_TYPE);
        answer.putExtra("weixinPayByType", -2);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(answer);
        assertTrue(pay.isEnabled());
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });

        // The answer is broadcast again after the detail is destroyed, and the looper is idled so
        // that it gets delivered. Anything thrown while handling it fails the test.
        close(detail);
        answer.putExtra("weixinPayByType", 0);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(answer);
        idle(1);
    }

    @Test
    public void aPaidAlipayAnswerClosesTheDetailForARefresh() throws Exception {
        login(1);
        openDetail(placeOrder(1, 0, 1, 1), "待支付");
        // The static result code would otherwise carry over to later pay calls, so finally puts it
        // back to null.
        PayTask.setResultStatusForTest("9000");
        try {
            detail.findViewById(R.id.btn_order_detail_general).performClick();
            waitForToast("支付成功");
        } finally {
            PayTask.setResultStatusForTest(null);
        }
        // A paid answer finishes the detail with RESULT_OK.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void balancePayChecksThePasswordOrSetsOneFirstAndRefusesAShortBalance() throws Exception {
        login(1);
        JsonObject order = placeOrder(1, 3, 1, 1);
        openDetail(order, "待支付");
        detail.findViewById(R.id.btn_order_detail_general).performClick();
        // 111111 is wrong for user 1. 654321, the password orderAction also uses, pays the order
        // and makes the stored status 1.
        enterPayPassword("111111");
        waitForToast("支付密码错误");
        detail.findViewById(R.id.btn_order_detail_general).performClick();
        enterPayPassword("654321");
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "待发货".equals(text(R.id.tv_order_status));
            }
        });
        assertEquals(1, stored(order).get("status").getAsInt());

        // User 2 gets address 3, the dsptId placeOrder uses for any user other than 1.
        JsonObject address = new JsonParser().parse("{\"dsptId\":3,\"userId\":2,\"dsptName\":\"李四\",\"dsptPhone\":\"13800000002\",\"dsptArea\":\"北京市\",\"dsptAddress\":\"长安街1号\",\"isDefault\":1}").getAsJsonObject();
        server.data().getAsJsonArray("addresses").add(address);
        // User 2 has no pay password, so paying asks to set one. The negative button of that
        // prompt starts SettingPayPasswordActivity.
        login(2);
        openDetail(placeOrder(2, 3, 1, 1), "待支付");
        detail.findViewById(R.id.btn_order_detail_general).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return popupWith("还没有设置支付密码，现在去设置？") != null;
            }
        });
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent setting = nextStarted(detail);
        assertEquals(SettingPayPasswordActivity.class.getName(), setting.getComponent().getClassName());
        // The started activity is only recorded, so the detail is put in the background by hand
        // and the settings screen is launched separately.
        controller(detail).pause().stop();

        final SettingPayPasswordActivity password = launch(SettingPayPasswordActivity.class, null);
        password.findViewById(R.id.btn_get_code).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Waits until the server holds an SMS code for user 2, then enters it with the new
                // password 123456.
                return server.smsCode(2) != null;
            }
        });
        ((EditText) password.findViewById(R.id.et_pay_password)).setText("123456");
        ((EditText) password.findViewById(R.id.et_pay_code)).setText(server.smsCode(2));
        password.findViewById(R.id.btn_pay_password_confirm).performClick();
        waitForToast("设置成功");
        assertTrue(password.isFinishing());

        // Back in the foreground, the pay button must be usable. The new password is accepted and
        // payment stops at the balance check.
        controller(detail).restart().resume();
        assertTrue(detail.findViewById(R.id.btn_order_detail_general).isEnabled());
        detail.findViewById(R.id.btn_order_detail_general).performClick();
        enterPayPassword("123456");
        waitForToast("余额不足");
    }

    @Test
    public void cancelLogisticsConfirmReceiptAndRefund() throws Exception {
        login(1);
        // Cancelling an unpaid order and confirming makes the stored status -1, and the detail
        // finishes with RESULT_OK.
        JsonObject toCancel = placeOrder(1, 0, 1, 1);
        openDetail(toCancel, "待支付");
        detail.findViewById(R.id.btn_order_detail_cancel).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("订单已取消");
        assertTrue(detail.isFinishing());
        assertEquals(-1, stored(toCancel).get("status").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        JsonObject shipped = placeOrder(1, 4, 2, 1);
        server.ship(shipped.get("orderId").getAsInt());
        // On a shipped order the cancel button opens logistics with postId "SF" plus the order id,
        // for example orderId 7 gives "SF7".
        openDetail(shipped, "待收货");
        detail.findViewById(R.id.btn_order_detail_cancel).performClick();
        Intent logistics = nextStarted(detail);
        assertEquals("SF" + shipped.get("orderId").getAsInt(), logistics.getStringExtra("postId"));
        // The logistics screen loads the server's selectLogisticsInfo page with that postId in the
        // query.
        OrderLogisticsInfoActivity tracking = launch(OrderLogisticsInfoActivity.class, logistics.getExtras());
        String url = shadowOf((WebView) tracking.findViewById(R.id.wv_web)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.url() + "/shop/site/order/selectLogisticsInfo.action?"));
        assertTrue(url.contains("postId=SF" + shipped.get("orderId").getAsInt()));
        // On the same shipped order the general button confirms receipt, which makes the stored
        // status 3.
        detail.findViewById(R.id.btn_order_detail_general).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("确认收货成功");
        assertEquals(3, stored(shipped).get("status").getAsInt());

        // Paid by balance through orderAction, so the order waits for shipping and the general
        // button reads as a refund request.
        JsonObject paid = placeOrder(1, 3, 5, 1);
        orderAction("insertOrderPayInfoForMoney.action", "orderPayInfo.orderNo", paid.get("orderNo").getAsString());
        openDetail(paid, "待发货");
        assertEquals("申请退款", text(R.id.btn_order_detail_general));
        detail.findViewById(R.id.btn_order_detail_general).performClick();
        // Opening the refund form also finishes the detail.
        Intent refund = nextStarted(detail);
        assertTrue(detail.isFinishing());
        // Submitting the refund reason makes the stored status 4.
        ApplyDetailsActivity apply = launch(ApplyDetailsActivity.class, refund.getExtras());
        ((EditText) apply.findViewById(R.id.et_reason)).setText("不想要了");
        apply.findViewById(R.id.btn_reason_submit).performClick();
        waitForToast("申请已提交");
        assertEquals(4, stored(paid).get("status").getAsInt());
    }

    @Test
    public void aReceivedOrdersLinesCanBeCommentedAndReturned() throws Exception {
        login(1);
        // Products 1 and 2 are shipped and taken, so each line can be commented on or returned.
        JsonObject order = placeOrder(1, 4, 1, 1, 2, 1);
        server.ship(order.get("orderId").getAsInt());
        orderAction("takeOrderInfo.action", "orderInfo.orderId", order.get("orderId").getAsInt());
        openDetail(order, "待评价");
        // Waits for the second line so that both rows exist before itemWith searches the list.
        waitForText(screen, "海南香蕉3斤");
        RecyclerView lines = list(screen);
        // The apple line is the first order line, as the isComment check on line index 0 below
        // relies on.
        itemWith(lines, "烟台红富士苹果5斤装").findViewById(R.id.btn_commodity_to_comment).performClick();
        Intent comment = nextStarted(detail);
        assertEquals(UserEvaluateActivity.class.getName(), comment.getComponent().getClassName());
        UserEvaluateActivity evaluate = launch(UserEvaluateActivity.class, comment.getExtras());
        evaluate.findViewById(R.id.btn_evaluate_submit).performClick();
        // Submitting with no content shows the prompt toast at once, without waiting.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluate.findViewById(R.id.rb_evaluate)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.et_evaluate_content)).setText("很好吃");
        evaluate.findViewById(R.id.btn_evaluate_submit).performClick();
        waitForToast("评价成功");
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
        // The server's first order line must now be marked commented.
        JsonObject appleLine = stored(order).getAsJsonArray("orderDetailList").get(0).getAsJsonObject();
        assertEquals(1, appleLine.get("isComment").getAsInt());

        // Handing the comment result back to the detail makes it reload. itemWith then finds the
        // rebound apple row with its comment button disabled.
        shadowOf(detail).receiveResult(comment, Activity.RESULT_OK, null);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return findText(screen, "已评价") != null;
            }
        });
        assertFalse(itemWith(lines, "烟台红富士苹果5斤装").findViewById(R.id.btn_commodity_to_comment).isEnabled());

        // The banana line's return request makes that row show the pending review text after the
        // RESULT_OK reload and disables its return button.
        itemWith(lines, "海南香蕉3斤").findViewById(R.id.btn_commodity_to_exit_goods).performClick();
        Intent exit = nextStarted(detail);
        ExitGoodsActivity goods = launch(ExitGoodsActivity.class, exit.getExtras());
        ((EditText) goods.findViewById(R.id.et_reason)).setText("坏了");
        goods.findViewById(R.id.btn_reason_submit).performClick();
        waitForToast("申请已提交");
        shadowOf(detail).receiveResult(exit, Activity.RESULT_OK, null);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return findText(screen, "待审核") != null;
            }
        });
        assertFalse(itemWith(lines, "海南香蕉3斤").findViewById(R.id.btn_commodity_to_exit_goods).isEnabled());
    }
}
