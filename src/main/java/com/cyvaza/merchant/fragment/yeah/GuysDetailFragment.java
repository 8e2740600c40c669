/*
 * Loads the signed-in user's profile into the editable and display fields, and posts the edited
 * values back to the same endpoint when save is tapped. Both requests carry the token read from
 * the "merchant_sp" preferences. City, profession and car are each picked through
 * SelectCityActivity. The host must be MyInfoActivity, because save casts to it to show and hide
 * the progress dialog.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.mine.MyInfoActivity;
import com.cyvaza.merchant.activity.mine.SelectCityActivity;
import com.cyvaza.merchant.vo.MyInfoVo;
import com.cyvaza.merchant.vo.RespVo;

import org.json.JSONObject;

/**
 * Description:达人 编辑达人信息
 */
public class GuysDetailFragment extends BaseFragment {
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_sign)
    private TextView et_sign;
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_job)
    private TextView tv_job;
    @ViewInject(R.id.tv_car)
    private TextView tv_car;
    @ViewInject(R.id.tv_invite)
    private TextView tv_invite;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @Override
    protected void setListener() {
        //达人资料
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/my_user_info", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                // Both the outer success flag and the nested result flag must hold before the
                // payload is parsed; otherwise the server's failure message is toasted and every
                // field keeps its current text.
                RespVo<MyInfoVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    // Code and phone are only displayed, since save never sends them back, and the
                    // invite view is not written by this response.
                    MyInfoVo vo = respVo.getData(obj, MyInfoVo.class);
                    et_name.setText(vo.getNickname());
                    et_sign.setText(vo.getSignature());
                    tv_code.setText(vo.getYeah_code());
                    tv_address.setText(vo.getCity_name());
                    tv_car.setText(vo.getUser_car_name());
                    tv_job.setText(vo.getProfession_name());
                    tv_phone.setText(vo.getPhone()
                    );

                } else {
                    activity.toast(respVo.getFailedMsg());

                }
            }

            @Override
            public void doFailed() {

            }
        });

    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_guys_detail;
    }

    /**
     * The progress dialog is shown before the request and dismissed in both the response and the
     * failure callback, so every outcome closes it, whether the server accepts or rejects the
     * update.
     */
    @OnClick(R.id.tv_save)
    void save(View view) {
        ((MyInfoActivity) activity).showDialog();
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        // Nickname, signature and car name are sent as the plain text currently in their views.
        params.put("nickname", et_name.getText().toString());
        params.put("signature", et_sign.getText().toString());
        // City and profession are sent as ids taken from the view tags, not as the displayed
        // names; when a tag is null its key is left out of the request entirely.
        if (tv_address.getTag() != null)
            params.put("city_id", tv_address.getTag().toString());
        if (tv_job.getTag() != null)
            params.put("profession_id", tv_job.getTag().toString());
        params.put("user_car_name", tv_car.getText().toString());

        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/my_user_info", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                ((MyInfoActivity) activity).dismissDialog();
                RespVo respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    activity.toast("已更新");
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                ((MyInfoActivity) activity).dismissDialog();
            }
        });
    }

    /**
     * Each picker reuses SelectCityActivity with its own title, list endpoint and trailing number:
     * 0 for region, 1 for profession, 2 for car.
     */
    @OnClick(R.id.ll_address)
    void selectAddress(View view) {
        activity.skip(SelectCityActivity.class, "请选择地区", "https://203.0.113.10/shop/Info/city", 0);
    }

    @OnClick(R.id.ll_job)
    void selectJob(View view) {
        activity.skip(SelectCityActivity.class, "请选择职业", "https://203.0.113.10/shop/Info/profession", 1);
    }

    @OnClick(R.id.ll_car)
    void selectCar(View view) {
        activity.skip(SelectCityActivity.class, "请选择爱车", "https://203.0.113.10/shop/Info/car", 2);
    }
}
