/*
 * Shows the system settlement records in one unpaged list with pull-to-refresh. Both the first
 * load and each refresh call query. query posts only the stored token to the settlement-record
 * endpoint and replaces the whole list with the reply. The loading dialog is shown only for the
 * first load; a refresh relies on the pull indicator, which both callbacks stop.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.MyWalletSystemCostAdapter;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.WalletSystemCostVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的钱包 - 资金明细 - 系统结算
 *
 */
public class MyWalletSystemCostActivity extends SimpleActivity {

    @ViewInject(R.id.cl_list)
    private CustomRecyclerView cl_list;
    private MyWalletSystemCostAdapter adapter;

    @ViewInject(R.id.iv_tips)
    private TextView iv_tips;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_mywallet_systemcost;
    }

    @Override
    public void initBusiness() {
        adapter = new MyWalletSystemCostAdapter(activity, new ArrayList<WalletSystemCostVo>());

        new TitleBar(activity).setTitle("系统结算明细").back();

        cl_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));

        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout ptr) {
                // There is no page state here, so a refresh simply repeats the full request.
                query();
            }
        });

        showDialog();
        query();

    }

    private void query() {

        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Wallet/settlement_record", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                // Stops the pull indicator before parsing, whatever the outcome.
                cl_list.setRefreshing(false);
                RespVo<WalletSystemCostVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    List<WalletSystemCostVo> data = respVo.getListData(obj, WalletSystemCostVo.class);

                    // Cleared before the empty check, so an empty reply removes rows from an
                    // earlier load and shows the tip instead.
                    adapter.removeAll();
                    if (Utils.isEmpty(data)) {
                        iv_tips.setVisibility(View.VISIBLE);
                    } else {
                        iv_tips.setVisibility(View.GONE);
                        adapter.addItems(data);
                    }
                } else {
                    // On a server error the toast appears and the current rows stay as they were.
                    activity.toast(respVo.getFailedMsg());
                }
                dismissDialog();
            }

            // On network failure the list and tip keep their state; only the indicator and dialog
            // are stopped.
            @Override
            public void doFailed() {
                cl_list.setRefreshing(false);
                dismissDialog();
            }
        });

    }
}
