/*
 * Exercises the merchant's party screens against the seeded test server: the two-page party list,
 * publishing, the detail screen's join, quit and dissolve button, and the publish form's checks.
 * seed() stores five parties that differ in venue, membership, start time and size. myParties()
 * logs in, names the venue and waits for page 0 to load, and open() taps a row by its title and
 * returns the detail screen that the tap starts. Page 0 lists parties at this venue or joined
 * through their merchants array, while page 1 lists parties this merchant started.
 */
package com.cyvaza.merchant.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.cyvaza.merchant.R;
import com.obdatia.networkapp.utils.SpUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on a 2000dp-tall screen, so each list has room to lay out every seeded row.
 */
@Config(qualifiers = "h2000dp")
public class PartyTest extends MineHarness {

    /**
     * Builds one seeded party record. days is an offset from now, so start_time is now in seconds
     * plus days × 86400: "3" gives about 259200 s ahead, and "-3" gives a party that is already
     * over. Every party is created by consumer c1 with regime "1", which the list shows as AA制.
     */
    private static JSONObject party(String id, String venue, String days, String max, Object members, Object merchants) {
        String start = String.valueOf(System.currentTimeMillis() / 1000 + Long.parseLong(days) * 86400);
        return rec("id", id, "merchant", venue, "user", "c1", "title", "派对" + id, "desc", "", "start_time", start,
                "max_people", max, "regime", "1", "members", members, "merchants", merchants);
    }

    @Override
    protected String seed() {
        JSONObject s = new JSONObject();
        try {
            s.put("consumers", consumers());
            // Party 1 is at my venue with one member, c2. Party 2 is elsewhere but lists me in
            // merchants. Party 3 is elsewhere without me and must stay hidden. Party 4 started
            // three days ago. Party 5 allows one person and already has one, so it is full.
            s.put("parties", arr(party("1", ME, "3", "10", arr("c2"), arr()), party("2", OTHER, "3", "10", arr(), arr(ME)),
                    party("3", OTHER, "3", "10", arr(), arr()), party("4", ME, "-3", "10", arr(), arr()),
                    party("5", ME, "3", "1", arr("c2"), arr())));
        } catch (Exception e) {
            // JSONObject.put throws a checked JSONException, and rethrowing it as AssertionError
            // makes setup fail outright.
            throw new AssertionError(e);
        }
        return s.toString();
    }

    private MyPartyActivity myParties() throws Exception {
        loggedIn(ME);
        server.merchant(ME).profile.addProperty("name", "夜色酒吧");
        MyPartyActivity parties = start(MyPartyActivity.class);
        // Loading is asynchronous, so callers only get the screen back once party 1 is on page 0.
        await(() -> shown(list(parties, 0)).contains("派对1"));
        return parties;
    }

    private static View list(MyPartyActivity parties, int page) {
        return page(parties, page).findViewById(R.id.party_list);
    }

    /**
     * Finds the row by its title on the chosen page and casts the activity that follow reports as
     * started by the tap.
     */
    private static PartyDetailActivity open(MyPartyActivity parties, int page, String title) {
        row(list(parties, page), title).performClick();
        return (PartyDetailActivity) follow(parties);
    }

    @Test
    public void myPartiesAreThoseAtMyVenueAndThoseIJoined() throws Exception {
        MyPartyActivity parties = myParties();
        String joined = shown(list(parties, 0));
        // Page 0 holds parties at my venue and parties that list me in merchants, but not party 3,
        // which involves neither.
        assertTrue(joined, joined.contains("派对2") && joined.contains("派对4") && !joined.contains("派对3"));
        // Row fields are joined with "|": max people 10, the venue name set in myParties, and
        // regime "1" shown as AA制.
        assertTrue(shown(row(list(parties, 0), "派对1")).contains("|10|夜色酒吧|AA制|"));
        // The pass mark shows for party 4, whose start time has gone by, and stays hidden for the
        // future party 1.
        assertEquals(View.VISIBLE, row(list(parties, 0), "派对4").findViewById(R.id.iv_pass_image).getVisibility());
        assertEquals(View.GONE, row(list(parties, 0), "派对1").findViewById(R.id.iv_pass_image).getVisibility());
        // None of the seeded parties was started by this merchant, so page 1 is empty.
        assertFalse(shown(list(parties, 1)).contains("派对"));
    }

    @Test
    public void publishAPartyAndSeeItUnderMine() throws Exception {
        MyPartyActivity parties = myParties();
        click(parties, R.id.tv_right);
        PublishPartyActivity publish = (PublishPartyActivity) follow(parties);
        click(publish, R.id.tv_local);
        // Only checks that tapping the location starts StoreListActivity; the choice itself is
        // delivered below as a posted SelectStoreEvent.
        assertEquals(StoreListActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        PublishPartyActivity.SelectStoreEvent store = new PublishPartyActivity.SelectStoreEvent();
        // The event carries the id stored under "yeah_uid" in the "merchant_sp" preferences, with
        // the venue name the screen then displays.
        store.setId(new SpUtil(publish, "merchant_sp").getStringValue("yeah_uid"));
        store.setName("夜色酒吧");
        EventBus.getDefault().post(store);
        assertEquals("夜色酒吧", text(publish, R.id.tv_local));

        type(publish, R.id.et_theme, "周末狂欢");
        type(publish, R.id.et_count, "8");
        click(publish, R.id.tv_time);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field reads 2031-5-6.
        date.getDatePicker().updateDate(2031, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper by the date callback before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031-5-6", text(publish, R.id.tv_time));
        click(publish, R.id.tv_type);
        // Item 1 of the payment dialog is 我请; the checks test picks item 0.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("我请", text(publish, R.id.tv_type));
        click(publish, R.id.btn_add);
        awaitToast("发起成功");
        assertTrue(publish.isFinishing());

        // The list refreshes asynchronously after publishing. The new party lands on page 1, as
        // started by me, with its date at midnight, and it does not appear on page 0 even though
        // it is at my venue.
        await(() -> shown(list(parties, 1)).contains("周末狂欢"));
        assertTrue(shown(list(parties, 1)).contains("周末狂欢|2031-05-06 00:00:00|8|夜色酒吧|我请|"));
        assertFalse(shown(list(parties, 0)).contains("周末狂欢"));
    }

    @Test
    public void joinAPartyThenQuitIt() throws Exception {
        MyPartyActivity parties = myParties();
        // Keeps the first row object so the wait below can tell a reloaded list, which holds new
        // objects, from the old one.
        Object before = items(list(parties, 0)).get(0);
        PartyDetailActivity detail = open(parties, 0, "派对1");
        // Party 1 is seeded with member c2, hence one person before joining.
        assertEquals("1人已参加", text(detail, R.id.tv_has_count));
        assertEquals("小明", text(detail, R.id.tv_publish_name));
        assertEquals("加入派对", text(detail, R.id.btn_add));
        click(detail, R.id.btn_add);
        awaitToast("操作成功");
        assertTrue(detail.isFinishing());

        // Reopening party 1 before the reload would read its stale member count.
        await(() -> items(list(parties, 0)).get(0) != before);
        detail = open(parties, 0, "派对1");
        assertEquals("2人已参加", text(detail, R.id.tv_has_count));
        assertEquals("退出派对(已经加入)", text(detail, R.id.btn_add));
        // After joining, the same button quits the party.
        click(detail, R.id.btn_add);
        awaitToast("操作成功");
        // Clears the earlier 操作成功 toast so the next wait only matches a fresh one.
        ShadowToast.reset();

        PartyDetailActivity other = open(parties, 0, "派对2");
        // For party 2, which lists me in merchants, the button takes me out, and the party then
        // leaves page 0.
        click(other, R.id.btn_add);
        awaitToast("操作成功");
        await(() -> !shown(list(parties, 0)).contains("派对2"));
        // After quitting, party 1 is back to its seeded single member.
        assertEquals("1人已参加", text(open(parties, 0, "派对1"), R.id.tv_has_count));
    }

    @Test
    public void dissolveAPartyIStarted() throws Exception {
        JSONObject me = loggedIn(ME);
        // Creates the party straight through the server API, using the token and id from the login
        // response and a start time of now, so it counts as started by me.
        post("Sponsor/create_new_sponsor", "token", me.getString("token"), "commer_id", me.getString("id"), "regime", "3",
                "start_time", String.valueOf(System.currentTimeMillis() / 1000), "max_people", "5", "title", "散伙饭", "desc", "");
        MyPartyActivity parties = start(MyPartyActivity.class);
        await(() -> shown(list(parties, 1)).contains("散伙饭"));
        PartyDetailActivity detail = open(parties, 1, "散伙饭");
        assertEquals("解散派对", text(detail, R.id.btn_add));
        click(detail, R.id.btn_add);
        awaitToast("操作成功");
        await(() -> !shown(list(parties, 1)).contains("散伙饭"));
    }

    @Test
    public void aPartyThatIsOverOrFullCannotBeJoined() throws Exception {
        MyPartyActivity parties = myParties();
        // Party 4 started three days ago, so its detail screen hides the button.
        assertEquals(View.GONE, open(parties, 0, "派对4").findViewById(R.id.btn_add).getVisibility());
        PartyDetailActivity full = open(parties, 0, "派对5");
        click(full, R.id.btn_add);
        // Party 5's limit of one is already reached, so the join is refused and the detail screen
        // stays open.
        awaitToast("人数已满");
        assertFalse(full.isFinishing());
    }

    @Test
    public void publishKeepsTheCodesChecks() throws Exception {
        loggedIn(ME);
        PublishPartyActivity publish = start(PublishPartyActivity.class);
        // Each tap reports only the first missing field, in the order theme, place, head count,
        // payment type, then time.
        click(publish, R.id.btn_add);
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_theme, "周末狂欢");
        click(publish, R.id.btn_add);
        assertEquals("请选择地点", ShadowToast.getTextOfLatestToast());
        PublishPartyActivity.SelectStoreEvent store = new PublishPartyActivity.SelectStoreEvent();
        store.setId(new SpUtil(RuntimeEnvironment.getApplication(), "merchant_sp").getStringValue("yeah_uid"));
        EventBus.getDefault().post(store);
        click(publish, R.id.btn_add);
        assertEquals("请设置人数上限", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_count, "8");
        click(publish, R.id.btn_add);
        assertEquals("请选择消费方式", ShadowToast.getTextOfLatestToast());
        click(publish, R.id.tv_type);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(publish, R.id.btn_add);
        awaitToast("请选择时间");
    }
}
