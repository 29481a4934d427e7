/*
 * Robolectric tests for the push alias, push broadcasts, the social SDK callback and the LianLian
 * payment path. Push results are checked through log entries tagged JPush and through the
 * javascript: URLs the page receives. Payment uses PayService.setPaidForTest to switch the SDK
 * answer between unpaid and paid, resetting it in finally so that later tests see the default.
 */
package com.jalralio.dianjiule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.yintong.pay.sdk.PayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushSocialPayTest {

    @Test
    public void pushAliasIsSetAndCancelledAndEmptyIgnored() {
        MainActivity main = Pages.openMain();
        // An empty alias logs nothing. Setting and then cancelling logs the alias and then an
        // empty alias, in that order.
        Pages.xview(main).jiGuangTuiSong("");
        assertTrue(ShadowLog.getLogsForTag("JPush").isEmpty());
        Pages.xview(main).jiGuangTuiSong("user42");
        Pages.xview(main).cancelJPushAlias();
        assertEquals("alias = user42", ShadowLog.getLogsForTag("JPush").get(0).msg);
        assertEquals("alias = ", ShadowLog.getLogsForTag("JPush").get(1).msg);
    }

    @Test
    public void pushMessageAndOpenedNotificationReachPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "有新消息"));
        // A received custom message is passed to the page's listenInMessage function with the
        // message text.
        assertEquals("javascript:listenInMessage('有新消息')", Pages.lastUrl(main));

        main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_ALERT, "订单已发货"));
        // The opened-notification broadcast starts MainActivity again, and reading the URL here
        // only idles the looper so that the start is recorded. Delivering that intent through
        // newIntent makes the page's postNotification run with the alert text.
        Pages.lastUrl(main);
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        controller.newIntent(opened);
        assertEquals("javascript:postNotification('订单已发货')", Pages.lastUrl(main));
    }

    @Test
    public void socialSdkAnswerReachesNamedCallback() {
        MainActivity main = Pages.openMain();
        Pages.xview(main).xviewPhoneWithAppDataWithCallbackMethodWithType("{}", "onShare", "2");
        // Only the prefix is checked: the answer is a JSON object whose type field is the number
        // 2, taken from the string argument.
        assertTrue(Pages.lastUrl(main).startsWith("javascript:onShare('{\"type\":2,"));
    }

    @Test
    public void lianLianPayAnswersUnpaidUnlessTestSetsPaid() {
        MainActivity main = Pages.openMain();
        Pages.xview(main).lianLianpay("payCb", "{\"no_order\":\"A1\"}");
        // ret_code 1006 is the default reply, while 0000 appears only after setPaidForTest(true).
        assertTrue(Pages.lastUrl(main).startsWith("javascript:payCb('{\"ret_code\":\"1006\""));
        PayService.setPaidForTest(true);
        try {
            Pages.xview(main).lianLianpay("payCb", "{\"no_order\":\"A1\"}");
            assertTrue(Pages.lastUrl(main).startsWith("javascript:payCb('{\"ret_code\":\"0000\""));
        } finally {
            PayService.setPaidForTest(false);
        }
    }
}
