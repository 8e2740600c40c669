/*
 * Binds a list of chat groups into rows. Each row shows an avatar, the group's name and
 * description, and an unread-message badge taken from the chat SDK's conversation table. The
 * avatar path is read from preferences once, in the constructor, so every row uses the same image
 * until a new adapter is built. Tapping a row posts a MainEvent, clears that row's badge on screen
 * and opens ChatActivity for the group.
 */
package com.cyvaza.merchant.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.SpUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.Event.MainEvent;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.msg.ChatActivity;
import com.cyvaza.merchant.utils.SimpleUtils;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;
import java.util.List;

/**
 * 群聊适配器
 */
public class ChatRoomAdapter extends UltimatCommonAdapter<EMGroup, ChatRoomAdapter.ViewHolder> {

    private String header;
    private SpUtil sp;

    public ChatRoomAdapter(BaseActivity activity, List<EMGroup> data) {
        super(activity, ChatRoomAdapter.ViewHolder.class, R.id.class, data, R.layout.item_msg_main);
        sp = new SpUtil(activity, "merchant_sp");
        // Read once here, so a value stored under this key later is not seen by this adapter.
        header = sp.getStringValue("yeah_header");
    }


    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, final int position) {

        if (h instanceof ViewHolder) {

            final ViewHolder holder = (ViewHolder) h;
            final EMGroup vo = getItem(position);

            // The one shared header path goes through SimpleUtils.getImageUrl and is loaded with
            // the application context, not the activity.
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(header)).into(holder.ci_thumb);
            holder.tv_name.setText(vo.getName());
            holder.tv_content.setText(vo.getDescription());

            // Every branch below sets the badge visibility, so a recycled row never keeps a count
            // from the group it showed before.
            Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
            if (conversations == null) {
                holder.tv_num.setVisibility(View.GONE);
            } else {
                EMConversation conversation = conversations.get(vo.getUsername());
                // The badge shows only when a conversation keyed by the group's username exists
                // and has more than zero unread messages. For example, 3 unread shows "3", while 0
                // or no conversation hides the badge.
                if (conversation != null && conversation.getUnreadMsgCount() > 0) {
                    holder.tv_num.setVisibility(View.VISIBLE);
                    holder.tv_num.setText(conversation.getUnreadMsgCount() + "");
                } else {
                    holder.tv_num.setVisibility(View.GONE);
                }
            }

            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MainEvent mainEvent = new MainEvent();
                    mainEvent.setType(4);
                    EventBus.getDefault().post(mainEvent);
                    // The badge is cleared only in this view and the SDK's unread count is not
                    // changed here, so the next bind shows whatever that count is then.
                    holder.tv_num.setText("");
                    holder.tv_num.setVisibility(View.GONE);
                    // 进入聊天页面
                    Intent intent = new Intent(activity, ChatActivity.class);
                    // chatType 2 together with the group's id and name are the extras ChatActivity
                    // receives to open this group.
                    intent.putExtra("chatType", 2);
                    intent.putExtra("userId", vo.getGroupId());
                    intent.putExtra("username", vo.getGroupName());
                    activity.startActivity(intent);

                }
            });

        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        CircleImageView ci_thumb;
        RelativeLayout rl_item;
        TextView tv_name, tv_content, tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
