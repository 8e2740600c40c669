/*
 * Shows the follow-up screen for a lottery handed in by the previous screen under key "0". The
 * first button passes that same LotteryVo on to LotteryScanActivity, and the second simply closes
 * the screen. The lottery is read once in initBusiness, so both buttons act on the object received
 * at launch. LotteryAddActivity opens this screen only after a lottery is saved with status 2.
 */
package com.cyvaza.merchant.activity.lottery;

import android.view.View;
import android.widget.LinearLayout;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.yeah.OnSaleFragment;
import com.cyvaza.merchant.vo.GoodsVo;
import com.cyvaza.merchant.vo.LotteryVo;
import com.cyvaza.merchant.vo.RespVo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LotteryAdd2Activity extends SimpleActivity{


    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;

    private LotteryVo vo;

    @Override
    public void initBusiness() {
        // The cast requires the launching screen to have stored a LotteryVo under key "0", as
        // LotteryAddActivity does through skip with the lottery parsed from its response.
        vo =(LotteryVo)getVo("0");
    }

    @OnClick(R.id.tv_next)
    void next(View v) {
        // Passes on the lottery received at launch without changes, so the next screen works on
        // the same record that was just saved.
        skip(LotteryScanActivity.class,vo);
    }

    private void scanLottery(){
        ((LotteryAdd2Activity) activity).showDialog();
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity,"merchant_sp").getStringValue("yeah_token"));
        params.put("handle_type", "2");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/ShopGoods/change_goods_status",params, new RespJSONObjectListener(activity) {

            @Override
            public void getResp(JSONObject json) {
                RespVo<GoodsVo> respVo = GsonTools.getVo(json.toString(), RespVo.class);
                if (respVo.isSuccess()&&respVo.getRes().isSuccessResp()) {
                    toast("操作成功");
                    //列表和我发布的页面需要刷新
                    OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                    event.setType(0);
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                ((LotteryAdd2Activity) activity).dismissDialog();
            }
            @Override
            public void doFailed() {
                ((LotteryAdd2Activity) activity).dismissDialog();
            }
        });
    }


    @OnClick(R.id.tv_next2)
    void back(View v) {
        // Leaves without sending any request, so the lottery keeps the status it was saved with.
        finish();
    }


    @Override
    public int setLayoutResID() {
        return R.layout.activity_lottery_add2;
    }

}
