/*
 * Shows the merchant's avatar and name and lets them switch between three statuses, keeping the
 * choice in step with the server. initBusiness loads the cached avatar, asks the server for the
 * current status and wires each of the three rows to update. query turns the server status into a
 * marker through changeBtn, which records it in currentStatus. update sends a new status only when
 * it differs from currentStatus, and calls changeBtn again once the server accepts it. Both
 * requests read the session token from the merchant_sp preferences.
 */
package com.cyvaza.merchant.activity.mine;

import android.view.View;
import android.widget.RelativeLayout;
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
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.EmployeeInfoVo;
import com.cyvaza.merchant.vo.RespVo;

import org.json.JSONObject;

public class EmployeeActivity extends SimpleActivity {
    @ViewInject(R.id.iv_header)
    private CircleImageView iv_header;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_item1)
    private TextView tv_item1;
    @ViewInject(R.id.tv_item2)
    private TextView tv_item2;
    @ViewInject(R.id.tv_item3)
    private TextView tv_item3;
    @ViewInject(R.id.rl_item1)
    private RelativeLayout rl_item1;
    @ViewInject(R.id.rl_item2)
    private RelativeLayout rl_item2;
    @ViewInject(R.id.rl_item3)
    private RelativeLayout rl_item3;
    private SpUtil sp;
    /**
     * Last status applied through changeBtn, kept as a string. It stays empty until the first
     * changeBtn call, so a row tap before query answers always sends a request.
     */
    private String currentStatus = "";

    @Override
    public void initBusiness() {
        sp = new SpUtil(activity, "merchant_sp");
        // The avatar is loaded only when a cached value exists; otherwise the layout's default
        // image stays. The application context keeps the load from being tied to this activity.
        if (!Utils.isEmpty(sp.getStringValue("yeah_header"))) {
            Glide.with(activity.getApplicationContext())
                    .load(SimpleUtils.getImageUrl(sp.getStringValue("yeah_header")))
                    .into(iv_header);
        }
        query();
        // Rows map to statuses in reverse: rl_item1 sends 3, rl_item2 sends 2 and rl_item3 sends
        // 1. This matches changeBtn, which shows tv_item1 for 3 and tv_item3 for 1, so the marker
        // lands on the tapped row.
        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(3);
            }
        });
        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(2);
            }
        });
        rl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(1);
            }
        });
    }

    /**
     * Fetches the employee's name and status. The progress dialog shown here is dismissed in both
     * callbacks.
     */
    private void query() {
        PostParams params = new PostParams();
        params.put("token", sp.getStringValue("yeah_token"));
        showDialog();
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/user_status", params, new RespJSONObjectListener
                (activity) {
            @Override
            public void getResp(JSONObject obj) {
                dismissDialog();
                RespVo<EmployeeInfoVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess()) {
                    if (respVo.getRes().isSuccessResp()) {
                        EmployeeInfoVo infoVo = respVo.getData(obj, EmployeeInfoVo.class);
                        tv_name.setText(infoVo.getCommer_name());
                        // Statuses "1" and "2" map straight through. Any other value, including
                        // null, falls to 3, so an unknown status marks the first row and also
                        // makes a later tap on rl_item1 a no-op.
                        if ("1".equals(infoVo.getStatus())) {
                            changeBtn(1);
                        } else if ("2".equals(infoVo.getStatus())) {
                            changeBtn(2);
                        } else {
                            changeBtn(3);
                        }
                    } else {
                        // The request got through but the server refused it, so its own message is
                        // shown.
                        toast(respVo.getRes().getRes_msg());
                    }
                } else {
                    toast(respVo.getFailedMsg());
                }
                dismissDialog();
            }

            @Override
            public void doFailed() {
                dismissDialog();
            }
        });
    }

    /**
     * Hides all three markers, then shows exactly one. Values outside 1..3 show tv_item1 as 3
     * does, but currentStatus keeps the raw number.
     */
    private void changeBtn(int status) {
        currentStatus = status + "";
        tv_item1.setVisibility(View.GONE);
        tv_item2.setVisibility(View.GONE);
        tv_item3.setVisibility(View.GONE);
        switch (status) {
            case 1:
                tv_item3.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_item2.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_item1.setVisibility(View.VISIBLE);
                break;
            default:
                tv_item1.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void update(final int status) {
        // Example: after the server reports "2", currentStatus is "2". Tapping rl_item2 then only
        // shows a toast, while tapping rl_item1 posts commer_status 3.
        if (!currentStatus.equals(status + "")) {
            PostParams params = new PostParams();
            params.put("token",
                    new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
            params.put("commer_status", "" + status);
            showDialog();
            HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/set_commer_status", params,
                    new RespJSONObjectListener(activity) {
                        @Override
                        public void getResp(JSONObject obj) {
                            dismissDialog();
                            RespVo<String> respVo = GsonTools.getVo(obj
                                    .toString(), RespVo.class);
                            if (respVo == null || !respVo.isSuccess()) {

                                toast(respVo == null ? "请求失败" : respVo.getFailedMsg());
                                return;
                            }
                            // The local marker moves only after the server confirms, so a refused
                            // change leaves currentStatus and the rows as they were.
                            if (respVo.getRes().isSuccessResp()) {
                                toast("状态已更新");
                                changeBtn(status);
                            } else {
                                toast(respVo.getRes().getRes_msg());
                            }
                        }

                        @Override
                        public void doFailed() {
                            dismissDialog();
                        }
                    });
        } else {
            toast("并未更新状态");
        }
    }

    @OnClick(R.id.iv_back)
    void back(View view) {
        finish();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_employee;
    }
}
