/*
 * Exercises the merchant's lottery flows against the seeded server. These are creating lotteries
 * through the add form, editing, publishing and deleting them, the countdown on a published one,
 * the ended lottery's counts and winners, redeeming a winning ticket by scanning a QR code, and
 * the add form's checks. Before each test the merchant that owns the seeded lottery registers and
 * logs in. Helpers open the prize tab, find the list fragment for a lottery_type, read its titles
 * from the adapter and open rows. The tests expect type 2 to hold saved unpublished lotteries,
 * type 1 published ones, and type 3 the ended seed lottery.
 */
package com.cyvaza.merchant.activity.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.adapter.LotteryAdapter;
import com.cyvaza.merchant.fragment.PrizeFragment;
import com.cyvaza.merchant.fragment.lottery.LotteryFragment;
import com.cyvaza.merchant.vo.LotteryVo;
import com.cyvaza.merchant.widget.TimeDateSelectView;
import com.cyvaza.merchant.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obdatia.networkapp.widget.CustomRecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LotteryTest extends ShopHarness {
    /**
     * The same phone is used for login and as the seeded lottery's merchant, so that lottery
     * belongs to the logged-in merchant.
     */
    private static final String PHONE = "13900000002";
    /**
     * Session token from registration, sent with every direct server call.
     */
    private String token;
    /**
     * Set by openPrizeTab, and fragment lookups and follow calls search it, so openPrizeTab must
     * run before them.
     */
    private MainActivity main;

    @Override
    protected String seed() {
        // Three consumers hold one L1 ticket each: two winners, of whom only the first has
        // redeemed, and one loser. L1 offers 10 tickets with 2 winners, and the tests expect it
        // among the ended lotteries.
        return "{\"consumers\":[{\"id\":\"c1\",\"nickname\":\"小王\"},{\"id\":\"c2\",\"nickname\":\"小李\"},{\"id\":\"c3\",\"nickname\":\"小张\"}],"
                + "\"lotteries\":[{\"id\":\"L1\",\"merchant\":\"" + PHONE + "\",\"title\":\"周末大奖\",\"price\":\"5\",\"total\":\"10\","
                + "\"winner_nums\":\"2\",\"limit_buy\":\"2\",\"end_time\":\"1700000000\",\"desc\":\"香槟\",\"published\":\"1\"}],"
                + "\"lottery_tickets\":[{\"id\":\"t1\",\"lottery\":\"L1\",\"user\":\"c1\",\"lottery_no\":\"1001\",\"winner\":\"1\",\"has_exchange\":\"1\"},"
                + "{\"id\":\"t2\",\"lottery\":\"L1\",\"user\":\"c2\",\"lottery_no\":\"1002\",\"winner\":\"1\",\"has_exchange\":\"0\"},"
                + "{\"id\":\"t3\",\"lottery\":\"L1\",\"user\":\"c3\",\"lottery_no\":\"1003\",\"winner\":\"0\"}]}";
    }

    @Before
    public void logIn() throws Exception {
        // Each test gets a new server, so the merchant registers again every time and the token is
        // kept for direct calls.
        token = loggedIn(PHONE).getString("token");
    }

    /**
     * Opens the second tab entry of main, then idles so the prize fragment and its lists are
     * attached before anything searches for them.
     */
    private void openPrizeTab() {
        main = start(MainActivity.class);
        ((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the class in main's own fragment manager. When a type is
     * given, its lottery_type argument must also equal that type. Fragments nested in child
     * managers are not searched.
     */
    private <T extends Fragment> T fragment(Class<T> cls, Integer type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && (type == null || type.equals(f.getArguments().getSerializable("lottery_type")))) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls);
    }

    private RecyclerView list(int type) {
        // Goes through the custom list widget to its inner RecyclerView.
        return ((CustomRecyclerView) fragment(LotteryFragment.class, type).getView().findViewById(R.id.cl_list)).mRecyclerView;
    }

    private List<String> titles(int type) {
        List<String> titles = new ArrayList<String>();
        // Titles come from the adapter's data, so rows that are not laid out still count.
        for (Object vo : ((LotteryAdapter) list(type).getAdapter()).data) {
            titles.add(((LotteryVo) vo).getTitle());
        }
        return titles;
    }

    private Activity open(int type, int row) {
        // Clicking needs a bound view holder at that adapter position, so this waits for one. The
        // screen it opens is started from main.
        await(() -> list(type).findViewHolderForAdapterPosition(row) != null);
        list(type).findViewHolderForAdapterPosition(row).itemView.performClick();
        return follow(main);
    }

    /** Opens the end-time picker, turns its wheels to this time and confirms. */
    private static void pickTime(Activity screen, Calendar c) {
        // The time row opens a popup, and the newest popup window is taken to be the picker.
        click(screen, R.id.rl_time);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TimeDateSelectView.DatePicker) picker.findViewById(R.id.dp_test)).setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        ((TimeDateSelectView.TimePicker) picker.findViewById(R.id.tp_test)).setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        // Confirming applies the time, and the tests read any rejection toast right after this.
        picker.findViewById(R.id.tv_ok).performClick();
    }

    /**
     * The current time moved by the amount in the given field. A negative amount moves back.
     */
    private static Calendar in(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return c;
    }

    /**
     * Fills a valid form for the title. It sets price 5 and taps the first count three times,
     * which reads back as 3 because counts start from 0. It taps each other count once, then adds
     * a description and an end a day ahead.
     */
    private LotteryAddActivity fill(String title) {
        click(fragment(PrizeFragment.class, null).getView(), R.id.tv_add);
        LotteryAddActivity add = (LotteryAddActivity) follow(main);
        type(add, R.id.et_name, title);
        type(add, R.id.et_price, "5");
        for (int i = 0; i < 3; i++) {
            click(add, R.id.tv_add_goods);
        }
        click(add, R.id.tv_add_goods2);
        click(add, R.id.tv_add_goods3);
        type(add, R.id.et_desc, "一瓶香槟");
        pickTime(add, in(Calendar.DAY_OF_MONTH, 1));
        return add;
    }

    /**
     * Overload on a view root, used for fragment views. A missing id throws a NullPointerException
     * here.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Creates a lottery straight on the server with 3 tickets, 1 winner and status 2. It ends now
     * plus 86400 seconds, one day, and the method returns the new id.
     */
    private String addByServer(String title) throws Exception {
        return post("Lottery/add_lottery", "token", token, "title", title, "price", "5", "total", "3", "winner_nums", "1",
                "limit_buy", "1", "end_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400), "desc", "香槟", "status", "2")
                .getJSONObject("data").getString("id");
    }

    @Test
    public void createTwoAndSeeThemUnpublished() {
        openPrizeTab();
        LotteryAddActivity add = fill("第一期");
        assertEquals("3", text(add, R.id.et_num1));
        // Saving finishes the form and starts a follow-up screen. This pass leaves it through
        // tv_next2, and the next pass uses tv_next to reach the scan screen.
        click(add, R.id.tv_next);
        await(add::isFinishing);
        click(follow(add), R.id.tv_next2);

        add = fill("第二期");
        click(add, R.id.tv_next);
        await(add::isFinishing);
        Activity saved = follow(add);
        click(saved, R.id.tv_next);
        LotteryScanActivity scan = (LotteryScanActivity) follow(saved);
        // The scan screen shows the second lottery with 3 tickets and none sold.
        assertEquals("第二期", text(scan, R.id.tv_name));
        assertEquals("3", text(scan, R.id.tv_num));
        assertEquals("0", text(scan, R.id.tv_num_sale));

        // Both new lotteries list as type 2 with the newest first, and type 1 stays empty.
        await(() -> titles(2).size() == 2);
        assertEquals("第二期", titles(2).get(0));
        assertEquals(0, titles(1).size());
    }

    @Test
    public void editPublishAndSeeItRunningWithItsCountdownThenDeleteTheOther() throws Exception {
        // The list shows the newest first, so the first one made sits at row 1.
        addByServer("旧名");
        String other = addByServer("另一期");
        openPrizeTab();
        await(() -> titles(2).size() == 2);

        LotteryModifyActivity modify = (LotteryModifyActivity) open(2, 1);
        assertEquals("旧名", text(modify, R.id.et_name));
        type(modify, R.id.et_name, "新名");
        type(modify, R.id.et_price, "8");
        // The end is a month ahead less an hour.
        Calendar nextMonth = in(Calendar.MONTH, 1);
        nextMonth.add(Calendar.HOUR_OF_DAY, -1);
        pickTime(modify, nextMonth);
        // The right title button saves the edit.
        click(modify, R.id.tv_right);
        awaitToast("编辑成功");
        await(() -> titles(2).contains("新名"));

        // The row is looked up again by title, since the edit may have moved it.
        modify = (LotteryModifyActivity) open(2, titles(2).indexOf("新名"));
        assertEquals("8", text(modify, R.id.et_price));
        click(modify, R.id.tv_next);
        awaitToast("发布成功");
        // Publishing moves the lottery from type 2 to type 1 and leaves one unpublished lottery
        // behind.
        await(() -> titles(1).contains("新名") && titles(2).size() == 1);

        LotteryDetailActivity detail = (LotteryDetailActivity) open(1, 0);
        assertEquals("新名", text(detail, R.id.tv_desc));
        // All 3 tickets remain because none are sold.
        assertEquals("剩余3张 / 共3张", text(detail, R.id.tv_num));
        // Lets the countdown fill in its first values.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker works in whole minutes, so the expected end in seconds is truncated to a
        // minute. For example, 1,000,065,000 ms becomes 16,667 minutes, which is 1,000,020 s.
        long end = nextMonth.getTimeInMillis() / 60000 * 60;
        long hours = Long.parseLong(text(detail, R.id.tv_countdown_hour));
        // The shown hours may differ by one from the remaining seconds divided by 3600, which
        // covers rounding and elapsed time.
        assertTrue(Math.abs((end - System.currentTimeMillis() / 1000) / 3600 - hours) <= 1);
        String second = text(detail, R.id.tv_countdown_second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second later the seconds shown drop by one and wrap from 0 to 59, so 30 becomes 29
        // and 0 becomes 59.
        assertEquals((Integer.parseInt(second) + 59) % 60, Integer.parseInt(text(detail, R.id.tv_countdown_second)));

        // The only unpublished lottery left is at row 0.
        modify = (LotteryModifyActivity) open(2, 0);
        click(modify, R.id.tv_cancel);
        awaitToast("删除成功");
        await(() -> titles(2).isEmpty());
        // The server answers a lookup of the deleted lottery with its not-found message.
        assertEquals("奖券不存在", post("Lottery/view_lottery_info", "token", token, "lottery_id", other)
                .getJSONObject("res").getString("res_msg"));
    }

    @Test
    public void endedLotteryShowsItsNumbersAndWinners() {
        openPrizeTab();
        // Switches the prize fragment to its third tab.
        fragment(PrizeFragment.class, null).getView().findViewById(R.id.tv_tab3).performClick();
        await(() -> titles(3).contains("周末大奖"));
        LotteryScanActivity scan = (LotteryScanActivity) open(3, 0);
        // The scan screen shows 10 tickets in total, 3 sold (one per seeded consumer) and 2
        // winners.
        assertEquals("10", text(scan, R.id.tv_num));
        assertEquals("3", text(scan, R.id.tv_num_sale));
        assertEquals("2", text(scan, R.id.tv_num_people));

        click(scan, R.id.rl_num_people);
        LotteryWinnerActivity winners = (LotteryWinnerActivity) follow(scan);
        RecyclerView rv = ((CustomRecyclerView) winners.findViewById(R.id.cl_list)).mRecyclerView;
        // Both winner rows must be bound before they are read.
        await(() -> rv.getAdapter().getItemCount() >= 2 && rv.findViewHolderForAdapterPosition(1) != null);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("奖券号：1001", text(first, R.id.tv_num));
        assertEquals("中奖人：小王", text(first, R.id.tv_name));
        // The flag shows for the winner who redeemed and is gone for the one who has not.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_flag).getVisibility());
        assertEquals("中奖人：小李", text(second, R.id.tv_name));
        assertEquals(View.GONE, second.findViewById(R.id.iv_flag).getVisibility());
    }

    @Test
    public void scanningAWinningTicketRedeemsItOnce() throws Exception {
        // Builds the lottery handed to the scan screen as extra "0". Only id, title and total are
        // set.
        LotteryVo ended = new com.google.gson.Gson().fromJson("{\"id\":\"L1\",\"title\":\"周末大奖\",\"total\":\"10\"}", LotteryVo.class);
        LotteryScanActivity scan = start(LotteryScanActivity.class, ended);
        click(scan, R.id.tv_next);
        // The scan button asks the capture activity for a result.
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // Two seconds let the capture screen come up, and it must still be waiting for a code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!capture.isFinishing());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // Encodes ticket number 1002, the winner not yet redeemed, as a 200 by 200 QR code. It is
        // written black on white as a PNG into the DCIM folder, which the capture screen is
        // expected to read as a frame.
        BitMatrix code = new QRCodeWriter().encode("1002", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage frame = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        ImageIO.write(frame, "png", new File(dcim, "frame.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Recognising the code finishes the capture screen with its result.
        assertTrue(capture.isFinishing());
        // Hands the capture result back to the scan screen, which should redeem ticket 1002.
        shadowOf(scan).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        awaitToast("兑奖成功");

        click(scan, R.id.rl_num_people);
        LotteryWinnerActivity winners = (LotteryWinnerActivity) follow(scan);
        RecyclerView rv = ((CustomRecyclerView) winners.findViewById(R.id.cl_list)).mRecyclerView;
        await(() -> rv.findViewHolderForAdapterPosition(1) != null);
        // Row 1, ticket 1002, now shows the redeemed flag.
        assertEquals("奖券号：1002", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_num));
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_flag).getVisibility());

        // Delivering the same result again must be refused because the ticket is already redeemed.
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        awaitToast("该奖券已兑奖");
    }

    @Test
    public void createChecksTitleCountsAndEndTime() throws Exception {
        openPrizeTab();
        LotteryAddActivity add = fill("");
        // An empty title is rejected first.
        click(add, R.id.tv_next);
        assertEquals("请填写正确的名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "第三期");
        type(add, R.id.et_num2, "4");
        // 4 winners against 3 tickets is rejected.
        click(add, R.id.tv_next);
        assertEquals("中奖人数不能超过奖券数量", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_num2, "1");
        // a cleared count counts on from 0
        type(add, R.id.et_num3, "");
        click(add, R.id.tv_add_goods3);
        assertEquals("1", text(add, R.id.et_num3));

        // A time an hour ago is rejected.
        pickTime(add, in(Calendar.HOUR_OF_DAY, -1));
        assertEquals("不能选择过去的时间\n   请重新选择", ShadowToast.getTextOfLatestToast());
        // the same day of the month in another month is judged by its whole date
        Calendar lastMonth = in(Calendar.MONTH, -1);
        lastMonth.add(Calendar.HOUR_OF_DAY, 1);
        // Only checked when a month back is still this year. In January a month back falls in the
        // previous year, so the check is skipped.
        if (lastMonth.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            // The reset makes the assertion see a new toast rather than the earlier one.
            ShadowToast.reset();
            pickTime(add, lastMonth);
            assertEquals("不能选择过去的时间\n   请重新选择", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        Calendar nextMonth = in(Calendar.MONTH, 1);
        nextMonth.add(Calendar.HOUR_OF_DAY, -1);
        // A month ahead less an hour is accepted, so no toast appears.
        pickTime(add, nextMonth);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_next);
        await(add::isFinishing);
        JSONObject saved = post("Lottery/lottery_list", "token", token, "lottery_type", "2").getJSONArray("data").getJSONObject(0);
        // The saved end must lie more than 20 days ahead (1,728,000 s), so the month was kept and
        // not just the day.
        assertTrue(Long.parseLong(saved.getString("end_time")) > System.currentTimeMillis() / 1000 + 20 * 86400);
    }
}
