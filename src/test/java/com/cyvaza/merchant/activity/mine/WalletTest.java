/*
 * Robolectric tests of the merchant wallet and the four detail screens it opens, run against a
 * fake server loaded with the JSON that seed() returns. The seed mixes records of the logged-in
 * merchant ME with records of OTHER. Each test therefore checks both the figures shown and that
 * OTHER's records stay out. Most tests go through wallet(), which logs in, opens the wallet and
 * waits for its total. They then click one figure and follow the screen it starts.
 */
package com.cyvaza.merchant.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.lottery.LotteryAddActivity;

import org.json.JSONObject;
import org.junit.Test;

public class WalletTest extends MineHarness {

    @Override
    protected String seed() {
        JSONObject s = new JSONObject();
        try {
            s.put("consumers", consumers());
            // o1 and o2 differ only in state: the tests expect the state "3" order to be counted
            // and listed, and the state "2" order to be left out of both.
            s.put("orders", arr(
                    rec("id", "o1", "merchant", ME, "num", "N1", "user", "c1", "total", "100.5", "time", "1700000000", "state", "3"),
                    rec("id", "o2", "merchant", ME, "num", "N2", "user", "c2", "total", "80", "time", "1700000000", "state", "2"),
                    rec("id", "o3", "merchant", OTHER, "num", "N3", "user", "c2", "total", "999", "time", "1700000000", "state", "3")));
            s.put("lottery_tickets", arr(rec("id", "t1", "merchant", ME, "price", "10"),
                    rec("id", "t2", "merchant", ME, "price", "15.5"), rec("id", "t3", "merchant", OTHER, "price", "7")));
            // The tests expect the gift with sift "1" on the received page and the gift with sift
            // "2" on the given page; only the received one's price of 20 enters the wallet.
            s.put("virtual_gifts", arr(
                    rec("id", "g1", "merchant", ME, "sift", "1", "user", "c1", "time", "1700000000", "v_g", rec("name", "玫瑰", "price", "20")),
                    rec("id", "g2", "merchant", ME, "sift", "2", "user", "c2", "time", "1700000000", "v_g", rec("name", "跑车", "price", "30"))));
            s.put("settlements", arr(rec("id", "s1", "merchant", ME, "total", "60", "num", "S001", "time", "1700000000"),
                    rec("id", "s2", "merchant", OTHER, "total", "70", "num", "S002", "time", "1700000000")));
        } catch (Exception e) {
            // JSONObject.put declares a checked JSONException that seed() may not throw, so a
            // failure is rethrown unchecked and fails the test.
            throw new AssertionError(e);
        }
        return s.toString();
    }

    private MyWalletActivity wallet() throws Exception {
        loggedIn(ME);
        MyWalletActivity wallet = start(MyWalletActivity.class);
        // The figures load asynchronously, so an empty total means the reply has not been shown
        // yet.
        await(() -> !text(wallet, R.id.tv_cost).isEmpty());
        return wallet;
    }

    @Test
    public void walletShowsTheSumsOfItsRecordsAndItsBoundAccounts() throws Exception {
        loggedIn(ME);
        // Only the zhifubao binding is set on the server profile, so one label reads bound and the
        // other unbound.
        server.merchant(ME).profile.addProperty("zhifubao", "1");
        MyWalletActivity wallet = start(MyWalletActivity.class);
        await(() -> !text(wallet, R.id.tv_cost).isEmpty());
        // 146.0 = orders 100.5 (o1 alone) + lottery 25.5 (tickets 10 + 15.5) + red funds 20 (g1
        // alone); nothing of OTHER's is added.
        assertEquals("¥146.0", text(wallet, R.id.tv_cost));
        assertEquals("¥100.5", text(wallet, R.id.tv_cost1));
        assertEquals("¥25.5", text(wallet, R.id.tv_cost2));
        assertEquals("¥20", text(wallet, R.id.tv_cost3));
        assertEquals("未绑定", text(wallet, R.id.tv_cost5));
        assertEquals("已绑定", text(wallet, R.id.tv_cost6));

        click(wallet, R.id.tv_cost6);
        Intent bind = shadowOf(wallet).getNextStartedActivity();
        assertEquals(BindBankActivity.class.getName(), bind.getComponent().getClassName());
        // The binding screen is expected to receive "0" under the extra key "0".
        assertEquals("0", bind.getStringExtra("0"));
    }

    @Test
    public void lotteryFundsCountTheTicketsSold() throws Exception {
        MyWalletActivity wallet = wallet();
        click(wallet, R.id.tv_cost2);
        MyWalletLotteryActivity lottery = (MyWalletLotteryActivity) follow(wallet);
        await(() -> !text(lottery, R.id.tv_num).isEmpty());
        assertEquals("¥25.5", text(lottery, R.id.tv_cost));
        // Only t1 and t2 are counted, because t3 belongs to OTHER.
        assertEquals("已售出2张奖券", text(lottery, R.id.tv_num));
        click(lottery, R.id.btn_next);
        assertEquals(LotteryAddActivity.class.getName(), shadowOf(lottery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderFundsListTheConsumedOrders() throws Exception {
        MyWalletActivity wallet = wallet();
        click(wallet, R.id.tv_cost1);
        MyWalletOrderActivity orders = (MyWalletOrderActivity) follow(wallet);
        View list = orders.findViewById(R.id.cl_list);
        await(() -> shown(list).contains("订单号：N1"));
        // The row for N1 must name consumer c1 as 小明 and show its total with a plus sign.
        assertTrue(shown(row(list, "N1")).contains("小明|") && shown(row(list, "N1")).contains("+100.5|"));
        // N2 is dropped for its state and N3 because it belongs to OTHER.
        assertFalse(shown(list).contains("N2") || shown(list).contains("N3"));
        assertEquals(View.GONE, orders.findViewById(R.id.iv_tips).getVisibility());
    }

    @Test
    public void settlementRecordsListTheMerchantsOwn() throws Exception {
        MyWalletActivity wallet = wallet();
        click(wallet, R.id.tv_cost4);
        MyWalletSystemCostActivity costs = (MyWalletSystemCostActivity) follow(wallet);
        View list = costs.findViewById(R.id.cl_list);
        await(() -> shown(list).contains("结算单号：S001"));
        assertTrue(shown(list).contains("结算金额：¥60|"));
        // S002 is OTHER's settlement.
        assertFalse(shown(list).contains("S002"));
    }

    @Test
    public void redFundsShowTheVirtualGiftsReceivedAndGiven() throws Exception {
        MyWalletActivity wallet = wallet();
        click(wallet, R.id.tv_cost3);
        MyWalletRedActivity red = (MyWalletRedActivity) follow(wallet);
        await(() -> shown(page(red, 0)).contains("玫瑰"));
        assertTrue(shown(page(red, 0)).contains("收到小明的礼物"));
        // The second tab lists gifts given; g2 went to c2, shown as 小红.
        click(red, R.id.btn_tab2);
        await(() -> shown(page(red, 1)).contains("跑车"));
        assertTrue(shown(page(red, 1)).contains("送给小红的礼物"));
        assertFalse(shown(page(red, 1)).contains("玫瑰"));
    }

    @Test
    public void emptyListsShowTheirTips() throws Exception {
        loggedIn("13900000003");
        MyWalletOrderActivity orders = start(MyWalletOrderActivity.class);
        MyWalletSystemCostActivity costs = start(MyWalletSystemCostActivity.class);
        // Both screens load on their own, so the test waits for both empty tips together.
        await(() -> orders.findViewById(R.id.iv_tips).getVisibility() == View.VISIBLE
                && costs.findViewById(R.id.iv_tips).getVisibility() == View.VISIBLE);
    }
}
