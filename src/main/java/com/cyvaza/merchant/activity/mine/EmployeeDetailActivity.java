/*
 * Shows one employee's avatar, name, code and job, and lets the merchant remove that employee. The
 * employee record and its list position arrive through getVo under keys "0" and "1". delete posts
 * the record's id with the session token. On success it announces the removal over EventBus with
 * the saved position, then closes the screen.
 */
package com.cyvaza.merchant.activity.mine;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.EmployeeVo;
import com.cyvaza.merchant.vo.RespVo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class EmployeeDetailActivity extends SimpleActivity {
    @ViewInject(R.id.iv_header)
    private CircleImageView iv_header;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_id)
    private TextView tv_id;
    @ViewInject(R.id.tv_job)
    private TextView tv_job;
    private EmployeeVo vo;
    /**
     * Index of this employee in the list that opened the screen; it is only passed back in the
     * delete event.
     */
    private int position;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initBusiness() {
        vo = (EmployeeVo) getVo("0");
        // The cast unboxes the stored value, so the extra under "1" must be an Integer.
        position = (int) getVo("1");
        Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_url()))
                .into(iv_header);

        tv_name.setText(vo.getNickname());
        tv_id.setText(vo.getYeah_code());
        tv_job.setText(vo.getJobs_name());
        // Sex 1 gets the boy icon and every other value gets the girl icon, placed on the start
        // side of the name.
        if (vo.getSex() == 1) {
            tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(activity
                            .getDrawableRes(R.drawable.icon_homepage_boy),
                    null, null, null);
        } else {
            tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(activity
                            .getDrawableRes(R.drawable.icon_homepage_girl),
                    null, null, null);
        }
    }

    @OnClick(R.id.tv_delete)
    void delete(View view) {
        PostParams params = new PostParams();
        params.put("token",
                new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("user_id", vo.getId());
        showDialog();
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/delete_worker", params,
                new RespJSONObjectListener(activity) {
                    @Override
                    public void getResp(JSONObject obj) {
                        dismissDialog();
                        RespVo respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                        // A null parse or a failed envelope ends here with a toast and keeps the
                        // screen open.
                        if (respVo == null || !respVo.isSuccess()) {

                            toast(respVo == null ? "请求失败" : respVo.getFailedMsg());
                            return;
                        }
                        if (respVo.getRes().isSuccessResp()) {
                            toast("已开除");
                            // The event carries only the position, not the employee id, so the
                            // receiver has to find the row by index.
                            EventBus.getDefault().post(new MyEmployeeActivity.DeleteEvent(position));
                            finish();
                        } else {
                            toast(respVo.getFailedMsg());
                        }
                    }

                    @Override
                    public void doFailed() {
                        dismissDialog();
                    }
                });
    }

    @OnClick(R.id.iv_back)
    void back(View view) {
        finish();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_employee_detail;
    }
}
