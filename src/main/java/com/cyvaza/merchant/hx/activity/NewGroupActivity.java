/*
 * Creates a public chat group named after the stored merchant name, then registers it with the app
 * server. create reads the name and description from the merchant_sp preferences and calls the
 * chat SDK on a background thread. The result returns to the UI thread, where notifyServer posts
 * the group id, name and description together with the stored token. Only a confirmed server reply
 * stores the group id and runs done. Each failure path hides the dialog and shows the same toast.
 */
package com.cyvaza.merchant.hx.activity;

import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.activity.msg.MsgFragment;
import com.cyvaza.merchant.constant.Const;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 创建商家的群聊：群名为商家名，简介为商家简介
 */
public class NewGroupActivity extends SimpleActivity {

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    private SpUtil sp;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("创建群聊").back();
        sp = new SpUtil(activity, "merchant_sp");
        // Shows the same stored value that create later uses as the group name.
        tv_name.setText(sp.getStringValue("yeah_name"));
    }

    @OnClick(R.id.tv_create)
    void create(View view) {
        showDialog();
        final String name = sp.getStringValue("yeah_name");
        final String desc = sp.getStringValue("yeah_desc");
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs on this worker thread, off the UI thread. The member array is empty, so
                    // no members are passed in when the group is created.
                    final EMGroup group = EMGroupManager.getInstance().createPublicGroup(name, desc, new String[]{}, false, 200);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            notifyServer(group);
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissDialog();
                            toast(getString(R.string.Failed_to_get_group_chat_information));
                        }
                    });
                }
            }
        }).start();
    }

    private void notifyServer(final EMGroup group) {
        PostParams params = new PostParams();
        params.put("token", sp.getStringValue(Const.TOKEN));
        params.put("group_id", group.getGroupId());
        params.put("name", group.getGroupName());
        params.put("desc", group.getDescription());
        HttpUtils.postJSONObject(activity, Const.ADD_GROUP_SERVER, params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // Both the outer flag and the nested response must report success. Otherwise
                // doFailed handles it the same way as a request failure.
                if (vo.isSuccess() && vo.getRes().isSuccessResp()) {
                    // Saved before done posts the refresh event and closes the screen.
                    sp.setValue("yeah_group_id", group.getGroupId());
                    done();
                } else {
                    doFailed();
                }
            }

            @Override
            public void doFailed() {
                dismissDialog();
                toast(getString(R.string.Failed_to_get_group_chat_information));
            }
        });
    }

    private void done() {
        dismissDialog();
        // Posts the refresh event type that MsgFragment declares, then closes this screen.
        EventBus.getDefault().post(new MsgFragment.RefreshGroupEvent());
        finish();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_new_group;
    }
}
