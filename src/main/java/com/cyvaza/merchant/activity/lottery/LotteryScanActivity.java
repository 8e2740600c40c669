/*
 * Shows one lottery item's name, total, number sold and number of winners, taken from the
 * LotteryVo passed under key "0" without a network request. Tapping the winner row opens
 * LotteryWinnerActivity with the item's id. The tv_next button opens the QR scanner for a result;
 * when a scan succeeds, its text is posted with the item id as lottery_no to redeem that ticket,
 * and the outcome is shown as a toast.
 */
package com.cyvaza.merchant.activity.lottery;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.cyvaza.merchant.constant.Const;
import com.cyvaza.merchant.vo.GoodsVo;
import com.cyvaza.merchant.vo.LotteryVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;
import com.cyvaza.merchant.zxing.CaptureActivity;

import org.json.JSONObject;

/**
 * 查看奖券
 */
public class LotteryScanActivity extends SimpleActivity {

    /**
     * Set once in initBusiness; exchange reads its id when a scan returns.
     */
    private LotteryVo vo;

    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_num_sale)
    private TextView tv_num_sale;
    @ViewInject(R.id.tv_num_people)
    private TextView tv_num_people;
    @ViewInject(R.id.rl_num_people)
    private RelativeLayout rl_num_people;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_next)
    private TextView tv_next;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_lottery_scan;
    }

    @Override
    public void initBusiness() {

        new TitleBar(activity)
                .setTitle("查看奖券")
                .back();

        vo = (LotteryVo) getVo("0");

        loadView(vo);
    }

    /**
     * 查询商品信息
     */
    private void query() {

        ((LotteryScanActivity) activity).showDialog();
        // Posts only the token to the goods-info endpoint; the reply is used only to show a
        // failure message, and the dialog is dismissed in both callbacks.
        final PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/ShopGoods/view_goods_info", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject json) {
                RespVo<GoodsVo> respVo = GsonTools.getVo(json.toString(), RespVo.class);
                if (!respVo.isSuccess() || !respVo.getRes().isSuccessResp()) {
                    activity.toast(respVo.getFailedMsg());
                }
                ((LotteryScanActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                ((LotteryScanActivity) activity).dismissDialog();

            }
        });
    }


    /**
     * 加载View
     */
    private void loadView(final LotteryVo vo) {

        tv_name.setText(vo.getTitle());
        tv_num.setText(vo.getTotal());
        tv_num_sale.setText(vo.getSale_nums());
        tv_num_people.setText(vo.getFinal_winners());
        // The listener captures the vo parameter, so the winner screen receives this item's id,
        // which it reads under key "0" as its lottery id.
        rl_num_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(LotteryWinnerActivity.class, vo.getId());
            }
        });
    }

    /**
     * Bound to tv_next by the annotation, so no click listener is set in code.
     */
    @OnClick(R.id.tv_next)
    void scan(View v){
        Intent openCameraIntent = new Intent(activity, CaptureActivity.class);
        // onActivityResult checks for request code 0 to recognise the scanner's return.
        startActivityForResult(openCameraIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and any result other than RESULT_OK, such as a cancelled scan, are
        // ignored, so data is read only in the accepted case.
        if (requestCode == 0 && resultCode == RESULT_OK) {//是扫码返回的
            // The scanner puts the decoded text in the "result" extra, and that text is sent as
            // the ticket number.
            exchange(data.getStringExtra("result"));
        }
    }

    /**
     * 确认兑奖
     */
    private void exchange(String lottery_no) {
        showDialog();
        final PostParams params = new PostParams();
        // Takes the preference file, token key and endpoint from Const instead of literal strings.
        params.put("token", new SpUtil(activity, Const.SP_NAME).getStringValue(Const.TOKEN));
        params.put("lottery_id", vo.getId());
        params.put("lottery_no", lottery_no);

        HttpUtils.postJSONObject(activity, Const.LOTTERY_SURE_EXCHANGE_TICKET, params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject json) {
                // The raw RespVo type is enough here, since only the success flags and the failure
                // message are read.
                RespVo respVo = GsonTools.getVo(json.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    toast("兑奖成功");
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                // The dialog is dismissed after both successful and failed replies, and also in
                // doFailed.
                dismissDialog();
            }

            @Override
            public void doFailed() {
                dismissDialog();
            }
        });
    }
}
