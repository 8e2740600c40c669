/*
 * Displays a lottery handed over under key "0": its title, its description and how many tickets
 * remain out of the total. The remaining count is total minus sale_nums, both parsed from strings.
 * A total of 100 with 30 sold fills the str_lottery2 template with "70" and "100" before it is
 * rendered as HTML. A CountDownView is set up from the current time in seconds to the lottery's
 * end_time, and the single button just closes the screen.
 */
package com.cyvaza.merchant.activity.lottery;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.vo.LotteryVo;
import com.cyvaza.merchant.widget.CountDownView;

public class LotteryDetailActivity extends SimpleActivity {

    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;

    @ViewInject(R.id.tv_detail)
    private TextView tv_detail;

    @ViewInject(R.id.tv_num)
    private TextView tv_num;



    @ViewInject(R.id.tv_next)
    private TextView tv_next;

    private LotteryVo vo;

    private CountDownView countDownView;

    @Override
    public void initBusiness() {
        vo =(LotteryVo)getVo("0");
        countDownView = new CountDownView(activity);
        countDownView.setCountDownTime(System.currentTimeMillis()/1000,Long.parseLong(vo.getEnd_time()));
        tv_desc.setText(vo.getTitle());
        tv_num.setText(Html.fromHtml(String.format(activity.getString(R.string.str_lottery2), (Integer.parseInt(vo.getTotal()) - Integer.parseInt(vo.getSale_nums())) + "", vo.getTotal())));
        tv_detail.setText(vo.getDesc());
    }

    @OnClick(R.id.tv_next)
    void next(View v) {
        finish();
    }


    @Override
    public int setLayoutResID() {
        return R.layout.activity_lottery_detail;
    }
}
