/*
 * Changes the merchant's password. save validates the three fields in order and, if they pass,
 * posts the old and new passwords, each run through SimpleUtils.md5Pass, together with the stored
 * token. A success response shows a confirmation and closes the screen; any other outcome shows a
 * message and leaves the form open for another try.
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
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import org.json.JSONObject;

/**
 * 更新密码
 */
public class UpdatePassActivity extends SimpleActivity {
    @ViewInject(R.id.et_old) private EditText et_old;
    @ViewInject(R.id.et_pass) private EditText et_pass;
    @ViewInject(R.id.et_repass) private EditText et_repass;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_update_pass;
    }

    @Override
    public void initBusiness() {
        new TitleBar(activity).back().setTitle("修改密码");
    }

    /**
     * Checks stop at the first problem: old password empty, then new password empty, then a repeat
     * mismatch. Emptiness and equality are tested on the untrimmed text, while the values sent are
     * trimmed.
     */
    @OnClick(R.id.btn_publish)void save(View v) {
        if (Utils.isEmpty(et_old.getText().toString())) {
            toast("请输入原密码");
        } else if (Utils.isEmpty(et_pass.getText().toString())) {
            toast("请输入新密码");
        }
        else if (!et_pass.getText().toString().equals(et_repass.getText().toString())) {
            toast("两次输入的密码不一致");
            // Only the repeat field is cleared on a mismatch, so the user retypes just the
            // confirmation.
            et_repass.setText("");
        } else {
            PostParams params = new PostParams();
            // The token is read from the merchant_sp preferences under yeah_token, the same store
            // VipActivity reads.
            params.put("token", new SpUtil(activity,"merchant_sp").getStringValue("yeah_token"));
            params.put("old_pwd", SimpleUtils.md5Pass(et_old.getText().toString().trim()));
            params.put("new_pwd", SimpleUtils.md5Pass(et_pass.getText().toString().trim()));
            HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/modify_pwd", params, new RespJSONObjectListener(activity) {
                @Override
                public void getResp(JSONObject jsonObject) {
                    RespVo vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                    // There are two failure levels: an outer failure shows the top-level msg
                    // field, while an inner res failure shows res_msg.
                    if (vo.isSuccess()) {
                        if (vo.getRes().isSuccessResp()) {
                            toast("更新成功");
                            finish();
                        } else {
                            toast(vo.getRes().getRes_msg());
                        }
                    } else {
                        toast(jsonObject.optString("msg"));
                    }
                }

                @Override
                public void doFailed() {
                    // The screen stays open after a failed request so the user can retry.
                    toast("更新失败");
                }
            });
        }
    }
}
