/*
 * Drives the publicity screens against the seeded server: writing a publicity, deleting one from
 * the list, and sending one to chosen fans or to all of them. write() fills in the editor opened
 * by the list's right button and returns the fans screen that saving opens. receivers() reads
 * back, in stored order, which fans the server recorded a message for. A fans screen opened after
 * writing sends at once. One opened from the list's send icon only picks fans and hands back to
 * the list, where the send happens.
 */
package com.cyvaza.merchant.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.vo.DynamicsVo;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Publicity: write, delete, and send to fans. */
public class PublicityTest extends StaffHarness {
    /**
     * This merchant is seeded with fans f1, f2 and f3; f9 follows another merchant and never
     * appears among the receivers.
     */
    private static final String BOSS = "13900000021";

    @Override
    protected String seed() {
        return json("{'consumers':[{'id':'f1','nickname':'Amy'},{'id':'f2','nickname':'Bob'},"
                + "{'id':'f3','nickname':'Cat'},{'id':'f9','nickname':'Dan'}],"
                + "'fans':[{'merchant':'" + BOSS + "','user':'f1'},{'merchant':'" + BOSS + "','user':'f2'},"
                + "{'merchant':'" + BOSS + "','user':'f3'},{'merchant':'13900000029','user':'f9'}],"
                + "'fan_msgs':[]}");
    }

    /** Who got a publicity with this title. */
    private List<String> receivers(String title) {
        List<String> out = new ArrayList<String>();
        // Each stored message counts once, so a fan sent the same title twice appears twice.
        for (JsonElement m : server.seed("fan_msgs")) {
            if (title.equals(m.getAsJsonObject().get("title").getAsString())) {
                out.add(m.getAsJsonObject().get("user").getAsString());
            }
        }
        return out;
    }

    /** Writes a publicity from the list's "新建"; returns the screen it opens next (the fans, to send it). */
    private static MyFansActivity write(MyPublicityActivity list, String title) {
        click(list, R.id.tv_right);
        NewPublicityActivity edit = (NewPublicityActivity) follow(list);
        type(edit, R.id.et_title, title);
        type(edit, R.id.et_desc, title + " tonight");
        click(edit, R.id.tv_right);
        // Saving is asynchronous, so the toast is only checked after the editor has finished.
        await(edit::isFinishing);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        return (MyFansActivity) follow(edit);
    }

    private static String title(Activity list, int i) {
        return ((DynamicsVo) items(list, R.id.dynamics_list).get(i)).getTitle();
    }

    @Test
    public void aPublicityNeedsATitleAndContent() throws Exception {
        loggedIn(BOSS);
        NewPublicityActivity edit = start(NewPublicityActivity.class);
        click(edit, R.id.tv_right);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_title, "Party");
        click(edit, R.id.tv_right);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void writeTwoDeleteOneAndSendTheOtherToChosenFans() throws Exception {
        loggedIn(BOSS);
        MyPublicityActivity list = start(MyPublicityActivity.class);
        // Waiting for the empty-list tips ensures the list has loaded before anything is written.
        await(() -> list.findViewById(R.id.iv_tips).getVisibility() == View.VISIBLE);
        write(list, "Jazz");
        MyFansActivity fans = write(list, "Disco");
        await(() -> items(list, R.id.dynamics_list).size() == 2);
        // The newest publicity comes first.
        assertEquals("Disco", title(list, 0));

        // Tapping a row in this list offers to delete it; row 1 is Jazz.
        row(list, R.id.dynamics_list, 1).performClick();
        confirm("删除此条宣传信息？");
        awaitToast("信息已删除");
        assertEquals(1, items(list, R.id.dynamics_list).size());
        assertEquals("Disco", title(list, 0));

        // This fans screen came from writing Disco, so its button sends directly.
        assertEquals("发送", text(fans, R.id.tv_right));
        await(() -> items(fans, R.id.beer_list).size() == 3);
        row(fans, R.id.beer_list, 0).performClick();
        // Rows 0 and 2 are f1 and f3.
        row(fans, R.id.beer_list, 2).performClick();
        click(fans, R.id.tv_right);
        awaitToast("宣传信息已发送");
        assertEquals(Arrays.asList("f1", "f3"), receivers("Disco"));

        // Select-all asks first and then sends to every fan. The earlier pair stays recorded,
        // hence five entries.
        click(fans, R.id.iv_select_all);
        confirm("对全部粉丝发送宣传信息？");
        await(fans::isFinishing);
        assertEquals(Arrays.asList("f1", "f3", "f1", "f2", "f3"), receivers("Disco"));
    }

    @Test
    public void sendFromTheListToAllFans() throws Exception {
        loggedIn(BOSS);
        MyPublicityActivity list = start(MyPublicityActivity.class);
        write(list, "Jazz");
        await(() -> list.findViewById(R.id.iv_send).getVisibility() == View.VISIBLE);

        click(list, R.id.iv_send);
        MyFansActivity fans = (MyFansActivity) follow(list);
        // Opened from the send icon, the button only moves on, and it needs at least one fan
        // picked.
        assertEquals("下一步", text(fans, R.id.tv_right));
        click(fans, R.id.tv_right);
        assertEquals("请选择粉丝", ShadowToast.getTextOfLatestToast());
        await(() -> fans.findViewById(R.id.iv_select_all).getVisibility() == View.VISIBLE);
        click(fans, R.id.iv_select_all);
        await(fans::isFinishing);

        // After the fans are chosen, the list reopens in sending mode: the send icon is hidden and
        // tapping a row sends that publicity.
        MyPublicityActivity sending = (MyPublicityActivity) follow(fans);
        await(() -> items(sending, R.id.dynamics_list).size() == 1);
        assertEquals(View.GONE, sending.findViewById(R.id.iv_send).getVisibility());
        row(sending, R.id.dynamics_list, 0).performClick();
        confirm("发送宣传信息？");
        awaitToast("宣传信息已发送");
        assertEquals(Arrays.asList("f1", "f2", "f3"), receivers("Jazz"));
    }

    @Test
    public void aRefusedSendIsNotReportedAsSent() throws Exception {
        loggedIn(BOSS);
        // The extra "999" matches no publicity written here, so the send is refused and nothing is
        // stored.
        MyFansActivity fans = start(MyFansActivity.class, "999");
        await(() -> items(fans, R.id.beer_list).size() == 3);
        row(fans, R.id.beer_list, 1).performClick();
        click(fans, R.id.tv_right);
        awaitToast("发送失败");
        assertEquals(0, server.seed("fan_msgs").size());
    }
}
