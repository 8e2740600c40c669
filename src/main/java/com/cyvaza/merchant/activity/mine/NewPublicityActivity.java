/*
 * Collects a title and body text and saves them as a new publicity entry. The title bar's save
 * action checks both fields, shows a progress dialog and posts them with the login token from the
 * "merchant_sp" preferences. The response listener closes the dialog in both outcomes. On success
 * it broadcasts MyPublicityActivity.RefreshEvent, may open MyFansActivity for the new item's id,
 * and closes itself; otherwise it shows the server's message or a generic failure toast.
 */
package com.cyvaza.merchant.activity.mine;

import android.view.View;
import android.widget.EditText;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.vo.DynamicsVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class NewPublicityActivity extends SimpleActivity {
    @ViewInject(R.id.et_desc)
    private EditText et_desc;
    @ViewInject(R.id.et_title)
    private EditText et_title;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("新建宣传").back().showRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked before the content, so with both empty only the title
                // prompt appears and no request is sent.
                if (Utils.isEmpty(et_title.getText().toString())) {
                    toast("请输入标题");
                } else if (Utils.isEmpty(et_desc.getText().toString())) {
                    toast("请输入内容");
                } else {
                    showDialog();
                    PostParams params = new PostParams();
                    SpUtil sp = new SpUtil(activity, "merchant_sp");
                    params.put("title", et_title.getText().toString());
                    params.put("content", et_desc.getText().toString());
                    // The token is read from the "merchant_sp" preference file each time save is
                    // tapped, not cached in a field.
                    params.put("token", sp.getStringValue("yeah_token"));

                    HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/add_pulicity", params, new RespJSONObjectListener(activity) {
                        @Override
                        public void getResp(JSONObject jsonObject) {
                            dismissDialog();
                            RespVo<DynamicsVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                            if (respVo.isSuccess()) {
                                toast("新建成功");
                                // Any subscriber to RefreshEvent is notified of the new entry
                                // before this screen navigates away.
                                EventBus.getDefault().post(new MyPublicityActivity.RefreshEvent());
                                DynamicsVo vo = respVo.getData(jsonObject, DynamicsVo.class);
                                // If the response carries no parsable data, the screen still shows
                                // the success toast and closes, just without opening the follow-up
                                // screen.
                                if (vo != null) {
                                    skip(MyFansActivity.class, vo.getId());
                                }
                                finish();
                            } else {
                                // A server-side rejection keeps the screen open with the entered
                                // text, so saving can be tried again.
                                toast(respVo.getFailedMsg());
                            }
                        }

                        @Override
                        public void doFailed() {
                            dismissDialog();
                            toast("新建失败");
                        }
                    });
                }
            }
        });
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_new_publicity;
    }
}
