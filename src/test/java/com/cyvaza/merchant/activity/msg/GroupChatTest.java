/*
 * Robolectric tests of the merchant's group chat on the fourth main tab, using the Easemob chat
 * SDK and a fake server. When the tab shows, the app is expected to hold a group named after the
 * merchant's phone. It keeps the group id in the "merchant_sp" preferences under yeah_group_id,
 * reports it to the server as hx_group_id, and reuses it on later main screens. All tests share
 * one EMChatManager singleton, so a consumer sending a message replaces the merchant's chat login
 * until loginHx runs again. groupShown is the common wait point before ids, rows and badges are
 * checked.
 */
package com.cyvaza.merchant.activity.msg;

import static com.cyvaza.merchant.activity.msg.MessageCentreTest.row;
import static com.cyvaza.merchant.activity.msg.MessageCentreTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.hx.activity.NewGroupActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obdatia.networkapp.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GroupChatTest extends ShopHarness {

    /**
     * Same preferences file the app writes, so tests can read the stored group id and change the
     * stored token and phone.
     */
    private final SpUtil sp = new SpUtil(RuntimeEnvironment.getApplication(), "merchant_sp");

    /** A logged-in merchant whose phone is also logged in to chat. */
    private void merchant(String phone) throws Exception {
        loggedIn(phone);
        SimpleUtils.loginHx(RuntimeEnvironment.getApplication());
        // loginHx does not block until the session exists; the wait ends once the chat user is
        // this phone.
        await(() -> phone.equals(EMChatManager.getInstance().getCurrentUser()));
    }

    private String groupShown(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();
        // Waits for two things: a stored group id, and a room list showing exactly one row. Either
        // alone could pass while the other is still pending.
        await(() -> !sp.getStringValue("yeah_group_id").isEmpty() && texts(main.findViewById(R.id.room_list), R.id.tv_name).size() == 1);
        return sp.getStringValue("yeah_group_id");
    }

    /** A consumer's phone: joins the group and says something in it. */
    private static void consumerSays(String consumer, String groupId, String text) throws Exception {
        EMChatManager chat = EMChatManager.getInstance();
        chat.createAccountOnServer(consumer, "pw");
        // Logging the consumer in replaces the merchant's session on the shared singleton, so
        // callers must log the merchant back in afterwards.
        chat.login(consumer, "pw", new Callback());
        EMGroupManager.getInstance().joinGroup(groupId);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setReceipt(groupId);
        message.addBody(new TextMessageBody(text));
        chat.sendMessage(message, new Callback());
    }

    private static class Callback implements EMCallBack {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
            // Any failing chat call fails the test from inside the callback.
            throw new AssertionError(message);
        }

        public void onProgress(int progress, String status) {
        }
    }

    @Test
    public void theGroupIsCreatedOnceAndReported() throws Exception {
        merchant("13900000011");
        MainActivity main = start(MainActivity.class);
        String groupId = groupShown(main);
        // The report reaches the server asynchronously, hence the wait.
        await(() -> groupId.equals(server.merchant("13900000011").profile.get("hx_group_id").getAsString()));
        assertEquals("13900000011", EMGroupManager.getInstance().getGroup(groupId).getGroupName());
        assertEquals("[13900000011]", texts(main.findViewById(R.id.room_list), R.id.tv_name).toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_new).getVisibility());

        // A second main screen must show the same stored group and not make a new one.
        MainActivity again = start(MainActivity.class);
        assertEquals(groupId, groupShown(again));
    }

    @Test
    public void aGroupTheServerRefusedIsCreatedAndReportedAgain() throws Exception {
        merchant("13900000014");
        // Logging in again through the server issues a fresh token. The app's stored token is then
        // expected to be refused, so the group is listed but its id is not kept.
        String token = post("User/user_login", "phone", "13900000014", "pwd", SimpleUtils.md5Pass("secret")).getJSONObject("data").getString("token");
        MainActivity main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();
        await(() -> texts(main.findViewById(R.id.room_list), R.id.tv_name).size() == 1);
        assertEquals("", sp.getStringValue("yeah_group_id"));

        // With the fresh token stored, a new main screen creates the group and reports it again.
        sp.setValue("yeah_token", token);
        String groupId = groupShown(start(MainActivity.class));
        await(() -> groupId.equals(server.merchant("13900000014").profile.get("hx_group_id").getAsString()));
    }

    @Test
    public void openingTheChatReadsItAndASentMessageShows() throws Exception {
        merchant("13900000012");
        String groupId = groupShown(start(MainActivity.class));
        consumerSays("c13900000012", groupId, "今晚几点开门？");
        // Restores the merchant's chat login that consumerSays replaced.
        SimpleUtils.loginHx(RuntimeEnvironment.getApplication());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View chatTab = ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(3);
        // The tab label carries the count of unread group messages, here one.
        assertEquals("群聊(1)", ((TextView) chatTab).getText().toString());
        View rooms = main.findViewById(R.id.room_list);
        groupShown(main);
        assertEquals("[1]", texts(rooms, R.id.tv_num).toString());

        row(rooms, "13900000012").performClick();
        // Clicking the row clears the badge at once, before the chat screen is followed.
        assertEquals("[]", texts(rooms, R.id.tv_num).toString());
        ChatActivity chat = (ChatActivity) follow(main);
        assertEquals("13900000012", text(chat, R.id.tv_title));
        ListView messages = chat.findViewById(R.id.lv_messages);
        // Each message is shown as sender, a full-width colon, then the text.
        assertEquals("c13900000012：今晚几点开门？", messages.getAdapter().getItem(0));
        assertEquals(0, EMChatManager.getInstance().getConversation(groupId).getUnreadMsgCount());

        type(chat, R.id.et_message, "八点");
        click(chat, R.id.tv_send);
        await(() -> messages.getAdapter().getCount() == 2);
        assertEquals("13900000012：八点", messages.getAdapter().getItem(1));
        assertEquals("", text(chat, R.id.et_message));

        // Pause and resume refresh the tab label; with nothing unread, the count suffix is gone.
        controller.pause().resume();
        assertEquals("群聊", ((TextView) chatTab).getText().toString());
    }

    @Test
    public void withoutAChatSessionTheGroupFailsAndCanBeCreatedLater() throws Exception {
        merchant("13900000013");
        // Ending the chat session and blanking yeah_phone leave the app unable to log in to chat,
        // so the group lookup fails.
        EMChatManager.getInstance().logout();
        sp.setValue("yeah_phone", "");
        MainActivity main = start(MainActivity.class);
        awaitToast(main.getString(R.string.Failed_to_get_group_chat_information));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_new).getVisibility());
        assertEquals("", sp.getStringValue("yeah_group_id"));

        sp.setValue("yeah_phone", "13900000013");
        SimpleUtils.loginHx(main);
        // tv_new is the manual path to create the group once the phone and session are back.
        click(main, R.id.tv_new);
        NewGroupActivity create = (NewGroupActivity) follow(main);
        assertEquals("13900000013", text(create, R.id.tv_name));
        click(create, R.id.tv_create);
        await(create::isFinishing);
        String groupId = groupShown(main);
        assertNotEquals("", groupId);
        assertEquals(groupId, server.merchant("13900000013").profile.get("hx_group_id").getAsString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_new).getVisibility());
        // With a group in place, both the create link and the tip are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.iv_tips).getVisibility());
    }
}
