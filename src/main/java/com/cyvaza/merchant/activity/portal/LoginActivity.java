/*
 * Signs a merchant in with a phone number and password, then stores the returned profile in the
 * "merchant_sp" preferences and moves to the main screen. initBusiness registers with EventBus,
 * builds the title bar and prefills the phone from "temp_phone", which both login and registration
 * write. login validates the input, posts a MainEvent of type 0 and sends the hashed password one
 * second later. On success it saves the session, calls SimpleUtils.loginHx and
 * SimpleUtils.setAlias, posts a LoginEvent and opens MainActivity. A
 * RegisterStep1Activity.FinishEvent also closes this screen, and onDestroy unregisters from
 * EventBus.
 */
package com.cyvaza.merchant.activity.portal;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.Event.LoginEvent;
import com.cyvaza.merchant.Event.MainEvent;
import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.UserInfoVo;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends SimpleActivity {

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_pass)
    private EditText et_pass;

    /**
     * The what code for messages that ask mHandler to set a push alias; msg.obj carries the alias
     * string.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Bound to the looper of the thread that creates the activity. Each MSG_SET_ALIAS message
     * calls JPushInterface.setAliasAndTags with null tags. The callback re-queues the alias on
     * this same handler, so retries go on for as long as code 6002 keeps coming back.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, new TagAliasCallback() {
                        @Override
                        public void gotResult(int code, String alias, Set<String> tags) {
                            switch (code) {
                                // retry after a minute
                                case 6002:
                                    // The delay is 1000 * 60 = 60,000 ms. The alias re-sent is the
                                    // one the callback received, not the original msg.obj.
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS,
                                            alias), 1000 * 60);
                                    break;
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void initBusiness() {
        EventBus.getDefault().register(this);
        // The right-hand button posts a MainEvent of type 0 before opening the first registration
        // step. This screen stays on the stack until FinishEvent closes it.
        new TitleBar(activity).back().setTitle("登录").showRight("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainEvent event = new MainEvent();
                event.setType(0);
                EventBus.getDefault().post(event);
                skip(RegisterStep1Activity.class);
            }
        });

        // Prefills the phone last saved under "temp_phone" by a successful login or registration.
        SpUtil sp = new SpUtil(activity, "merchant_sp");
        et_name.setText(sp.getStringValue("temp_phone"));
    }

    @OnClick(R.id.tv_forget)
    void forgetPass(View v) {
        skip(ForgetPassActivity.class);
    }

    /**
     * EventBus calls this on the main thread after registration succeeds, so this login screen is
     * also removed from the stack.
     */
    public void onEventMainThread(RegisterStep1Activity.FinishEvent event) {
        finish();
    }

    @OnClick(R.id.tv_login)
    void login(View view) {
        // Checks run in order and stop at the first failure with a toast; nothing is sent until
        // both pass.
        if (!Utils.isPhoneNum(et_name.getText().toString())) {
            toast("请输入合法的手机号");
            return;
        }
        // Length is measured after trimming. "  12345 " trims to "12345", whose length is 5, so it
        // is rejected.
        if (Utils.isEmpty(et_pass.getText().toString().trim()) || et_pass.getText().toString().trim().length() < 6) {
            toast("请输入6位以上的密码");
            return;
        }
        MainEvent event = new MainEvent();
        event.setType(0);
        EventBus.getDefault().post(event);
        // This Handler binds to the main looper, so the request starts about 1000 ms later on the
        // UI thread. isFinishing stops the send if the screen was closed during that wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                PostParams params = new PostParams();
                params.put("phone", et_name.getText().toString());
                // Only the value returned by SimpleUtils.md5Pass goes into the request, not the
                // typed text.
                params.put("pwd", SimpleUtils.md5Pass(et_pass.getText().toString()));
                // showDialog is matched by dismissDialog in both getResp and doFailed, so the
                // progress dialog closes on either outcome.
                showDialog();
                HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/user_login", params, new RespJSONObjectListener(activity) {
                    @Override
                    public void getResp(JSONObject jsonObject) {
                        dismissDialog();
                        // The JSON is read twice: once into the raw RespVo for the status flags,
                        // and once through getData to build the UserInfoVo.
                        RespVo<UserInfoVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);

                        // This is a two-level check, first isSuccess on the envelope and then
                        // isSuccessResp on res. If either fails, res_msg is shown and the user
                        // stays here.
                        if (respVo.isSuccess()) {
                            if (respVo.getRes().isSuccessResp()) {
                                UserInfoVo info = respVo.getData(jsonObject, UserInfoVo.class);
                                //登陆成功
                                SpUtil spUtil = new SpUtil(activity, "merchant_sp");
                                // Session values go under the yeah_ keys. temp_phone is saved as
                                // well so the next initBusiness can prefill the phone field.
                                spUtil.setValue("yeah_header", info.getImg_logo_url());
                                spUtil.setValue("yeah_uid", info.getId());
                                spUtil.setValue("yeah_token", info.getToken());
                                spUtil.setValue("yeah_phone", et_name.getText().toString());
                                spUtil.setValue("temp_phone", et_name.getText().toString());
                                spUtil.setValue("yeah_desc", info.getDesc());
                                spUtil.setValue("yeah_group_id", info.getHx_group_id());
                                LoginEvent loginEvent = new LoginEvent();

                                // When the server returns no name, the typed phone is used both as
                                // the LoginEvent nickname and as the stored yeah_name.
                                if (Utils.isEmpty(info.getName())) {
                                    loginEvent.setNickName(et_name.getText().toString());
                                    spUtil.setValue("yeah_name", et_name.getText().toString());
                                } else {
                                    loginEvent.setNickName(info.getName());
                                    spUtil.setValue("yeah_name", info.getName());

                                }


                                //登录环信
                                SimpleUtils.loginHx(activity);

                                loginEvent.setThumb(info.getImg_logo_url());
                                // The push alias is the typed phone number, the same value saved
                                // as yeah_phone.
                                SimpleUtils.setAlias(getApplicationContext(), et_name.getText().toString());
                                //发送登陆事件
                                EventBus.getDefault().post(loginEvent);

                                //跳转主页
                                skip(MainActivity.class);
                                // Calling finish after skip removes login from the back stack, so
                                // pressing back in MainActivity does not return here.
                                finish();
                            } else {
                                toast(respVo.getRes().getRes_msg());
                            }
                        } else {
                            toast(respVo.getRes().getRes_msg());
                        }
                    }

                    @Override
                    public void doFailed() {
                        // A network failure only closes the dialog; this class shows no toast for
                        // it.
                        dismissDialog();
                    }
                });
            }
        }, 1000);

    }

    private void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        // This balances the register call in initBusiness. Without it, EventBus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
