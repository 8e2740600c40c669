/*
 * Shows one chat conversation as plain text rows and sends text messages into it through the
 * Easemob chat manager. initBusiness reads the conversation id, chat type and title from the
 * intent, then load fills the list from the local conversation. A successful send clears the input
 * and calls load again, which rebuilds every row rather than appending one.
 */
package com.cyvaza.merchant.activity.msg;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.widget.TitleBar;

import java.util.ArrayList;

/**
 * 聊天：extra "chatType"（2 群聊），"userId" 会话id（群id），"username" 标题
 */
public class ChatActivity extends SimpleActivity {

    @ViewInject(R.id.lv_messages)
    private ListView lv_messages;
    @ViewInject(R.id.et_message)
    private EditText et_message;

    private ArrayAdapter<String> adapter;
    private String toChatId;
    private int chatType;

    @Override
    public void initBusiness() {
        toChatId = getIntent().getStringExtra("userId");
        // A missing extra defaults to 1. Only 2 switches outgoing messages to group chat; any
        // other value leaves the message's default chat type.
        chatType = getIntent().getIntExtra("chatType", 1);
        String title = getIntent().getStringExtra("username");
        new TitleBar(activity).back().setTitle(title == null ? "" : title);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_messages.setAdapter(adapter);
        load();
    }

    /** 显示会话中的消息，并标为已读 */
    private void load() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatId);
        // Marking messages read here lowers the SDK unread count that MainActivity shows on its
        // group-chat tab when it resumes.
        conversation.markAllMessagesAsRead();
        adapter.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            adapter.add(message.getFrom() + "：" + ((TextMessageBody) message.getBody()).getMessage());
        }
        // Scrolls to the newest row; with 3 messages it selects index 2.
        lv_messages.setSelection(adapter.getCount() - 1);
    }

    @OnClick(R.id.tv_send)
    void send(View view) {
        String text = et_message.getText().toString().trim();
        // Whitespace-only input trims to empty and sends nothing.
        if (text.length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(toChatId);
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Callback work that touches views is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        et_message.setText("");
                        load();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the typed text stays in the field, so the user can send it
                        // again.
                        toast("发送失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_chat;
    }
}
