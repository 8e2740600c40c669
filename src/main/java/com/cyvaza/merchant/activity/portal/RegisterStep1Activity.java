/*
 * Collects a merchant's phone, SMS code, password, venue type and optional invite code, registers
 * the account and signs the user straight in. Tapping tv_get_code starts a 60-second TimeCount
 * that locks the button, then requests a code with send_type 4. next checks the form in a fixed
 * order before posting. On success it stores the returned profile in "merchant_sp", runs loginHx
 * on a background thread, posts a LoginEvent and a FinishEvent, and opens MainActivity.
 * FinishEvent, declared here, is handled by both this screen and LoginActivity. onDestroy
 * unregisters from EventBus and cancels the timer.
 */
package com.cyvaza.merchant.activity.portal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.Event.LoginEvent;
import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.activity.ADVActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.UserInfoVo;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RegisterStep1Activity extends SimpleActivity {

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.et_pass)
    private EditText et_pass;
    @ViewInject(R.id.et_re_pass)
    private EditText et_re_pass;

    @ViewInject(R.id.tv_gender)
    private TextView tv_gender;

    @ViewInject(R.id.et_invite_code)
    private EditText et_invite_code;

    @ViewInject(R.id.tb_check)
    private CheckBox tb_check;

    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;

    /**
     * A countdown that locks tv_get_code between requests. It is created in initBusiness and
     * cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    public void initBusiness() {
        EventBus.getDefault().register(this);
        // The timer runs for 60,000 ms with a tick every 1,000 ms, so the label counts down from
        // about 60 seconds.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象

        new TitleBar(activity).back().setTitle("注册");

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses Utils.isMobileNum rather than the isPhoneNum used at login. An invalid
                // number returns before the timer starts.
                if (!Utils.isMobileNum(et_name.getText().toString())) {
                    toast("输入合法的手机号码");
                    return;
                }

                // The timer starts before the request is sent, so the button stays locked even if
                // sending fails. doFailed does not reset it; only onFinish re-enables the button.
                time.start();
                PostParams params = new PostParams();
                params.put("phone", et_name.getText().toString());
                // Values are sent as form strings, so 4 + "" gives "4".
                params.put("send_type", 4 + "");
                HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/send_code", params, new RespJSONObjectListener(activity) {
                    @Override
                    public void getResp(JSONObject jsonObject) {
                        RespVo<String> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                        if (respVo.isSuccess()) {
                            if (respVo.getRes().isSuccessResp()) {
                                toast("验证码已发送");
                            } else {
                                toast(respVo.getRes().getRes_msg());
                            }
                        } else {
                            // An envelope-level failure shows getFailedMsg, while a res-level
                            // failure shows res_msg.
                            toast(respVo.getFailedMsg());
                        }
                    }

                    @Override
                    public void doFailed() {
                        toast("获取验证码失败");
                    }
                });

            }
        });

    }


    @OnClick(R.id.tv_agreement)
    void showRule(View v) {
        // skip opens ADVActivity with the agreement page address and the page title.
        skip(ADVActivity.class, "https://203.0.113.10/shop/Company/reg_rules", "用户协议");
    }

    @OnClick(R.id.select_tv)
    void selectType(View v) {
        // Index 0 is only preselected inside the dialog. tv_gender has no tag until an item is
        // tapped, and next relies on that.
        new AlertDialog.Builder(activity).setTitle("请选择类型")
                .setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(
                new String[]{"酒吧", "迪吧", "演艺吧", "夜总会", "KTV", "其他"}, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list position maps to the commer_type tag as which + 1. For example,
                        // tapping "KTV" at position 4 stores "5".
                        if (which == 0) {
                            tv_gender.setText("酒吧");
                            tv_gender.setTag("1");
                        } else if (which == 1) {
                            tv_gender.setText("迪吧");
                            tv_gender.setTag("2");
                        } else if (which == 2) {
                            tv_gender.setText("演艺吧");
                            tv_gender.setTag("3");
                        } else if (which == 3) {
                            tv_gender.setText("夜总会");
                            tv_gender.setTag("4");
                        } else if (which == 4) {
                            tv_gender.setText("KTV");
                            tv_gender.setTag("5");
                        } else if (which == 5) {
                            tv_gender.setText("其他");
                            tv_gender.setTag("6");
                        }
                        // Choosing an item closes the dialog at once. The cancel button leaves any
                        // earlier choice unchanged.
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
    }


    @OnClick(2131558544)
    void next(View v) {
        // Checks run in this order and stop at the first failure: agreement box, phone, code,
        // password, confirmation, then venue type.
        if (!tb_check.isChecked()) {
            toast("请阅读隐私条例");
            return;
        }

        if (!Utils.isMobileNum(et_name.getText().toString())) {
            toast("输入合法的手机号码");
            return;
        }
        if (Utils.isEmpty(et_code.getText().toString())) {
            toast("请输入验证码");
            return;
        }
        if (Utils.isEmpty(et_pass.getText().toString())) {
            toast("请输入密码");
            return;
        }
        // Only the confirmation is trimmed for the empty test. The equality check below compares
        // the untrimmed texts.
        if (Utils.isEmpty(et_re_pass.getText().toString().trim())) {
            toast("请确认密码");
            return;
        }
        // A mismatch clears only the confirmation field and keeps the first password.
        if(!et_pass.getText().toString().equals(et_re_pass.getText().toString())) {
            toast("密码不一致,请重新输入");
            et_re_pass.setText("");
            return;
        }
        // A null tag means no venue type was picked, since selectType is the only code shown that
        // sets it.
        if(tv_gender.getTag()==null) {
            toast("请选择类型");
            return;
        }

        PostParams params = new PostParams();

        params.put("phone", et_name.getText().toString());
        params.put("code", et_code.getText().toString());
        params.put("pwd", SimpleUtils.md5Pass(et_pass.getText().toString()));
        // invite_code is sent even when it is empty; no check applies to it.
        params.put("invite_code", et_invite_code.getText().toString());
        params.put("commer_type", tv_gender.getTag().toString());
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/user_register", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo<UserInfoVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // Success here depends on res.isSuccessResp alone; otherwise res_msg is shown.
                if (respVo.getRes().isSuccessResp()) {
                    UserInfoVo info = respVo.getData(jsonObject, UserInfoVo.class);
                    SpUtil spUtil = new SpUtil(activity, "merchant_sp");
                    spUtil.setValue("yeah_header", info.getImg_logo_url());
                    spUtil.setValue("yeah_uid", info.getId());
                    spUtil.setValue("yeah_token", info.getToken());
                    // yeah_name and both phone keys come from the server profile, while the
                    // LoginEvent below uses the typed phone as its nickname.
                    spUtil.setValue("yeah_name", info.getName());
                    spUtil.setValue("yeah_phone", info.getRegister_phone());
                    spUtil.setValue("temp_phone", info.getRegister_phone());

                    spUtil.setValue("yeah_desc", info.getDesc());
                    spUtil.setValue("yeah_group_id", info.getHx_group_id());
                    // loginHx runs on a new thread with the application context, so this callback
                    // continues without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SimpleUtils.loginHx(activity.getApplicationContext());
                        }
                    }).start();
                    LoginEvent event = new LoginEvent();
                    //发送登陆事件
                    event.setNickName(et_name.getText().toString());
                    event.setThumb(info.getImg_logo_url());
                    // Subscribers to LoginEvent receive the typed phone as nickname and the server
                    // logo as thumbnail.
                    EventBus.getDefault().post(event);
                    //发送结束本页事件
                    EventBus.getDefault().post(new FinishEvent());
                    // Both this activity and LoginActivity handle FinishEvent and close. After
                    // MainActivity opens, the login and registration screens are both gone.
                    skip(MainActivity.class);
                    //结束本页面
                    finish();
                } else {
                    toast(respVo.getRes().getRes_msg());
                }
            }

            @Override
            public void doFailed() {
                toast("注册失败");
            }
        });

    }


    /**
     * This handler also runs when RegisterStep2Activity posts FinishEvent.
     */
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    /**
     * An empty marker event; its type alone selects which onEventMainThread handlers run.
     */
    public static class FinishEvent {

    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_register_step1;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling stops onTick and onFinish from touching tv_get_code after the activity is
        // destroyed.
        time.cancel();
        super.onDestroy();
    }
    /**
     * An inner class, so its callbacks can reach tv_get_code directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Once the countdown ends, the button becomes clickable again and gets its highlight
            // colour back.
            tv_get_code.setText("重新获取验证码");
            tv_get_code.setClickable(true);
            tv_get_code.setTextColor(Color.parseColor("#F8E71C"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Every tick greys out and disables the button, so it stays locked for the whole
            // countdown.
            tv_get_code.setTextColor(Color.parseColor("#999999"));
            tv_get_code.setClickable(false);
            // Integer division drops the remainder: with 42,700 ms left, the label shows 42.
            tv_get_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

}
