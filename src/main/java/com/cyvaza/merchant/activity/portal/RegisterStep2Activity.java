/*
 * Second registration form that collects sex, orientation and birth date. It registers using the
 * phone, code, password and invite code read through getVo keys "0" to "3". Each selector writes a
 * display text plus a tag, and next treats a null tag as not yet chosen. On success it stores the
 * profile in "merchant_sp", writes yeah_phone and runs loginHx on a background thread, posts a
 * LoginEvent and a RegisterStep1Activity.FinishEvent, then finishes without opening another
 * screen.
 */
package com.cyvaza.merchant.activity.portal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.Event.LoginEvent;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.utils.TimePickerCallBack;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.UserInfoVo;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RegisterStep2Activity extends SimpleActivity {

    @ViewInject(R.id.tv_gender)
    private TextView tv_gender;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_birth)
    private TextView tv_birth;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("注册").back();
    }

    @OnClick(R.id.tv_select_date)
    void selectDate(View v) {
        // The dismiss callback is empty. next reads tv_birth's tag, which this class never sets
        // itself, so the date can only come through pickDate.
        SimpleUtils.pickDate(activity, tv_birth, new TimePickerCallBack() {
            @Override
            public void onDialogDismiss() {
            }
        });
    }

    @OnClick(R.id.tv_select_sex)
    void selectSex(View v) {
        // The two choices map to tags "1" and "2". Index 0 is only highlighted in the dialog;
        // nothing is stored until the user taps.
        new AlertDialog.Builder(activity).setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(
                new String[]{"男", "女"}, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tv_sex.setText("男");
                            tv_sex.setTag("1");
                        } else if (which == 1) {
                            tv_sex.setText("女");
                            tv_sex.setTag("2");
                        }

                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
    }

    @OnClick(R.id.select_tv)
    void selectGender(View v) {
        // The same two-choice list as selectSex, but it writes tv_gender.
        new AlertDialog.Builder(activity).setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(
                new String[]{"男", "女"}, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tv_gender.setText("男");
                            tv_gender.setTag("1");
                        } else if (which == 1) {
                            tv_gender.setText("女");
                            tv_gender.setTag("2");
                        }

                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
    }

    @OnClick(R.id.tv_next)
    void next(View v) {
        // Each selector must have set its tag. The checks stop at the first one missing.
        if(tv_gender.getTag()==null) {
            toast("请选择性别");
            return;
        }
        if(tv_sex.getTag()==null) {
            toast("请选择性取向");
            return;
        }
        if(tv_birth.getTag()==null) {
            toast("请选择出生日期");
            return;
        }
        // Values come from getVo under keys "0" to "3" and are cast to String. None of them are
        // checked here.
        String phone = (String) getVo("0");
        String code = (String) getVo("1");
        String pass = (String) getVo("2");
        String invite_code = (String) getVo("3");

        PostParams params = new PostParams();

        params.put("phone", phone);
        params.put("code", code);
        // pwd is sent exactly as getVo returned it; this class applies no md5Pass.
        params.put("pwd", pass);
        params.put("invite_code", invite_code);
        params.put("sex", tv_gender.getTag().toString());
        params.put("sex_tropism", tv_sex.getTag().toString());
        // getTimeMillion converts the birth tag, and dividing by 1000 gives seconds. For example,
        // 1,500,000 ms becomes "1500".
        params.put("birthday_date", SimpleUtils.getTimeMillion(tv_birth.getTag().toString())/1000 + "");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/user_register", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo<UserInfoVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (respVo.getRes().isSuccessResp()) {
                    // yeah_phone is written on the background thread together with loginHx, using
                    // the phone from getVo.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new SpUtil(activity, "merchant_sp").setValue("yeah_phone", phone);
                            SimpleUtils.loginHx(activity.getApplicationContext());
                        }
                    }).start();
                    UserInfoVo info = respVo.getData(jsonObject, UserInfoVo.class);
                    SpUtil spUtil = new SpUtil(activity, "merchant_sp");
                    spUtil.setValue("yeah_header", info.getImg_logo_url());
                    spUtil.setValue("yeah_uid", info.getId());
                    spUtil.setValue("yeah_token", info.getToken());
                    spUtil.setValue("yeah_name", info.getName());
                    LoginEvent event = new LoginEvent();
                    // The nickname is the phone from getVo, not the name the server returned.
                    event.setNickName(phone);
                    event.setThumb(info.getImg_logo_url());
                    EventBus.getDefault().post(event);
                    //发送结束本页事件
                    EventBus.getDefault().post(new RegisterStep1Activity.FinishEvent());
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


    @Override
    public int setLayoutResID() {
        return R.layout.activity_register_step2;
    }
}
