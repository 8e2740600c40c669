/*
 * Lets the merchant extend VIP by 1, 3, 6 or 12 months and shows the cost of the chosen term. The
 * four term tabs share this activity's onClick, which maps each tab to an index into tvs.
 * selectMonth highlights that tab, stores the month count and updates the cost text. The next
 * button posts the month and the stored token, and closes the screen on success. The avatar is
 * loaded from the stored header value when one exists.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.cyvaza.merchant.vo.RespVo;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 开通VIP
 */
public class VipActivity extends SimpleActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_vip) private ImageView iv_vip;
    @ViewInject(R.id.ci_avatar) private CircleImageView ci_avatar;

    @ViewInject(R.id.tv_month12) private TextView tv_month12;
    @ViewInject(R.id.tv_month3) private TextView tv_month3;
    @ViewInject(R.id.tv_month6) private TextView tv_month6;
    @ViewInject(R.id.tv_month1) private TextView tv_month1;

    @ViewInject(R.id.tv_cost) private TextView tv_cost;
    /**
     * Tab order fixes the indexes used by onClick and selectMonth: index 0 is 12 months, 1 is 3
     * months, 2 is 6 months and 3 is 1 month.
     */
    private TextView[] tvs;
    private int selectIndex = 1;
    /**
     * This is the count buyVip sends. It starts at 3 to match index 1 and the "3000" shown at
     * start, so buying works even before any tab is tapped.
     */
    private int month = 3;
    private DecimalFormat fnum = new DecimalFormat("####0.00");

    @Override
    public int setLayoutResID() {
        return R.layout.activity_vip;
    }

    @Override
    public void initBusiness() {
        SpUtil sp = new SpUtil(activity, "merchant_sp");
        if (!Utils.isEmpty(sp.getStringValue("yeah_header"))) {
            SimpleUtils.showGlideView(activity, sp.getStringValue("yeah_header"), ci_avatar);
        }

        // Built here, after view injection has filled the fields; its order must match the indexes
        // used in onClick.
        tvs = new TextView[]{tv_month12, tv_month3, tv_month6, tv_month1};
        for (TextView tv : tvs) {
            tv.setOnClickListener(this);
        }

        // The starting cost is set directly, and no tab is highlighted until the user taps one.
        tv_cost.setText(String.format(activity.getString(R.string.str_vip_cost), "3000"));
    }

    @OnClick(R.id.iv_back) void back(View v) {
        finish();
    }

    @OnClick(R.id.btn_next) void next(View v) {
        buyVip();
    }

    private void buyVip() {
        PostParams params = new PostParams();
        // The month count is sent as a string under the key mouth.
        params.put("mouth", month + "");
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/prolong_vip", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (vo.isSuccess() && vo.getRes().isSuccessResp()) {
                    toast("购买成功，请等待处理");
                    finish();
                } else {
                    activity.toast(vo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                toast("操作失败，请重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_month12:
                selectMonth(0);
                break;
            case R.id.tv_month3:
                selectMonth(1);
                break;
            case R.id.tv_month6:
                selectMonth(2);
                break;
            case R.id.tv_month1:
                selectMonth(3);
                break;
            default:
                // The four tabs are the only views given this listener here, so this branch is not
                // reached from them; it falls back to the 3-month index.
                selectMonth(1);
                break;
        }
    }

    private void selectMonth(int index) {
        // All tabs are reset to white text on a transparent background first, so only the chosen
        // tab ends up highlighted.
        for (TextView tv : tvs) {
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setBackgroundColor(Color.parseColor("#00000000"));
        }
        tvs[index].setTextColor(Color.parseColor("#000000"));
        tvs[index].setBackgroundColor(Color.parseColor("#F2E61C"));
        selectIndex = index;
        switch (index) {
            case 0:
                month = 12;
                break;
            case 1:
                month = 3;
                break;
            case 2:
                month = 6;
                break;
            case 3:
                month = 1;
                break;
            default:
                month = 3;
                break;
        }

        // Cost is month × 1000, passed as an Integer to the str_vip_cost format: index 0 gives 12
        // × 1000 = 12000, and index 3 gives 1 × 1000 = 1000.
        tv_cost.setText(String.format(activity.getString(R.string.str_vip_cost), Integer.valueOf(month * 1000)));
    }
}
