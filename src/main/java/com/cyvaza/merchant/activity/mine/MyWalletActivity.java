/*
 * Shows the merchant's wallet summary and opens its detail and binding screens. query posts the
 * token stored in the "merchant_sp" preferences to the wallet-info endpoint. It then writes four
 * formatted amounts and three bound/unbound labels into the tv_cost fields. It runs from onResume,
 * so the summary is fetched again each time the screen returns to the foreground, for example
 * after a binding screen closes. The loading dialog opened in initBusiness is closed by query's
 * callbacks on success, on a server error or on a network failure.
 */
package com.cyvaza.merchant.activity.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.WalletVo;
import com.cyvaza.merchant.widget.DefaultPopupWindow;
import com.cyvaza.merchant.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的钱包
 *
 */
public class MyWalletActivity extends SimpleActivity {

    @ViewInject(R.id.tv_cost)
    private TextView tv_cost;
    @ViewInject(R.id.tv_cost1)
    private TextView tv_cost1;
    @ViewInject(R.id.tv_cost2)
    private TextView tv_cost2;
    @ViewInject(R.id.tv_cost3)
    private TextView tv_cost3;
    @ViewInject(R.id.tv_cost4)
    private TextView tv_cost4;
    @ViewInject(R.id.tv_cost5)
    private TextView tv_cost5;
    @ViewInject(R.id.tv_cost6)
    private TextView tv_cost6;
    @ViewInject(R.id.tv_cost7)
    private TextView tv_cost7;

    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;

    /**
     * Last code passed to BindBankActivity; each launcher overwrites it just before the call, so
     * an older value never reaches a launch.
     */
    private String type_zhifubao;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void initBusiness() {

        new TitleBar(activity).setTitle("我的钱包").back();

        // Only the dialog is opened here; the request itself comes from onResume, and its
        // callbacks dismiss this dialog.
        showDialog();

    }

    private void query() {

        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Wallet/my_wallet_info", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo<WalletVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                // Both the outer response flag and the inner result must report success; otherwise
                // the server's failure message is toasted and the fields keep their earlier text.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    WalletVo walletVo = respVo.getData(obj, WalletVo.class);

                    // An empty amount becomes "0" before it goes into the order_cost format, so no
                    // row shows a blank figure.
                    tv_cost.setText(String.format(activity.getString(R.string.order_cost), Utils.isEmpty(walletVo.getWallet_total()) ? "0" : walletVo.getWallet_total()));
                    tv_cost1.setText(String.format(activity.getString(R.string.order_cost), Utils.isEmpty(walletVo.getOrder_capital()) ? "0" : walletVo.getOrder_capital()));
                    tv_cost2.setText(String.format(activity.getString(R.string.order_cost), Utils.isEmpty(walletVo.getLottery_capital()) ? "0" : walletVo.getLottery_capital()));
                    tv_cost3.setText(String.format(activity.getString(R.string.order_cost), Utils.isEmpty(walletVo.getRed_capital()) ? "0" : walletVo.getRed_capital()));

                    // Only the exact string "1" counts as bound; null, "0" or any other value
                    // shows unbound, since "1".equals accepts null.
                    tv_cost5.setText("1".equals(walletVo.getBank_card()) ? "已绑定" : "未绑定");
                    tv_cost6.setText("1".equals(walletVo.getZhifubao()) ? "已绑定" : "未绑定");
                    tv_cost7.setText("1".equals(walletVo.getBind_wx()) ? "已绑定" : "未绑定");

                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                // Placed after both branches so a server-side failure also closes the dialog.
                dismissDialog();
            }

            @Override
            public void doFailed() {
                dismissDialog();
            }
        });


    }

    //订单资金
    @OnClick(R.id.tv_cost1)
    void cost1(View view) {
        skip(MyWalletOrderActivity.class);
    }

    //奖券资金
    @OnClick(R.id.tv_cost2)
    void cost2(View view) {
        skip(MyWalletLotteryActivity.class);
    }

    //红包资金
    @OnClick(R.id.tv_cost3)
    void cost3(View view) {
        skip(MyWalletRedActivity.class);
    }

    //系统结算明细
    @OnClick(R.id.tv_cost4)
    void cost4(View view) {
        skip(MyWalletSystemCostActivity.class);
    }

    //银行卡绑定
    @OnClick(R.id.tv_cost5)
    void cost5(View view) {
        // The bank-card row sends "1", the same code the popup gives its second entry.
        type_zhifubao = "1";
        activity.skip(BindBankActivity.class, type_zhifubao);
    }


    //支付宝绑定
    @OnClick(R.id.tv_cost6)
    void cost6(View view) {
        type_zhifubao = "0";
        activity.skip(BindBankActivity.class, type_zhifubao);
    }

    //微信绑定
    @OnClick(R.id.tv_cost7)
    void cost7(View view) {
        type_zhifubao = "2";
        activity.skip(BindBankActivity.class, type_zhifubao);
    }

    /**
     * The chosen index becomes the code, so list order must match the codes the rows send: index 0
     * gives "0" like tv_cost6, index 1 gives "1" like tv_cost5, and index 2 gives "2" like
     * tv_cost7.
     */
    private void showZhifubao() {
        List<String> tab = new ArrayList<>();
        tab.add("支付宝");
        tab.add("银行卡");
        tab.add("微信");
        DefaultPopupWindow.showDefaultPopupWindow(activity, tab,
                tv_cost5,
                ll_main,
                new DefaultPopupWindow.OnPopupItemClickListener() {
                    @Override
                    public void OnPopupItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        type_zhifubao = position + "";
                        activity.skip(BindBankActivity.class, type_zhifubao);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again here keeps the bound/unbound labels current after returning from
        // BindBankActivity.
        query();
    }
}
