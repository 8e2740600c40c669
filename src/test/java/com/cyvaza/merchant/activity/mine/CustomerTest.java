/*
 * Drives the customer list and discount tier screens under Robolectric against data built by
 * seed(), checking paging, sorting, saving, restoring and input rejection. Each test logs in as
 * BOSS, starts an activity, and uses await before asserting anything that a server reply fills in.
 */
package com.cyvaza.merchant.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.vo.CustomerVo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Customers and the discount tiers they get. */
public class CustomerTest extends StaffHarness {
    /**
     * Merchant phone that owns the twelve seeded customers; the extra record under another
     * merchant must not show up in this merchant's list.
     */
    private static final String BOSS = "13900000011";

    /** Twelve customers: c1 spent least and came last, c12 spent most and came first. */
    @Override
    protected String seed() {
        StringBuilder consumers = new StringBuilder();
        StringBuilder customers = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // For i = 3 this gives count_money 300 and last_time 1500000000 - 259200 = 1499740800,
            // so a larger i means both more money and a more recent visit.
            consumers.append(i > 1 ? "," : "").append("{'id':'c").append(i).append("','nickname':'Guest").append(i).append("'}");
            customers.append(i > 1 ? "," : "").append("{'merchant':'").append(BOSS).append("','user':'c").append(i)
                    .append("','count_money':'").append(i * 100).append("','last_time':'").append(1500000000 - i * 86400).append("'}");
        }
        // The trailing record gives c1 a total of 99999 under a different merchant, so a first row
        // of 1200 and a list of twelve show that totals and rows are taken per merchant.
        return json("{'consumers':[" + consumers + "],'customers':[" + customers
                + ",{'merchant':'13900000019','user':'c1','count_money':'99999','last_time':'1600000000'}]}");
    }

    /**
     * Reads the nickname from the record at position i in the adapter's data rather than from a
     * row view, so it also works for rows that are off screen.
     */
    private static String nickname(MyCustomerActivity a, int i) {
        return ((CustomerVo) items(a, R.id.beer_list).get(i)).getNickname();
    }

    @Test
    public void customersPageByTenAndSortByTime() throws Exception {
        loggedIn(BOSS);
        MyCustomerActivity list = start(MyCustomerActivity.class);
        // The first page holds ten records, and c12, with the highest total, comes first.
        await(() -> items(list, R.id.beer_list).size() == 10);
        assertEquals("累计消费:1200", rowText(list, R.id.beer_list, 0, R.id.tv_num));

        // Showing position 10, the eleventh row, makes the list fetch the next page, which brings
        // the last two customers.
        row(list, R.id.beer_list, 10);
        await(() -> items(list, R.id.beer_list).size() == 12);
        assertEquals("Guest1", nickname(list, 11));
        // Position 12 lies past the twelve records and holds the footer with the no more data
        // text.
        assertEquals("无更多数据", rowText(list, R.id.beer_list, 12, R.id.no_more_textView));

        click(list, R.id.iv_right);
        // The sort menu is a PopupWindow, so it is reached through Robolectric's latest popup
        // window rather than the activity.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.tv_boy).performClick();
        // Re-sorting reloads the list asynchronously, so the test waits for c1 to reach the top;
        // c10 then sits tenth.
        await(() -> "Guest1".equals(nickname(list, 0)));
        assertEquals("Guest10", nickname(list, 9));
    }

    @Test
    public void discountTiersAreSavedAndLoadedBack() throws Exception {
        // The token is kept so the saved tiers can be queried from the server directly at the end.
        String token = loggedIn(BOSS).getString("token");
        MyDiscountActivity tiers = start(MyDiscountActivity.class);
        type(tiers, R.id.et_cost_num1, "500");
        // The add button raises the cost by 100, which is why 600 is read back later.
        click(tiers, R.id.tv_cost_add1);
        type(tiers, R.id.et_discount_num1, "9.5");
        // The minus button lowers the discount by 0.1, so 9.5 becomes 9.4.
        click(tiers, R.id.tv_discount_sub1);
        type(tiers, R.id.et_cost_num2, "1000");
        type(tiers, R.id.et_discount_num2, "9.95");
        // Adding 0.1 to 9.95 is capped at 10.0, the top of the discount range.
        click(tiers, R.id.tv_discount_add2);
        assertEquals("10.0", text(tiers, R.id.et_discount_num2));
        type(tiers, R.id.et_discount_num2, "8.8");
        click(tiers, R.id.next);
        awaitToast("设置成功");

        MyDiscountActivity again = start(MyDiscountActivity.class);
        // A fresh screen loads the tiers from the server; the unset third tier shows 0.
        await(() -> "600".equals(text(again, R.id.et_cost_num1)));
        assertEquals("9.4", text(again, R.id.et_discount_num1));
        assertEquals("1000", text(again, R.id.et_cost_num2));
        assertEquals("8.8", text(again, R.id.et_discount_num2));
        assertEquals("0", text(again, R.id.et_cost_num3));

        // Restoring clears every tier after confirming the dialog, both on screen and on the
        // server, where the list comes back empty.
        click(again, R.id.cancel);
        confirm("确认恢复到无折扣？");
        awaitToast("恢复成功");
        assertEquals("0", text(again, R.id.et_cost_num1));
        assertEquals(0, post("My/my_discount", "token", token).getJSONArray("data").length());
    }

    @Test
    public void anEmptyOrOutOfRangeTierIsNotSent() throws Exception {
        loggedIn(BOSS);
        MyDiscountActivity tiers = start(MyDiscountActivity.class);
        // An empty cost in any tier blocks the whole save.
        type(tiers, R.id.et_cost_num3, "");
        click(tiers, R.id.next);
        assertEquals("设置错误，请重新检查设置信息", ShadowToast.getTextOfLatestToast());
        // The add button treats an empty cost as 0, so it gives 100.
        click(tiers, R.id.tv_cost_add3);
        assertEquals("100", text(tiers, R.id.et_cost_num3));
        // A cost of 0 with a discount above 10 is also refused.
        type(tiers, R.id.et_cost_num3, "0");
        type(tiers, R.id.et_discount_num3, "10.5");
        // Clearing toasts makes the next assertion read this click's toast, not the one from the
        // first attempt.
        ShadowToast.reset();
        click(tiers, R.id.next);
        assertEquals("设置错误，请重新检查设置信息", ShadowToast.getTextOfLatestToast());
    }
}
