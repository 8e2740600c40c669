/*
 * Fetches one user's public profile, by the id held in the host GuysDetailActivity, and fills
 * code, signature, city, profession, up to three dynamic and three gift thumbnails, the sponsor
 * title and car details. setListener must run first, because it reads the id, creates the
 * preference store and builds the slot arrays that loadView indexes. A successful load also saves
 * wallet and pay_pwd values to preferences and posts the profile as a RefrshTop event for the
 * host. The progress dialog is shown before the request and dismissed on every outcome.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.GuysDetailActivity;
import com.cyvaza.merchant.activity.yeah.GuysDynamicsActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GuysInfoVo;
import com.cyvaza.merchant.vo.RespVo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Description:达人 达人信息
 */
public class GuysInfoFragment extends BaseFragment {
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_job)
    private TextView tv_job;
    @ViewInject(R.id.iv_dynamic1)
    private ImageView iv_dynamic1;
    @ViewInject(R.id.iv_dynamic2)
    private ImageView iv_dynamic2;
    @ViewInject(R.id.iv_dynamic3)
    private ImageView iv_dynamic3;
    @ViewInject(R.id.tv_party)
    private TextView tv_party;
    @ViewInject(R.id.iv_gifts1)
    private ImageView iv_gifts1;
    @ViewInject(R.id.iv_gifts2)
    private ImageView iv_gifts2;
    @ViewInject(R.id.iv_gifts3)
    private ImageView iv_gifts3;
    @ViewInject(R.id.iv_car)
    private ImageView iv_car;
    @ViewInject(R.id.iv_car_certify)
    private ImageView iv_car_certify;
    @ViewInject(R.id.tv_car)
    private TextView tv_car;
    @ViewInject(R.id.rl_dynamic)
    private RelativeLayout rl_dynamic;
    @ViewInject(R.id.rl_party)
    private RelativeLayout rl_party;
    @ViewInject(R.id.rl_gifts)
    private RelativeLayout rl_gifts;

    private ImageView[] ivs_dynamic;
    private ImageView[] ivs_gifts;
    private SpUtil sp;
    /**
     * This is the target user id; while it stays empty, setListener makes no request.
     */
    private String guysid = "";

    @Override
    protected void setListener() {
        // The host cast means this fragment only works inside GuysDetailActivity.
        guysid = ((GuysDetailActivity) activity).GuysID;
        sp = new SpUtil(activity, "merchant_sp");

        // These fixed three-slot arrays are why loadView caps its loops at index 2.
        ivs_dynamic = new ImageView[]{iv_dynamic1, iv_dynamic2, iv_dynamic3};
        ivs_gifts = new ImageView[]{iv_gifts1, iv_gifts2, iv_gifts3};
        if (!Utils.isEmpty(guysid))
            query();
    }

    private void query() {
        ((GuysDetailActivity) activity).showDialog();
        PostParams params = new PostParams();
        params.put("consumer_id", guysid);
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Consumer/view_user_info", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                // The dialog is dismissed after either branch, so a rejected response still closes
                // it.
                RespVo<GuysInfoVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    GuysInfoVo vo = respVo.getData(obj, GuysInfoVo.class);
                    loadView(vo);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                ((GuysDetailActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                ((GuysDetailActivity) activity).dismissDialog();
            }

        });
    }

    private void loadView(final GuysInfoVo vo) {
        // These values are written to the shared "merchant_sp" store on each successful load,
        // overwriting whatever was saved before.
        sp.setValue("yeah_wallet", vo.getWallet());
        sp.setValue("yeah_pay_pwd", vo.getPay_pwd());

        // Hands the full vo to the host through EventBus before this fragment's own views are
        // filled.
        NotifyRefrsh(vo);
        tv_code.setText(vo.getYeah_code());
        tv_sign.setText(vo.getSignature());
        tv_address.setText(vo.getCity_name());
        tv_job.setText(vo.getProfession_name());
        // Each present item makes its slot visible and loads its image, and the break after index
        // 2 stops the loop there. For example, five dynamics fill slots 0, 1 and 2 and then stop.
        // Slots past the list size keep the visibility set by the layout.
        if (!Utils.isEmpty(vo.getDynamic())) {
            // at most three thumbnails are shown
            for (int i = 0, len = vo.getDynamic().size(); i < len; i++) {
                ivs_dynamic[i].setVisibility(View.VISIBLE);
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getDynamic().get(i).getImg_url())).into(ivs_dynamic[i]);
                if (i >= 2) {
                    break;
                }
            }
        }

        if (vo.getSponsor() != null)
            tv_party.setText(vo.getSponsor().getTitle());
        // Gifts follow the same three-slot cap as dynamics.
        if (!Utils.isEmpty(vo.getGifts())) {
            for (int i = 0, len = vo.getGifts().size(); i < len; i++) {
                ivs_gifts[i].setVisibility(View.VISIBLE);
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getGifts().get(i).getImg_url())).into(ivs_gifts[i]);
                if (i >= 2) {
                    break;
                }
            }
        }
        // Each car part is applied only when present, so missing values leave the view as the
        // layout set it.
        if (vo.getCar() != null) {
            if (!Utils.isEmpty(vo.getCar().getCar_img_url()))
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getCar().getCar_img_url())).into(iv_car);
            if (!Utils.isEmpty(vo.getCar().getCar_name())) {
                tv_car.setText(vo.getCar().getCar_name());
            }
            // An is_approve of "0" hides the badge with INVISIBLE, which keeps its space; any
            // other non-empty value shows it; an empty value leaves it unchanged.
            if (!Utils.isEmpty(vo.getCar().getIs_approve())) {
                if (vo.getCar().getIs_approve().equals("0"))
                    iv_car_certify.setVisibility(View.INVISIBLE);
                else
                    iv_car_certify.setVisibility(View.VISIBLE);
            }
        }
        // The row listeners are attached only after a successful load. The dynamics row then opens
        // GuysDynamicsActivity with the same user id.
        rl_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到动态界面
                activity.skip(GuysDynamicsActivity.class, guysid);
            }
        });
        rl_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_gifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Wraps the vo in the host's RefrshTop event and posts it on the default bus, where whatever
     * is registered for that event receives it.
     */
    private void NotifyRefrsh(GuysInfoVo vo) {
        GuysDetailActivity.RefrshTop event = new GuysDetailActivity.RefrshTop();
        event.setVo(vo);
        EventBus.getDefault().post(event);
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_guys_detail;
    }

    @OnClick(R.id.tv_save)
    void save(View view) {
    }

}
