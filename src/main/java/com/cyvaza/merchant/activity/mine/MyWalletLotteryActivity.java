/*
 * Shows the merchant's lottery-fund sum and count, and opens the screen for adding a lottery.
 * initBusiness calls query once. query opens the loading dialog itself, posts the stored token to
 * the lottery-capital endpoint and fills tv_cost and tv_num. Nothing fetches again on resume, so
 * the figures stay as first loaded while the activity lives.
 */
package com.cyvaza.merchant.activity.mine;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.activity.lottery.LotteryAddActivity;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.WalletLotteryVo;
import com.cyvaza.merchant.widget.TitleBar;

import org.json.JSONObject;

/**
 * 我的钱包-奖券资金
 *
 */
public class MyWalletLotteryActivity extends SimpleActivity {

    @ViewInject(R.id.tv_cost)
    private TextView tv_cost;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_mywallet_lottery;
    }

    @Override
    public void initBusiness() {

        new TitleBar(activity).setTitle("奖券资金").back();

        query();

    }

    private void query() {
        showDialog();

        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Wallet/lottery_capital", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo<WalletLotteryVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                // Both flags must report success; otherwise the server message is toasted and both
                // views keep their earlier text.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    WalletLotteryVo walletLotteryVo = respVo.getData(obj, WalletLotteryVo.class);

                    tv_cost.setText(String.format(activity.getString(R.string.order_cost), walletLotteryVo.getSum()));
                    // The count is placed into the wallet_lottery resource first, and the result
                    // is then parsed by Html.fromHtml, so markup in the resource is shown as
                    // styled text.
                    tv_num.setText(Html.fromHtml(String.format(activity.getString(R.string.wallet_lottery), walletLotteryVo.getCount())));

                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                // Closes the dialog on both the success and the server-error path; doFailed covers
                // network failure.
                dismissDialog();
            }

            @Override
            public void doFailed() {
                dismissDialog();
            }
        });


    }

    @OnClick(R.id.btn_next)
    void next(View view){
        skip(LotteryAddActivity.class);
    }
}
