/*
 * Checks the order screen, whose four pager pages list orders by state, and the detail screen
 * where a voucher is confirmed. The tabs tv_pay, tv_finish and tv_reback switch to pages 1, 2 and
 * 3. Page 2 starts empty, and confirming N2 moves it there from page 1. A page's view may be
 * missing until its tab has been opened, which is why list() can return null and waits check
 * page() first.
 */
package com.cyvaza.merchant.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvaza.merchant.R;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends MineHarness {

    /**
     * Builds an order for c1 (小明) with c3 (阿强) as manager; the total of 88 matches one item at 44
     * times 2.
     */
    private static JSONObject order(String id, String state, String voucher) {
        return rec("id", id, "merchant", ME, "num", "N" + id, "user", "c1", "customer_manager", "c3", "contact_phone", "13700000001",
                "total", "88", "time", "1700000000", "come_time", "0", "seat", "A" + id, "desc", "", "count", "2",
                "state", state, "voucher", voucher, "deal_user_name", "",
                "goods", arr(rec("goods_name", "啤酒" + id, "goods_img_url", "", "goods_price", "44", "goods_num", "2", "desc", "冰镇")));
    }

    @Override
    protected String seed() {
        JSONObject s = new JSONObject();
        try {
            s.put("consumers", consumers());
            // Order 9 is in state 2 but belongs to OTHER, so page 1 must not list it.
            JSONArray orders = arr(order("1", "1", ""), order("2", "2", "V2"), order("4", "4", "V4"),
                    rec("id", "9", "merchant", OTHER, "num", "N9", "state", "2", "voucher", "V9"));
            // Adds N10 to N20, eleven more orders in state 4, so page 3 holds twelve orders with
            // N4.
            for (int i = 10; i < 21; i++) {
                orders.put(order(String.valueOf(i), "4", "V" + i));
            }
            s.put("orders", orders);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return s.toString();
    }

    /**
     * A page may not exist before its tab is first opened, so this returns null and callers wait
     * for it.
     */
    private static View list(MyOrderActivity orders, int page) {
        View view = page(orders, page);
        return view == null ? null : view.findViewById(R.id.myorder_list);
    }

    @Test
    public void eachStateListsItsOrders() throws Exception {
        loggedIn(ME);
        MyOrderActivity orders = start(MyOrderActivity.class);
        await(() -> shown(list(orders, 0)).contains("订单号：N1"));
        String row = shown(row(list(orders, 0), "N1"));
        assertTrue(row, row.contains("客户经理:阿强|") && row.contains("|联系电话:13700000001|座位号:A1|¥88|"));
        // N1 is the only order in state 1, so page 0 holds just one record.
        assertEquals(1, items(list(orders, 0)).size());
        click(orders, R.id.tv_pay);
        await(() -> shown(list(orders, 1)).contains("订单号：N2"));
        assertFalse(shown(list(orders, 1)).contains("N9"));
        click(orders, R.id.tv_finish);
        await(() -> page(orders, 2) != null && page(orders, 2).findViewById(R.id.rl_none).getVisibility() == View.VISIBLE);
        click(orders, R.id.tv_reback);
        await(() -> shown(list(orders, 3)).contains("订单号：N4"));
    }

    @Test
    public void confirmingAVoucherMovesTheOrderToConsumed() throws Exception {
        loggedIn(ME);
        MyOrderActivity orders = start(MyOrderActivity.class);
        // Opening the third tab first makes page 2 exist, so it can be refreshed after the
        // confirm.
        click(orders, R.id.tv_finish);
        await(() -> page(orders, 2) != null && page(orders, 2).findViewById(R.id.rl_none).getVisibility() == View.VISIBLE);
        await(() -> shown(list(orders, 1)).contains("订单号：N2"));
        row(list(orders, 1), "N2").performClick();
        MyOrderDetailActivity detail = (MyOrderDetailActivity) follow(orders);
        await(() -> shown(detail.findViewById(R.id.ll_goods)).contains("啤酒2"));
        assertTrue(shown(detail.findViewById(R.id.ll_goods)).contains("商品说明:冰镇|¥44|x2|"));
        assertEquals("小明", text(detail, R.id.tv_user_name));
        assertEquals("暂无备注信息", text(detail, R.id.tv_desc));

        // Confirming moves N2 to the consumed page; lists do not update on their own, so each is
        // pulled to reload.
        click(detail, R.id.tv_next);
        awaitToast("处理成功");
        pull(list(orders, 2));
        await(() -> shown(list(orders, 2)).contains("订单号：N2"));
        assertEquals(View.GONE, page(orders, 2).findViewById(R.id.rl_none).getVisibility());
        pull(list(orders, 1));
        await(() -> !shown(list(orders, 1)).contains("N2"));

        // A second confirm on the same screen is refused, since N2 is no longer waiting to be
        // consumed.
        click(detail, R.id.tv_next);
        awaitToast("该订单不是待消费订单");
    }

    @Test
    public void ordersComeTenAPageAndTheRestWhenTheLastRowShows() throws Exception {
        loggedIn(ME);
        MyOrderActivity orders = start(MyOrderActivity.class);
        click(orders, R.id.tv_reback);
        // The first page brings ten orders; scrolling to position 10 fetches the other two.
        await(() -> list(orders, 3) != null && items(list(orders, 3)).size() == 10);
        ((CustomRecyclerView) list(orders, 3)).mRecyclerView.scrollToPosition(10);
        await(() -> items(list(orders, 3)).size() == 12);
        ((CustomRecyclerView) list(orders, 3)).mRecyclerView.scrollToPosition(12);
        // The time is given in milliseconds, the seeded seconds with 000 appended; the last row is
        // N20, followed by the footer.
        await(() -> shown(list(orders, 3)).contains("订单号：N20|客户经理:阿强|下单时间:" + Utils.formatTime("1700000000000")
                + "|联系电话:13700000001|座位号:A20|¥88|无更多数据|"));
        // No third page is fetched once the twelve orders are listed.
        assertEquals(12, items(list(orders, 3)).size());
    }

    @Test
    public void anUnpaidOrderHasNoVoucherToConfirm() throws Exception {
        loggedIn(ME);
        MyOrderActivity orders = start(MyOrderActivity.class);
        await(() -> shown(list(orders, 0)).contains("订单号：N1"));
        row(list(orders, 0), "N1").performClick();
        MyOrderDetailActivity detail = (MyOrderDetailActivity) follow(orders);
        // N1 is unpaid, so confirming it shows a toast straight away.
        click(detail, R.id.tv_next);
        assertEquals("该用户还未付款", ShadowToast.getTextOfLatestToast());
    }
}
