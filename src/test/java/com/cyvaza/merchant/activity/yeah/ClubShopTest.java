/*
 * Robolectric tests of the club shop: picking goods on its tabbed shop screen, the confirm screen
 * it opens, and paying with the pay password kept in "merchant_sp". The asserts fix the prices:
 * three beers cost ¥30.00, so a beer is ¥10.00, and two beers plus a fruit plate at ¥25.50 leave
 * ¥5.50 for the plate. order() builds that cart and returns the confirm screen. pickArrival and
 * pay then drive its time and password popups, and the server's paid flag decides whether payment
 * goes through.
 */
package com.cyvaza.merchant.activity.yeah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.fragment.yeah.ClubShopCityFragment;
import com.cyvaza.merchant.widget.TimeDateSelectView;
import com.obdatia.networkapp.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class ClubShopTest extends YeahHarness {

    private static final String PHONE = "13800000031";

    /** The first goods tile of the page the shop shows. */
    private static View tile(ClubShopCityActivity shop) {
        // Several pages may be attached; only one with the user-visible hint is on screen, and the
        // last such wins. With none, current stays null.
        View current = null;
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClubShopCityFragment && f.getUserVisibleHint()) {
                current = f.getView();
            }
        }
        return row(current, R.id.club_shopcity_list, 0);
    }

    /** The club shop with two beers and a fruit plate ordered: the confirm screen it opens. */
    private BuyGoodsActivity order() {
        ClubShopCityActivity shop = start(ClubShopCityActivity.class, "v1");
        // Two beers from the first page.
        tile(shop).findViewById(R.id.tv_add).performClick();
        tile(shop).findViewById(R.id.tv_add).performClick();
        // rl_fun_2 switches to the page whose first tile is the fruit plate.
        click(shop, R.id.rl_fun_2);
        View plate = tile(shop);
        assertEquals("果盘", text(plate, R.id.tv_name));
        plate.findViewById(R.id.tv_add).performClick();
        assertEquals("¥25.50", text(shop, R.id.tv_cost));
        click(shop, R.id.rl_next);
        // The confirm screen starts only after an asynchronous step, so the test waits for its
        // intent before following it.
        await(() -> shadowOf(shop).peekNextStartedActivity() != null);
        return (BuyGoodsActivity) follow(shop);
    }

    /** Picks next month's same day, an hour earlier than now, as the arrival time; returns it in seconds. */
    private static long pickArrival(BuyGoodsActivity buy) {
        click(buy, R.id.rl_time);
        Calendar c = Calendar.getInstance();
        // Shifting an hour back may roll the date back a day near midnight; date and time are read
        // after both shifts, so they stay consistent. Calendar months count from zero, so the
        // picker is given month + 1.
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.HOUR_OF_DAY, -1);
        ((TimeDateSelectView.DatePicker) popup().findViewById(R.id.dp_test))
                .setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        ((TimeDateSelectView.TimePicker) popup().findViewById(R.id.tp_test)).setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        popup().findViewById(R.id.tv_ok).performClick();
        // The pickers only reach minutes, so seconds and milliseconds are zeroed; dividing by 1000
        // gives seconds.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static void pay(BuyGoodsActivity buy, String pwd) {
        // The tests expect the text set in et_pwd to submit the payment without another click.
        click(buy, R.id.tv_next);
        ((TextView) popup().findViewById(R.id.et_pwd)).setText(pwd);
    }

    @Test
    public void orderGoodsOfTwoKindsThenPayUnpaidAndPaid() throws Exception {
        loggedIn(PHONE);
        // the pay password the app keeps (GuysInfoFragment stores it from a viewed profile)
        new SpUtil(RuntimeEnvironment.getApplication(), "merchant_sp").setValue("yeah_pay_pwd", "123456");
        BuyGoodsActivity buy = order();
        assertEquals(PHONE, text(buy, R.id.tv_tel));
        await(() -> buy.findViewById(R.id.rl_pay).getVisibility() == View.VISIBLE);
        assertEquals("¥25.50", text(buy, R.id.tv_oldprice));
        assertEquals("8折", text(buy, R.id.tv_discount));
        // 8折 is 80 percent: 25.50 × 0.8 = 20.4.
        assertEquals("¥20.4", text(buy, R.id.tv_nowprice));

        long arrival = pickArrival(buy);
        // tv_time shows the picked time to the minute, in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(arrival * 1000)),
                text(buy, R.id.tv_time));
        pay(buy, "123456");
        // The password passes, but the server has not marked the merchant paid, so payment is
        // refused.
        awaitToast("未支付");

        server.merchant(PHONE).paid = true;
        // Clears earlier toasts so only the second attempt's outcome is seen.
        ShadowToast.reset();
        pay(buy, "123456");
        awaitToast("购买成功");
        // A successful purchase closes the password popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void payNeedsTheRightPasswordAndAnArrivalTime() throws Exception {
        loggedIn(PHONE);
        new SpUtil(RuntimeEnvironment.getApplication(), "merchant_sp").setValue("yeah_pay_pwd", "123456");
        BuyGoodsActivity buy = order();
        await(() -> buy.findViewById(R.id.rl_pay).getVisibility() == View.VISIBLE);
        pay(buy, "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        pay(buy, "123456");
        // The right password still fails while no arrival time is picked.
        assertEquals("请选择到店时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyCartMakesNoOrder() throws Exception {
        loggedIn(PHONE);
        ClubShopCityActivity shop = start(ClubShopCityActivity.class, "v1");
        click(shop, R.id.rl_next);
        assertEquals("请先购买商品", ShadowToast.getTextOfLatestToast());

        tile(shop).findViewById(R.id.tv_add).performClick();
        tile(shop).findViewById(R.id.tv_sub).performClick();
        // Adding then subtracting brings the beer back to zero, so the cart is empty again.
        assertEquals("¥0.00", text(shop, R.id.tv_cost));
        ShadowToast.reset();
        click(shop, R.id.rl_next);
        assertEquals("请先购买商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "de")
    public void aCommaDecimalLocaleOrdersToo() throws Exception {
        loggedIn(PHONE);
        BuyGoodsActivity buy = order();
        await(() -> buy.findViewById(R.id.rl_pay).getVisibility() == View.VISIBLE);
        assertEquals("¥25.50", text(buy, R.id.tv_oldprice));
    }

    @Test
    public void aTileShowsTheCountOfItsGoodsInTheCart() {
        ClubShopCityActivity shop = start(ClubShopCityActivity.class, "v1");
        tile(shop).findViewById(R.id.tv_add).performClick();
        tile(shop).findViewById(R.id.tv_add).performClick();
        // another tile bound to the beer, as a recycled one is
        RecyclerView rv = (RecyclerView) tile(shop).getParent();
        // A fresh holder bound to position 0 acts like a recycled beer tile. It must read the
        // cart's count of 2, and its add button must add to the same cart: 3 × 10.00 = ¥30.00.
        RecyclerView.ViewHolder other = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(other, 0);
        assertEquals("2", text(other.itemView, R.id.tv_num));
        other.itemView.findViewById(R.id.tv_add).performClick();
        assertEquals("¥30.00", text(shop, R.id.tv_cost));
    }
}
