/*
 * Robolectric tests of the message centre tab and the system message screen, run against a fake
 * server seeded for two merchants, 13900000001 and 13900000009. The static helpers texts, row and
 * all walk a view tree to read what a list shows and to find a row by its name; GroupChatTest
 * imports texts and row as well. Unread counts are checked on screen and also through the
 * Msg/info_list reply, which counts reads.
 */
package com.cyvaza.merchant.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.activity.mine.HandleMsgActivity;
import com.cyvaza.merchant.vo.SystemMsgVo;
import com.obdatia.networkapp.utils.SpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessageCentreTest extends ShopHarness {

    @Override
    protected String seed() {
        // For 13900000001 the seed holds two system messages, customers c1 and c2, and fan c3; for
        // 13900000009 it holds one message, customer c1 and fan c3.
        return "{\"system_msgs\":["
                + "{\"id\":\"m1\",\"merchant\":\"13900000001\",\"title\":\"平台公告\",\"content\":\"周末有活动\",\"img_url\":\"\",\"time\":1700000000,\"msg_type\":1},"
                + "{\"id\":\"m2\",\"merchant\":\"13900000001\",\"title\":\"站队申请\",\"content\":\"想来店里上班\",\"img_url\":\"\",\"time\":1700000100,\"msg_type\":2,\"verify_msg\":\"小王\",\"user\":\"u1\"},"
                + "{\"id\":\"m3\",\"merchant\":\"13900000009\",\"title\":\"别家的公告\",\"content\":\"\",\"img_url\":\"\",\"time\":1700000200,\"msg_type\":1}],"
                + "\"consumers\":[{\"id\":\"c1\",\"nickname\":\"小明\"},{\"id\":\"c2\",\"nickname\":\"小红\"},{\"id\":\"c3\",\"nickname\":\"小刚\"}],"
                + "\"customers\":[{\"merchant\":\"13900000001\",\"user\":\"c1\",\"last_time\":\"1700000000\"},"
                + "{\"merchant\":\"13900000001\",\"user\":\"c2\",\"last_time\":\"1700000500\"},"
                + "{\"merchant\":\"13900000009\",\"user\":\"c1\",\"last_time\":\"1700000000\"}],"
                + "\"fans\":[{\"merchant\":\"13900000001\",\"user\":\"c3\"},{\"merchant\":\"13900000009\",\"user\":\"c3\"}]}";
    }

    /** The visible texts of the views with this id under a view, in order. */
    public static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<String>();
        // A view that is not VISIBLE is skipped with its whole subtree, so collapsed rows add
        // nothing. Only the visibility of views from the starting view down is checked.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Only a TextView with the id adds its text; any view, matching or not, is still searched
        // for children.
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The row of a list that shows this name. */
    public static View row(View list, String name) {
        // all lists parents before their children, so an outer rl_item is found before any nested
        // one.
        for (View v : all(list)) {
            if (v.getId() == R.id.rl_item && texts(v, R.id.tv_name).contains(name)) {
                return v;
            }
        }
        // No matching row fails the test.
        throw new AssertionError("no row " + name);
    }

    /**
     * Unlike texts, all includes hidden views.
     */
    private static List<View> all(View view) {
        List<View> out = new ArrayList<View>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void messageCentreListsTheKindsWithTheUnreadCount() throws Exception {
        // another merchant's reading of its own lists clears nothing here
        String other = loggedIn("13900000009").getString("token");
        post("My/my_customer", "token", other);
        post("My/my_fans", "token", other);
        String token = loggedIn("13900000001").getString("token");
        MainActivity main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
        View list = main.findViewById(R.id.msg_list);
        await(() -> texts(list, R.id.tv_name).size() == 3);
        // Worked numbers: 2 system messages, 2 customers and 1 fan of 13900000001.
        assertEquals("[系统消息, 我的顾客, 我的粉丝]", texts(list, R.id.tv_name).toString());
        // Each line shows the newest entry: m2 (time …100 beats …000), customer c2 (last_time …500
        // beats …000) and the only fan c3.
        assertEquals("[站队申请, 最新顾客：小红, 最新粉丝：小刚]", texts(list, R.id.tv_content).toString());
        assertEquals("[2, 2, 1]", texts(list, R.id.tv_num).toString());

        row(list, "系统消息").performClick();
        // The system row's badge disappears when it is clicked, leaving the other two.
        assertEquals("[2, 1]", texts(list, R.id.tv_num).toString());
        SystemMsgActivity msgs = (SystemMsgActivity) follow(main);
        await(() -> texts(msgs.findViewById(R.id.beer_list), R.id.tv_name).size() == 2);
        // Opening the system messages also zeroes that count on the server.
        assertEquals(0, post("Msg/info_list", "token", token).getJSONArray("data").getJSONObject(0).getInt("count"));

        row(list, "我的顾客").performClick();
        assertEquals("com.cyvaza.merchant.activity.mine.MyCustomerActivity", follow(main).getClass().getName());
        row(list, "我的粉丝").performClick();
        assertEquals("com.cyvaza.merchant.activity.mine.MyFansActivity", follow(main).getClass().getName());
        await(() -> true);
        assertEquals("[0, 0, 0]", counts(post("Msg/info_list", "token", token)));
        // 13900000009 read its customers and fans at the start but never its system messages, so
        // m3 still counts as one.
        assertEquals("[1, 0, 0]", counts(post("Msg/info_list", "token", other)));
    }

    /**
     * One count per item of data, in reply order, formatted by List.toString, for example "[1, 0,
     * 0]". A missing data array or count throws JSONException.
     */
    private static String counts(org.json.JSONObject reply) throws Exception {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0; i < reply.getJSONArray("data").length(); i++) {
            out.add(reply.getJSONArray("data").getJSONObject(i).getInt("count"));
        }
        return out.toString();
    }

    @Test
    public void systemMessagesListNewestFirstAndOpenByType() throws Exception {
        loggedIn("13900000001");
        SystemMsgActivity msgs = start(SystemMsgActivity.class);
        View list = msgs.findViewById(R.id.beer_list);
        await(() -> texts(list, R.id.tv_name).size() == 2);
        // Newest first: m2 (time …100) before m1 (…000); m3 belongs to the other merchant.
        assertEquals("[站队申请, 平台公告]", texts(list, R.id.tv_name).toString());
        assertEquals(View.GONE, msgs.findViewById(R.id.iv_tips).getVisibility());

        row(list, "平台公告").performClick();
        Activity detail = follow(msgs);
        assertEquals("平台公告", text(detail, R.id.tv_tips));
        // The detail shows the content after six leading spaces.
        assertEquals("      周末有活动", text(detail, R.id.iv_content));

        row(list, "站队申请").performClick();
        Intent handle = shadowOf(msgs).getNextStartedActivity();
        assertEquals(HandleMsgActivity.class.getName(), handle.getComponent().getClassName());
        // A type 2 message opens the handling screen instead of the detail. It passes the message
        // object in extra "0" and its list position, 0, in extra "1".
        assertEquals("小王", ((SystemMsgVo) handle.getSerializableExtra("0")).getVerify_msg());
        assertEquals(0, handle.getSerializableExtra("1"));

        // Posts the event the handling screen would post, removing list position 0.
        SystemMsgActivity.removeItem handled = new SystemMsgActivity.removeItem();
        handled.setPosition(0);
        EventBus.getDefault().post(handled);
        await(() -> texts(list, R.id.tv_name).toString().equals("[平台公告]"));
    }

    @Test
    public void systemMessagesShowTheEmptyTipAndTheServersRefusal() throws Exception {
        // No seeded message names 13900000002, so the list comes back empty.
        loggedIn("13900000002");
        SystemMsgActivity empty = start(SystemMsgActivity.class);
        await(() -> empty.findViewById(R.id.iv_tips).getVisibility() == View.VISIBLE);
        assertEquals("[]", texts(empty.findViewById(R.id.beer_list), R.id.tv_name).toString());

        // An unknown token is expected to make the server refuse the list, which the app shows as
        // a login prompt.
        new SpUtil(empty, "merchant_sp").setValue("yeah_token", "expired");
        start(SystemMsgActivity.class);
        awaitToast("请先登录");
    }
}
