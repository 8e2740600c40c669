/*
 * Checks the shared network and utility layer on real screens: view injection, how
 * HttpUtils.postJSONObject reports each outcome to a RespJSONObjectListener, and the SimpleUtils,
 * TitleBar and CountDownView helpers. call posts one request and waits until either callback has
 * run.
 */
package com.obdatia.networkapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.activity.mine.MyGiftsActivity;
import com.cyvaza.merchant.activity.mine.SettingsActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.widget.CountDownView;
import com.cyvaza.merchant.widget.TitleBar;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The base rules every job rests on: view injection, a request's outcomes and the shared helpers. */
public class HttpUtilsTest extends ShopHarness {

    /** What a listener was told: the reply, or "failed". */
    private static String[] call(SettingsActivity host, String path) {
        // One slot, since the anonymous listener can write only to an effectively final variable;
        // it stays null until a callback runs.
        String[] outcome = new String[1];
        PostParams params = new PostParams();
        params.put("phone", "13800000099");
        HttpUtils.postJSONObject(host, "https://203.0.113.10/shop/" + path, params, new RespJSONObjectListener(host) {
            @Override
            public void getResp(JSONObject response) {
                outcome[0] = response.toString();
            }

            @Override
            public void doFailed() {
                outcome[0] = "failed";
            }
        });
        await(() -> outcome[0] != null);
        return outcome;
    }

    @Test
    public void fieldsAndClicksAreInjectedAlsoByNumericId() {
        MyGiftsActivity gifts = start(MyGiftsActivity.class);
        // The first tab's colour comes from an injected field; iv_back finishing the screen shows
        // the click was bound.
        assertEquals(Color.parseColor("#7bffff"), ((TextView) gifts.findViewById(R.id.tv_tab1)).getCurrentTextColor());
        click(gifts, R.id.iv_back);
        assertTrue(gifts.isFinishing());
    }

    @Test
    public void aReplyReachesTheListenerAndEveryFailureReachesDoFailed() throws Exception {
        SettingsActivity host = start(SettingsActivity.class);
        // A login the server refuses still reaches getResp with its message, while an unknown path
        // and Company/reg_rules both reach doFailed.
        assertTrue(call(host, "User/user_login")[0].contains("手机号或密码错误"));
        assertEquals("failed", call(host, "No/such_endpoint")[0]);
        assertEquals("failed", call(host, "Company/reg_rules")[0]);

        // With the server stopped the request fails and shows 请检查网络; the server is started again
        // afterwards.
        server.stop();
        assertEquals("failed", call(host, "User/user_login")[0]);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        server.start(0, 0);
    }

    @Test
    public void numbersAndAgesAreReadAsTyped() {
        assertFalse(SimpleUtils.isPositiveInteger(""));
        assertFalse(SimpleUtils.isPositiveInteger("-"));
        assertTrue(SimpleUtils.isPositiveInteger("12"));
        // getTime takes milliseconds: 20 × 24 × 3600 × 1000 = 1,728,000,000 ms ago reads 20天前.
        assertEquals("20天前", SimpleUtils.getTime(String.valueOf(System.currentTimeMillis() - 20L * 24 * 3600 * 1000)));
    }

    @Test
    public void aTitleBarUsesItsOwnViewAndACountdownStopsWithItsScreen() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity host = controller.get();
        View bar = host.makeView(R.layout.view_title_bar);
        // showImg acts on the view the bar was built over, making its iv_right visible.
        new TitleBar(host, bar).showImg(R.drawable.icon_homepage_sift, null);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.iv_right).getVisibility());

        View sale = host.makeView(R.layout.activity_lottery_detail);
        long now = System.currentTimeMillis() / 1000;
        // Times are in seconds, so the countdown has 100 s left.
        new CountDownView(host, sale).setCountDownTime(now, now + 100);
        controller.pause().stop().destroy();
        // The first idle lets any queued tick run; the seconds then stay unchanged over two more
        // seconds, so the countdown stopped with its screen.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = text(sale, R.id.tv_countdown_second);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, text(sale, R.id.tv_countdown_second));
    }
}
