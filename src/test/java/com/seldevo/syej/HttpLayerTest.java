/*
 * Robolectric tests for the app's request layer, driven through LoginActivity, the home and notice
 * screens, and the signing helper. They cover a failing status code and a non-JSON reply each
 * ending in a failure toast. They also check that a ResponseFailure posted on the EventBus reaches
 * only the screen whose helper it carries, that two screens loading at once each get their own
 * data, and that the test server checks the parameters from SignUtils.
 */
package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.EditText;

import com.seldevo.syej.activity.LoginActivity;
import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.activity.NoticeListActivity;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.utils.SignUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class HttpLayerTest extends ShopTest {

    @Test
    public void aFailingStatusCodeReachesOnRequestFailureWithItsMessage() throws Exception {
        // A wrong password makes the server answer with a failing status. Its message must show as
        // a toast while the login screen stays open.
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("000000");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void aReplyThatIsNotJsonReachesOnRequestFailure() throws Exception {
        // A local HttpServer on a free port answers every path with status 200 and an HTML body,
        // so the failure comes from parsing the reply rather than from the status.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        page.start();
        System.setProperty("syej.server", "http://127.0.0.1:" + page.getAddress().getPort());
        try {
            LoginActivity login = launch(LoginActivity.class, null);
            ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
            ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
            login.findViewById(R.id.btn_login).performClick();
            // The non-JSON reply must surface as the generic server-error toast.
            waitForToast("服务器异常,请稍后再试");
        } finally {
            // stop(0) in finally shuts the server down at once, even when the toast wait fails.
            page.stop(0);
        }
    }

    @Test
    public void aResultReachesOnlyTheScreenThatSentIt() {
        // Two login screens are open, and the failure carries only the first one's helper. Exactly
        // one toast must show, where delivery to both screens would give two.
        LoginActivity sender = launch(LoginActivity.class, null);
        launch(LoginActivity.class, null);
        ResponseFailure failure = new ResponseFailure();
        failure.setRequestAction(RequestAction.REQUEST_USER_LOGIN);
        failure.setMessage("手机号或密码错误");
        failure.setHelper(sender.helper);
        EventBus.getDefault().post(failure);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void overlappingRequestsEachAnswerTheScreenThatSentThem() throws Exception {
        MallIndexActivity home;
        NoticeListActivity notices;
        // Both screens launch and the looper idles inside a block synchronized on server, so any
        // server code that locks the same object waits until both requests have started.
        synchronized (server) {
            home = launch(MallIndexActivity.class, null);
            notices = launch(NoticeListActivity.class, null);
            idle(3);
        }
        View homePage = ((FragmentPagerAdapter) home.viewPager.getAdapter()).getItem(0).getView();
        assertNotNull(waitForText(homePage, "新鲜水果"));
        View screen = notices.getWindow().getDecorView();
        assertNotNull(waitForText(screen, "双十二年终大促即将开启"));
    }

    @Test
    public void theServerAcceptsTheAppsSignAndRefusesAWrongOne() throws Exception {
        // The parameters from SignUtils are posted twice: with shop id 1 the reply must hold
        // status 200, and with shop id 2 it must hold status 403.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("shopInfo.shopId", 1);
        assertTrue(serverPost("/shop/site/shop/shopinfo/selectShopInfo.action", params).contains("\"statusCode\":200"));
        params.put("shopInfo.shopId", 2);
        assertTrue(serverPost("/shop/site/shop/shopinfo/selectShopInfo.action", params).contains("\"statusCode\":403"));
    }
}
