/*
 * Covers the merchant service screens: binding a bank card or another payout account with an SMS
 * code, buying VIP, loading the city list and opening purchase channels. Each test logs in as one
 * merchant and then reads that merchant's profile on the seeded server to see what the screen
 * saved. The seed supplies two cities and two purchase channels.
 */
package com.cyvaza.merchant.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.activity.ADVActivity;
import com.google.gson.JsonObject;
import com.obdatia.networkapp.network.SingleRequestQueue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShopServicesTest extends ShopHarness {
    private static final String PHONE = "13900000002";

    @Override
    protected String seed() {
        return "{\"cities\":[{\"id\":\"1\",\"name\":\"上海\"},{\"id\":\"2\",\"name\":\"北京\"}],"
                + "\"purchase_channels\":["
                + "{\"id\":\"1\",\"title\":\"酒水批发\",\"img_url\":\"Uploads/wine.png\",\"link_url\":\"http://example.com/wine\"},"
                + "{\"id\":\"2\",\"title\":\"果盘小食\",\"img_url\":\"Uploads/fruit.png\",\"link_url\":\"http://example.com/fruit\"}]}";
    }

    @Test
    public void aBankCardIsBoundWithTheIssuedCodeAndNotAWrongOne() throws Exception {
        loggedIn(PHONE);
        // Extra "1" selects the bank card form, whose phone field is prefilled with the logged-in
        // number.
        BindBankActivity bind = start(BindBankActivity.class, "1");
        assertEquals("绑定银行卡", text(bind, R.id.tv_title));
        assertEquals(PHONE, text(bind, R.id.et_tel));

        // Fields are checked in the order name, account number, code, with one toast per tap.
        click(bind, R.id.btn_next);
        assertEquals("请填写正确的姓名", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_name, "张三");
        click(bind, R.id.btn_next);
        assertEquals("请填写正确的账号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_num, "6222020000000000");
        click(bind, R.id.btn_next);
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());

        click(bind, R.id.tv_get_code);
        awaitToast("验证码已发送");
        // Requesting a code starts the resend countdown on the button.
        assertTrue(text(bind, R.id.tv_get_code).endsWith("秒后重新发送"));
        String code = server.codeSentTo(PHONE);
        // Picks a code that is sure to differ from the issued one: 111111 if the server issued
        // 000000, otherwise 000000.
        type(bind, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.btn_next);
        awaitToast("验证码错误");
        assertFalse(bind.isFinishing());

        type(bind, R.id.et_code, code);
        click(bind, R.id.btn_next);
        awaitToast("绑定成功");
        assertTrue(bind.isFinishing());
        JsonObject profile = server.merchant(PHONE).profile;
        // Binding a card sets bank_card to "1" and stores the number, leaving the zhifubao field
        // unset.
        assertEquals("1", profile.get("bank_card").getAsString());
        assertEquals("6222020000000000", profile.get("bank_card_no").getAsString());
        assertFalse(profile.has("zhifubao"));
    }

    @Test
    public void theExtraChoosesAlipayOrWechat() throws Exception {
        loggedIn(PHONE);
        // Extra "0" selects the 支付宝 form.
        BindBankActivity alipay = start(BindBankActivity.class, "0");
        assertEquals("绑定支付宝", text(alipay, R.id.tv_title));
        // Requests the code through the API with send_type "6" instead of tapping the button, then
        // types whatever code the server issued.
        post("User/send_code", "phone", PHONE, "send_type", "6");
        type(alipay, R.id.et_name, "张三");
        type(alipay, R.id.et_num, "zhang@example.com");
        type(alipay, R.id.et_code, server.codeSentTo(PHONE));
        click(alipay, R.id.btn_next);
        awaitToast("绑定成功");
        assertEquals("zhang@example.com", server.merchant(PHONE).profile.get("zhifubao_no").getAsString());

        assertEquals("绑定微信", text(start(BindBankActivity.class, "2"), R.id.tv_title));
    }

    @Test
    public void vipIsRefusedUnpaidAndBoughtOncePaid() throws Exception {
        loggedIn(PHONE);
        VipActivity vip = start(VipActivity.class);
        // The default plan costs ¥3000, and the 12-month option shows ¥12000.
        assertEquals("¥3000", text(vip, R.id.tv_cost));
        click(vip, R.id.tv_month12);
        assertEquals("¥12000", text(vip, R.id.tv_cost));

        click(vip, R.id.btn_next);
        // While the server's paid flag is false, the purchase is refused and is_vip stays "0".
        awaitToast("支付未完成，开通失败");
        assertFalse(vip.isFinishing());
        assertEquals("0", server.merchant(PHONE).profile.get("is_vip").getAsString());

        server.merchant(PHONE).paid = true;
        click(vip, R.id.btn_next);
        awaitToast("购买成功，请等待处理");
        assertTrue(vip.isFinishing());
        JsonObject profile = server.merchant(PHONE).profile;
        assertEquals("1", profile.get("is_vip").getAsString());
        // Counts whole days left by integer division: an expiry exactly 365 days ahead gives 365.
        // The 364–366 range absorbs rounding and the seconds the test takes.
        long days = (profile.get("vip_expiration_time").getAsLong() - System.currentTimeMillis() / 1000) / 86400;
        assertTrue(days + " days", days >= 364 && days <= 366);
    }

    @Test
    public void theCityListIsFetched() {
        // Watches the queue from SingleRequestQueue for the city request to finish, so the test
        // can check that a response was delivered.
        RequestQueue queue = SingleRequestQueue.getRequestQueue(RuntimeEnvironment.getApplication());
        AtomicReference<Request<?>> done = new AtomicReference<>();
        RequestQueue.RequestFinishedListener<Object> listener = r -> {
            if (r.getUrl().endsWith("/Info/city")) {
                done.set(r);
            }
        };
        queue.addRequestFinishedListener(listener);
        // The extras are the title, the city endpoint and 0.
        SelectCityActivity city = start(SelectCityActivity.class, "请选择地区", "https://203.0.113.10/shop/Info/city", 0);
        assertEquals("请选择地区", text(city, R.id.tv_title));
        await(() -> done.get() != null);
        assertTrue(done.get().hasHadResponseDelivered());
        // No toast means the screen reported no error for the response.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Removes the listener so it does not keep firing on the queue after this test.
        queue.removeRequestFinishedListener(listener);
    }

    @Test
    public void aPurchaseChannelOpensItsPage() {
        ShopChannelActivity channels = start(ShopChannelActivity.class);
        LinearLayout list = channels.findViewById(R.id.ll_main);
        // Each seeded channel becomes one child of ll_main, in seed order.
        await(() -> list.getChildCount() == 2);
        TextView second = list.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("果盘小食", second.getText().toString());

        list.getChildAt(1).performClick();
        Intent page = shadowOf(channels).getNextStartedActivity();
        assertEquals(ADVActivity.class.getName(), page.getComponent().getClassName());
        // The channel's link_url reaches ADVActivity as extra "0".
        assertEquals("http://example.com/fruit", page.getStringExtra("0"));
    }
}
