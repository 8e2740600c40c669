/*
 * Checks the gift screen, whose pager shows entity gifts on page 0 and virtual gifts on page 1,
 * together with the detail screen each row opens. Records are built with the MineHarness helpers:
 * sift 1 marks gifts received and sift 2 gifts given, and records under OTHER must never show. The
 * second test switches the sift menu to gifts given and checks that the choice survives a pull to
 * refresh.
 */
package com.cyvaza.merchant.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.cyvaza.merchant.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GiftsTest extends MineHarness {

    @Override
    protected String seed() {
        JSONObject s = new JSONObject();
        try {
            s.put("consumers", consumers());
            // e2 carries voucher 1, which the test expects to show the iv_pass_image mark, and e3
            // belongs to OTHER.
            s.put("entity_gifts", arr(
                    rec("id", "e1", "merchant", ME, "sift", "1", "user", "c2", "want_say", "生日快乐", "time", "1700000000",
                            "commer", rec("name", "黑桃香槟", "img", ""), "customer_manager_name", "阿强", "voucher", "0"),
                    rec("id", "e2", "merchant", ME, "sift", "1", "user", "c1", "want_say", "", "time", "1700000000",
                            "commer", rec("name", "果盘", "img", ""), "customer_manager_name", "阿强", "voucher", "1"),
                    rec("id", "e3", "merchant", OTHER, "sift", "1", "user", "c1", "time", "1700000000",
                            "commer", rec("name", "别家的礼物", "img", ""), "voucher", "0")));
            // v2 is a gift given (sift 2) with an empty time, so it is missing from the default
            // view and shows as 暂无时间 once the sift is switched.
            s.put("virtual_gifts", arr(
                    rec("id", "v1", "merchant", ME, "sift", "1", "user", "c1", "want_say", "送你玫瑰", "time", "1700000000",
                            "v_g", rec("name", "玫瑰", "img_url", "", "price", "20")),
                    rec("id", "v2", "merchant", ME, "sift", "2", "user", "c2", "want_say", "谢谢光临", "time", "",
                            "v_g", rec("name", "跑车", "img_url", "", "price", "30"))));
        } catch (Exception e) {
            // JSON errors become an AssertionError so that seed() needs no checked exception in
            // its signature.
            throw new AssertionError(e);
        }
        return s.toString();
    }

    /**
     * Looks up gifts_list inside the view of the given pager page.
     */
    private static View list(MyGiftsActivity gifts, int page) {
        return page(gifts, page).findViewById(R.id.gifts_list);
    }

    @Test
    public void giftsOfBothKindsListAndOpen() throws Exception {
        loggedIn(ME);
        MyGiftsActivity gifts = start(MyGiftsActivity.class);
        // The two pages load on their own, so the test waits until both show their first gift.
        await(() -> shown(list(gifts, 0)).contains("黑桃香槟") && shown(list(gifts, 1)).contains("玫瑰"));
        // The sender is shown by nickname, resolved from the consumers list (c2 is 小红).
        assertTrue(shown(row(list(gifts, 0), "黑桃香槟")).contains("收到小红的礼物"));
        assertEquals(View.VISIBLE, row(list(gifts, 0), "果盘").findViewById(R.id.iv_pass_image).getVisibility());
        assertFalse(shown(list(gifts, 0)).contains("别家的礼物") || shown(list(gifts, 1)).contains("跑车"));

        // An entity gift's detail shows its manager name, the 来自 title and the tv_next button.
        row(list(gifts, 0), "黑桃香槟").performClick();
        MyGiftsDetailActivity entity = (MyGiftsDetailActivity) follow(gifts);
        assertEquals("阿强", text(entity, R.id.tv_manager));
        assertEquals("来自", text(entity, R.id.tv_from_title));
        assertEquals("小红", text(entity, R.id.tv_from));
        assertEquals("Ta想对你说", text(entity, R.id.tv_wantsay_title));
        assertEquals(View.VISIBLE, entity.findViewById(R.id.tv_next).getVisibility());

        // Switches to the second tab before clicking a row on page 1.
        click(gifts, R.id.ll_tab2);
        row(list(gifts, 1), "玫瑰").performClick();
        MyGiftsDetailActivity virtual = (MyGiftsDetailActivity) follow(gifts);
        // The virtual gift has no customer_manager_name, so the detail shows 无 and hides tv_next.
        assertEquals("无", text(virtual, R.id.tv_manager));
        assertEquals("小明", text(virtual, R.id.tv_from));
        assertEquals(View.GONE, virtual.findViewById(R.id.tv_next).getVisibility());
    }

    @Test
    public void theSiftShowsTheGiftsGivenAndKeepsToThemOnRefresh() throws Exception {
        loggedIn(ME);
        MyGiftsActivity gifts = start(MyGiftsActivity.class);
        await(() -> shown(list(gifts, 1)).contains("玫瑰"));
        click(gifts, R.id.iv_sift);
        PopupWindow sift = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing a sift option closes the popup.
        sift.getContentView().findViewById(R.id.tv_time_sort).performClick();
        assertFalse(sift.isShowing());
        // After the sift, page 1 holds only gifts given and page 0 loses the received entity
        // gifts.
        await(() -> shown(list(gifts, 1)).contains("跑车")
                && !shown(list(gifts, 1)).contains("玫瑰") && !shown(list(gifts, 0)).contains("黑桃香槟"));
        assertTrue(shown(list(gifts, 1)).contains("送给小红的礼物|时间：暂无时间|"));

        // Pulling to refresh reloads page 1 and must keep the chosen sift, so 跑车 is still listed.
        pull(list(gifts, 1));
        await(() -> shown(list(gifts, 1)).contains("跑车"));
        row(list(gifts, 1), "跑车").performClick();
        MyGiftsDetailActivity detail = (MyGiftsDetailActivity) follow(gifts);
        // A given gift's detail uses the 赠与 and 我想对Ta说 titles and shows the sender's own message.
        assertEquals("赠与", text(detail, R.id.tv_from_title));
        assertEquals("我想对Ta说", text(detail, R.id.tv_wantsay_title));
        assertEquals("谢谢光临", text(detail, R.id.tv_wantsay));
    }
}
