/*
 * Drives the guys screens on the consumers seeded by YeahHarness: the guys tab lists consumers by
 * distance, a row opens a profile with three pages switched by rl_fun_1 to rl_fun_3 plus a
 * dynamics screen, and the gift flow buys a virtual gift with the payment password. Tests needing
 * a merchant call loggedIn with PHONE first; the gift test flips that merchant's paid flag on the
 * test server between two attempts.
 */
package com.cyvaza.merchant.activity.yeah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.find.VideoActivity;
import com.cyvaza.merchant.adapter.GuysAdapter;
import com.cyvaza.merchant.fragment.yeah.GuysFragment;
import com.cyvaza.merchant.fragment.yeah.GuysPhotoFragment;
import com.cyvaza.merchant.fragment.yeah.GuysVideoFragment;
import com.cyvaza.merchant.vo.GuysVo;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.widget.CustomRecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GuysTest extends YeahHarness {

    private static final String PHONE = "13800000041";

    @Test
    public void guysNearestFirstOpenAProfileWithItsPagesAndDynamics() throws Exception {
        loggedIn(PHONE);
        MainActivity main = start(MainActivity.class);
        View list = tab(main, 5, GuysFragment.class).getView();
        View near = row(list, R.id.guys_list, 0);
        assertEquals("阿明", text(near, R.id.tv_name));
        // The nearest row hides its ll_bottom strip while the second row shows it.
        assertEquals(View.INVISIBLE, near.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, row(list, R.id.guys_list, 1).findViewById(R.id.ll_bottom).getVisibility());

        near.findViewById(R.id.rl_container).performClick();
        GuysDetailActivity guy = (GuysDetailActivity) follow(main);
        await(() -> "阿明".equals(text(guy, R.id.tv_name)));
        assertEquals("25", text(guy, R.id.tv_age));
        assertEquals("Y001", text(guy, R.id.tv_code));
        assertEquals("周末派对", text(guy, R.id.tv_party));

        click(guy, R.id.rl_fun_2);
        View photos = page(guy, GuysPhotoFragment.class).getView();
        // Waiting for row 2 makes sure all three seeded photos of c1 are in before counting.
        row(photos, R.id.photo_list, 2);
        assertEquals(3, rows(photos, R.id.photo_list));

        click(guy, R.id.rl_fun_3);
        View video = row(page(guy, GuysVideoFragment.class).getView(), R.id.photo_list, 0);
        video.findViewById(R.id.rl_item).performClick();
        Intent play = shadowOf(guy).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the address under extra "0": the seeded relative v1.mp4 prefixed with
        // the server's address.
        assertEquals("https://203.0.113.10/v1.mp4", play.getSerializableExtra("0"));

        // The dynamics entry sits on the first page, so that page is shown again before clicking
        // it; row 1 is d2.
        click(guy, R.id.rl_fun_1);
        click(guy, R.id.rl_dynamic);
        GuysDynamicsActivity dynamics = (GuysDynamicsActivity) follow(guy);
        View root = dynamics.findViewById(android.R.id.content);
        assertEquals("新车", text(row(root, R.id.dynamics_list, 1), R.id.tv_name));
        assertEquals(2, rows(root, R.id.dynamics_list));
    }

    @Test
    public void aGiftIsRefusedUnpaidAndGivenWhenPaid() throws Exception {
        loggedIn(PHONE);
        GuysDetailActivity guy = start(GuysDetailActivity.class, "c1");
        await(() -> "阿明".equals(text(guy, R.id.tv_name)));
        click(guy, R.id.tv_gift);
        GiftsActivity gifts = (GiftsActivity) follow(guy);
        row(gifts.findViewById(android.R.id.content), R.id.club_gifts_list, 0).findViewById(R.id.ll_item).performClick();
        ((TextView) popup().findViewById(R.id.et_desc)).setText(" 生日快乐 ");
        popup().findViewById(R.id.tv_submit).performClick();

        BuyGiftsActivity buy = (BuyGiftsActivity) follow(gifts);
        assertEquals("阿明", text(buy, R.id.tv_name));
        assertEquals("生日快乐", text(buy, R.id.et_desc));
        // The pay section appears only once the price has loaded.
        await(() -> buy.findViewById(R.id.rl_pay).getVisibility() == View.VISIBLE);
        assertEquals("¥9.9", text(buy, R.id.tv_nowprice));
        click(buy, R.id.tv_next);
        ((TextView) popup().findViewById(R.id.et_pwd)).setText("654321");
        awaitToast("未支付");

        server.merchant(PHONE).paid = true;
        // Clearing the 未支付 toast makes the next awaitToast wait for the second attempt.
        ShadowToast.reset();
        click(buy, R.id.tv_next);
        ((TextView) popup().findViewById(R.id.et_pwd)).setText("654321");
        awaitToast("赠送成功");
        // Read directly because YeahHarness.popup asserts the window is showing; after success the
        // password popup is closed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("rose.png", post("Consumer/view_user_info", "consumer_id", "c1")
                .getJSONObject("data").getJSONArray("gifts").getJSONObject(0).getString("img_url"));
    }

    /** A guy with this many pictures, as the guys list gives one. */
    private static GuysVo guy(int pictures) {
        // Each picture is an object with only thumb_img_url; zero pictures give an empty
        // other_imgs array.
        String[] imgs = new String[pictures];
        Arrays.fill(imgs, "{'thumb_img_url':'p.png'}");
        // Single quotes are swapped for double quotes before parsing, so no value here may hold an
        // apostrophe.
        return GsonTools.getVo(("{'distance':'9','last_time':'0','header_img':{},'info':{},'other_imgs':["
                + String.join(",", imgs) + "]}").replace('\'', '"'), GuysVo.class);
    }

    @Test
    public void guysWithOneOrThreePicturesOrNoPartyAreShown() throws Exception {
        MainActivity main = start(MainActivity.class);
        View list = tab(main, 5, GuysFragment.class).getView();
        GuysAdapter adapter = (GuysAdapter) ((CustomRecyclerView) list.findViewById(R.id.guys_list)).mRecyclerView.getAdapter();
        // Waits for the server's three rows so the rows inserted next are not replaced by a later
        // load.
        row(list, R.id.guys_list, 2);
        adapter.data.addAll(0, Arrays.asList(guy(1), guy(3)));
        adapter.notifyDataSetChanged();
        // At rows 0 and 1, one picture hides ll_bottom and three pictures show it.
        assertEquals(View.INVISIBLE, row(list, R.id.guys_list, 0).findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, row(list, R.id.guys_list, 1).findViewById(R.id.ll_bottom).getVisibility());

        GuysDetailActivity guy = start(GuysDetailActivity.class, "c2");
        await(() -> "小红".equals(text(guy, R.id.tv_name)));
        // c2 has no sponsor, so the party field is empty.
        assertEquals("", text(guy, R.id.tv_party));
    }
}
