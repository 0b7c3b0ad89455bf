package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.seldevo.syej.activity.LoginActivity;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.utils.SignUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import de.greenrobot.event.EventBus;

public class HttpLayerTest extends ShopTest {

    @Test
    public void aFailingStatusCodeReachesOnRequestFailureWithItsMessage() throws Exception {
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
    public void aResultReachesOnlyTheScreenThatSentIt() {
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
    public void theServerAcceptsTheAppsSignAndRefusesAWrongOne() throws Exception {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("shopInfo.shopId", 1);
        assertTrue(serverPost("/shop/site/shop/shopinfo/selectShopInfo.action", params).contains("\"statusCode\":200"));
        params.put("shopInfo.shopId", 2);
        assertTrue(serverPost("/shop/site/shop/shopinfo/selectShopInfo.action", params).contains("\"statusCode\":403"));
    }
}
