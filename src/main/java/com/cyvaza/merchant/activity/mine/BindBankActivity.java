/*
 * Binds a payout account and verifies the binding with an SMS code. The account type comes from
 * the caller as value "0" and decides the title, labels and hint. initBusiness fills in the saved
 * phone number and wires the get-code button. That button sends a code request and starts a
 * 60-second TimeCount, which keeps the button disabled and counting down. The next button calls
 * bindBank, which checks that the fields are filled in, maps the type to a bind_type and posts the
 * binding; on success the screen closes.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.cyvaza.merchant.widget.TitleBar;

import org.json.JSONObject;

public class BindBankActivity extends SimpleActivity {

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_num)
    private EditText et_num;
    @ViewInject(R.id.et_tel)
    private TextView et_tel;
    @ViewInject(R.id.rl_tel)
    private RelativeLayout rl_tel;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.tv_num_title)
    private TextView tv_num_title;

    /**
     * Created once in initBusiness and started on every valid code request.
     */
    private TimeCount time;
    /**
     * Read once in initBusiness; bindBank reads it again to choose bind_type.
     */
    private String type_zhifubao; //0 支付宝，1 银行卡，其他为微信

    @Override
    public int setLayoutResID() {
        return R.layout.activity_bind_bank;
    }


    @Override
    public void initBusiness() {
        type_zhifubao = (String) getVo("0");
        // Any value other than "0" or "1" falls through to the WeChat branch.
        if (type_zhifubao.equals("1")) {
            new TitleBar(activity).setTitle("绑定银行卡").back();
            tv_num_title.setText("银联卡号");
            tv_hint.setText("温馨提示:\n请绑定本人的银行卡账号,因填写错误账号导致的汇款失败，本公司概不负责。");
        } else if (type_zhifubao.equals("0")) {
            new TitleBar(activity).setTitle("绑定支付宝").back();
            tv_num_title.setText("支付宝账号");
            tv_hint.setText("温馨提示:\n请绑定本人的支付宝账号,因填写错误账号导致的汇款失败，本公司概不负责。");
        } else {
            new TitleBar(activity).setTitle("绑定微信").back();
            tv_num_title.setText("微信账号");
            tv_hint.setText("温馨提示:\n请绑定本人的微信账号,因填写错误账号导致的汇款失败，本公司概不负责。");
            // Only the WeChat branch switches the account field to plain text input; the other
            // branches keep the input type set in the layout.
            et_num.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // 60000 ms in total with a tick every 1000 ms, so the label counts down once per second.
        time = new TimeCount(60000, 1000);
        SpUtil sp = new SpUtil(activity, "merchant_sp");
        et_tel.setText(sp.getStringValue("yeah_phone"));

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is checked before the timer starts, so an invalid number never locks
                // the button.
                if (!Utils.isMobileNum(et_tel.getText().toString())) {
                    toast("输入合法的手机号码");
                } else {
                    // The timer starts before the request is sent, so the button stays locked even
                    // if the request fails; only onFinish re-enables it.
                    time.start();
                    PostParams params = new PostParams();
                    params.put("phone", et_tel.getText().toString());
                    params.put("send_type", "6");
                    HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/send_code", params, new RespJSONObjectListener(activity) {
                        @Override
                        public void getResp(JSONObject jsonObject) {
                            RespVo<String> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                            // An outer failure shows getFailedMsg(), while an inner failure shows
                            // the server's res_msg.
                            if (respVo.isSuccess()) {
                                if (respVo.getRes().isSuccessResp()) {
                                    toast("验证码已发送");
                                } else {
                                    toast(respVo.getRes().getRes_msg());
                                }
                            } else {
                                toast(respVo.getFailedMsg());
                            }
                        }

                        @Override
                        public void doFailed() {
                            toast("获取验证码失败");
                        }
                    });
                }
            }


        });
    }

    /**
     * An inner, non-static class, so the callbacks can reach tv_get_code directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button becomes clickable again and its highlight color
            // comes back.
            tv_get_code.setText("重新获取验证码");
            tv_get_code.setClickable(true);
            tv_get_code.setTextColor(Color.parseColor("#F8E71C"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_get_code.setTextColor(Color.parseColor("#999999"));
            tv_get_code.setClickable(false);
            // Integer division drops the fraction, so 42300 ms remaining shows "42秒后重新发送".
            tv_get_code.setText(millisUntilFinished / 1000 + "秒后重新发送");

        }
    }

    /**
     * Bound to the next button through the annotation rather than a listener set in code.
     */
    @OnClick(R.id.btn_next)
    void next(View v) {
        bindBank();

    }

    private void bindBank() {
        // Fields are checked in order and the first empty one stops the submit; only emptiness
        // after trimming is checked, not the format.
        if (Utils.isEmpty(et_name.getText().toString().trim())) {
            toast("请填写正确的姓名");
        } else if (Utils.isEmpty(et_num.getText().toString().trim())) {
            toast("请填写正确的账号");
        } else if (Utils.isEmpty(et_code.getText().toString().trim())) {
            toast("请填写正确的验证码");
        } else {
            showDialog();
            PostParams params = new PostParams();
            params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
            // The type maps to bind_type as follows: "0" gives "1", "1" gives "2", and any other
            // value gives "3".
            if ("0".equals(type_zhifubao)) {
                params.put("bind_type", "1");// '1绑定支付宝2绑定银联卡3绑定微信'
            } else {
                params.put("bind_type", type_zhifubao.equals("1") ? "2" : "3"); //'1绑定支付宝2绑定银联卡3绑定微信'
            }
            params.put("card_no", et_num.getText().toString().trim());
            params.put("card_name", et_name.getText().toString().trim());
            // The SMS code is sent with the binding, so the binding depends on a code requested
            // through the get-code button.
            params.put("code", et_code.getText().toString().trim());
            HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/modify_info_bind", params, new RespJSONObjectListener(activity) {
                @Override
                public void getResp(JSONObject obj) {
                    RespVo respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                    // On success the screen closes; on failure it stays open and keeps the inputs
                    // so the user can retry.
                    if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                        toast("绑定成功");
                        finish();
                    } else {
                        activity.toast(respVo.getFailedMsg());
                    }
                    // The dialog is dismissed after either branch, and doFailed dismisses it when
                    // the request itself fails.
                    dismissDialog();
                }

                @Override
                public void doFailed() {
                    dismissDialog();
                }
            });
        }

    }
}
