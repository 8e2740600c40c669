/*
 * Tests the venue status screen, the staff list and detail, handling staff requests, and picking a
 * venue for a party, all against the seeded server. BOSS already employs c1, while c3 works for
 * another merchant. NEW_BOSS starts with no staff and two pending requests: m1 from c2 and m2 from
 * c3. request() builds the minimal message that each request screen is started with, and the list
 * helpers come from StaffHarness.
 */
package com.cyvaza.merchant.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.vo.SystemMsgVo;
import com.obdatia.networkapp.utils.GsonTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The venue's status, its staff, staff requests and the venue list. */
public class StaffTest extends StaffHarness {
    /**
     * BOSS has staff; NEW_BOSS has only pending requests.
     */
    private static final String BOSS = "13900000001";
    private static final String NEW_BOSS = "13900000002";

    @Override
    protected String seed() {
        return json("{'consumers':["
                + "{'id':'c1','nickname':'Li','sex':'1','yeah_code':'Y001'},"
                + "{'id':'c2','nickname':'Wang','sex':'2','yeah_code':'Y002'},"
                + "{'id':'c3','nickname':'Zhao','sex':'1','yeah_code':'Y003'}],"
                + "'staff':[{'merchant':'" + BOSS + "','user':'c1','jobs_name':'调酒师','is_working':'1'},"
                + "{'merchant':'13900000009','user':'c3','jobs_name':'DJ','is_working':'2'}],"
                + "'system_msgs':["
                + "{'id':'m1','merchant':'" + NEW_BOSS + "','msg_type':2,'user':'c2','title':'员工申请',"
                + "'verify_msg':'Wang','content':'我想加入','time':'1500000000'},"
                + "{'id':'m2','merchant':'" + NEW_BOSS + "','msg_type':2,'user':'c3','title':'员工申请',"
                + "'verify_msg':'Zhao','content':'我也想加入','time':'1500000000'}]}");
    }

    private static SystemMsgVo request(String id) {
        // Only id, msg_type 2 and some content are filled in; the id picks which seeded request
        // the screen answers.
        return GsonTools.getVo(json("{'id':'" + id + "','msg_type':2,'content':'c'}"), SystemMsgVo.class);
    }

    @Test
    public void venueStatusChangesAndIsKept() throws Exception {
        loggedIn(BOSS);
        server.merchant(BOSS).profile.addProperty("name", "Blue Bar");
        EmployeeActivity status = start(EmployeeActivity.class);
        await(() -> "Blue Bar".equals(text(status, R.id.tv_name)));
        // tv_item3 marks the current status, so choosing that item again is reported as no change.
        assertEquals(View.VISIBLE, status.findViewById(R.id.tv_item3).getVisibility());
        click(status, R.id.rl_item3);
        assertEquals("并未更新状态", ShadowToast.getTextOfLatestToast());

        // Picking another status saves it and moves the mark.
        click(status, R.id.rl_item2);
        awaitToast("状态已更新");
        assertEquals(View.GONE, status.findViewById(R.id.tv_item3).getVisibility());

        // A fresh screen reloads from the server, so the mark on item 2 shows the change was kept.
        EmployeeActivity again = start(EmployeeActivity.class);
        await(() -> "Blue Bar".equals(text(again, R.id.tv_name)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_item2).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_item3).getVisibility());
    }

    @Test
    public void listStaffAndDismissOne() throws Exception {
        loggedIn(BOSS);
        MyEmployeeActivity list = start(MyEmployeeActivity.class);
        // Only c1 is listed, because c3 belongs to another merchant.
        await(() -> items(list, R.id.beer_list).size() == 1);
        assertEquals("Li", rowText(list, R.id.beer_list, 0, R.id.tv_name));
        // is_working '1' is shown as 上班.
        assertEquals("上班", rowText(list, R.id.beer_list, 0, R.id.tv_status));

        row(list, R.id.beer_list, 0).performClick();
        EmployeeDetailActivity detail = (EmployeeDetailActivity) follow(list);
        assertEquals("Li", text(detail, R.id.tv_name));
        // tv_id shows the consumer's yeah_code.
        assertEquals("Y001", text(detail, R.id.tv_id));
        assertEquals("调酒师", text(detail, R.id.tv_job));
        click(detail, R.id.tv_delete);
        awaitToast("已开除");
        assertTrue(detail.isFinishing());
        // Dismissing removes the row from the open list without a refresh.
        assertEquals(0, items(list, R.id.beer_list).size());

        MyEmployeeActivity again = start(MyEmployeeActivity.class);
        // A new list shows the empty tips, so the dismissal was saved on the server.
        await(() -> again.findViewById(R.id.iv_tips).getVisibility() == View.VISIBLE);
    }

    @Test
    public void approvedRequestMakesStaffAndRefusedOneDoesNot() throws Exception {
        loggedIn(NEW_BOSS);
        MyEmployeeActivity list = start(MyEmployeeActivity.class);
        await(() -> list.findViewById(R.id.iv_tips).getVisibility() == View.VISIBLE);

        // Extra 1 with the refuse button answers m2; extra 0 with the agree button answers m1
        // below.
        HandleMsgActivity refuse = start(HandleMsgActivity.class, request("m2"), 1);
        click(refuse, R.id.tv_refuse);
        awaitToast("已处理");
        assertTrue(refuse.isFinishing());

        HandleMsgActivity agree = start(HandleMsgActivity.class, request("m1"), 0);
        click(agree, R.id.tv_agree);
        await(agree::isFinishing);
        assertEquals("已处理", ShadowToast.getTextOfLatestToast());
        // Both requests are gone once handled, whether refused or agreed.
        assertEquals(0, server.seed("system_msgs").size());

        refresh(list, R.id.beer_list);
        await(() -> items(list, R.id.beer_list).size() == 1);
        // Only Wang (c2, agreed) became staff; Zhao's refused request added nobody.
        assertEquals("Wang", rowText(list, R.id.beer_list, 0, R.id.tv_name));
        assertEquals(View.GONE, list.findViewById(R.id.iv_tips).getVisibility());

        HandleMsgActivity twice = start(HandleMsgActivity.class, request("m1"), 0);
        click(twice, R.id.tv_agree);
        // m1 was removed when it was agreed, so answering it again is refused.
        awaitToast("该申请不存在");
    }

    @Test
    public void pickAVenueForAParty() throws Exception {
        // Logs in a second merchant first so the server has it and can give it a name; BOSS then
        // logs in for the rest of the test.
        loggedIn("13900000003");
        server.merchant("13900000003").profile.addProperty("name", "Blue Bar");
        loggedIn(BOSS);
        PublishPartyActivity party = start(PublishPartyActivity.class);
        click(party, R.id.tv_local);
        StoreListActivity stores = (StoreListActivity) follow(party);
        RadioGroup group = stores.findViewById(R.id.rg_container);
        // Waits until the venue list holds exactly one choice.
        await(() -> group.getChildCount() == 1);

        click(stores, R.id.tv_right);
        // Confirming with nothing chosen is refused.
        assertEquals("请选择一家夜店", ShadowToast.getTextOfLatestToast());
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        click(stores, R.id.tv_right);
        assertTrue(stores.isFinishing());
        await(() -> "Blue Bar".equals(text(party, R.id.tv_local)));
        // The chosen venue's merchant id is kept as tv_local's tag, and its name as the text.
        assertEquals(server.merchant("13900000003").id, party.findViewById(R.id.tv_local).getTag());
    }
}
