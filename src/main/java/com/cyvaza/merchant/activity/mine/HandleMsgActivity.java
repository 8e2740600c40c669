/*
 * Shows a pending employee verification message and lets the merchant refuse or approve it. The
 * message and its list position come in through getVo. Refuse and agree both call queryDetail,
 * which posts the message id, a handle type and the session token. On success it posts a
 * removeItem event with the saved position so the message list can drop the entry, then closes.
 */
package com.cyvaza.merchant.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.activity.msg.SystemMsgActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.SystemMsgVo;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class HandleMsgActivity extends SimpleActivity {

    @ViewInject(R.id.iv_image)
    private CircleImageView iv_image;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    private SystemMsgVo vo;
    private int position;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("员工认证").back();
        vo = (SystemMsgVo) getVo("0");
        position = (int) getVo("1");
        // Messages without an image fall back to the built-in system icon instead of a network
        // load.
        if (Utils.isEmpty(vo.getImg_url())) {
            iv_image.setImageResource(R.drawable.icon_news_system);
        } else {
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo
                    .getImg_url())).into(iv_image);
        }
        tv_name.setText(vo.getVerify_msg());
        tv_content.setText(vo.getContent());
    }

    @OnClick(R.id.tv_refuse)
    void refuse(View view) {
        queryDetail("1");
    }

    @OnClick(R.id.tv_agree)
    void agree(View view) {
        queryDetail("2");
    }

    /**
     * type is sent as handle_type: refuse passes "1" and agree passes "2". The dialog is shown
     * before the request and dismissed in both callbacks.
     */
    void queryDetail(String type) {
        showDialog();
        PostParams params = new PostParams();
        params.put("token",
                new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("approve_id", vo.getId());
        params.put("handle_type", type);
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/deal_worker_approve", params,
                new RespJSONObjectListener(activity) {
                    @Override
                    public void getResp(JSONObject jsonObject) {
                        dismissDialog();
                        RespVo respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                        // Both the envelope and the inner result must succeed. Either failure
                        // shows the envelope's failed message and keeps the screen open, so the
                        // merchant can try again.
                        if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                        } else {
                            toast(respVo.getFailedMsg());
                            return;
                        }
                        toast("已处理");
                        // The event is built with the stored position, so the receiver removes the
                        // entry by index.
                        SystemMsgActivity.removeItem removeEvent = new SystemMsgActivity
                                .removeItem();
                        removeEvent.setPosition(position);
                        EventBus.getDefault().post(removeEvent);
                        finish();
                    }

                    @Override
                    public void doFailed() {
                        dismissDialog();
                        toast("处理失败");
                    }
                });
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_add_beer;
    }

    /**
     * Plain holder for a store id and name.
     */
    public static class SelectStoreEvent {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
