/*
 * Loads the detail record of the club whose id ClubDetailActivity holds and shows it in text and
 * image views. query shows the activity's dialog, posts the id to commer_info, and dismisses the
 * dialog on success, on a failed result and on a network failure. On success, loadView first posts
 * a RefrshClubTop event carrying the record on the default EventBus. It then fills the name,
 * activity, status, certification icon, address, phone, hours and description.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.ClubDetailActivity;
import com.cyvaza.merchant.vo.ClubDetailVo;
import com.cyvaza.merchant.vo.RespVo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ClubInfoFragment extends BaseFragment {

    @ViewInject(R.id.rl_club_activity)
    private RelativeLayout rl_club_activity;
    @ViewInject(R.id.tv_club_activity)
    private TextView tv_club_activity;
    @ViewInject(R.id.tv_club_name)
    private TextView tv_club_name;
    @ViewInject(R.id.tv_club_status)
    private TextView tv_club_status;
    @ViewInject(R.id.iv_club_certify)
    private ImageView iv_club_certify;
    @ViewInject(R.id.tv_club_address)
    private TextView tv_club_address;
    @ViewInject(R.id.tv_club_tel)
    private TextView tv_club_tel;
    @ViewInject(R.id.tv_club_time)
    private TextView tv_club_time;
    @ViewInject(R.id.tv_club_desc)
    private TextView tv_club_desc;
    private String clubid = "";

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_club_info;
    }

    @Override
    protected void setListener() {
        // The host must be ClubDetailActivity. An empty id skips the request, so no dialog is
        // shown either.
        clubid = ((ClubDetailActivity) activity).clubVoId;
        if (!Utils.isEmpty(clubid)) {
            query();
        }
    }

    private void query() {
        ((ClubDetailActivity) activity).showDialog();
        PostParams params = new PostParams();
        params.put("commer_id", clubid);
        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Commer/commer_info", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo<ClubDetailVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                // Both the outer success flag and the nested result must report success before the
                // detail record is read.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    ClubDetailVo vo = respVo.getData(obj, ClubDetailVo.class);
                    loadView(vo);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                ((ClubDetailActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                ((ClubDetailActivity) activity).dismissDialog();
            }
        });
    }

    private void loadView(ClubDetailVo vo) {
        // Posted before any view is set, carrying the same record object that the lines below
        // read.
        NotifyRefrsh(vo);
        tv_club_activity.setText(vo.getActivity());
        tv_club_name.setText(vo.getName());
        // Status "1" and any other value, null included, both show the toggle_off drawable at the
        // left; only the label text differs between the branches.
        if ("1".equals(vo.getStatus())) {
            Drawable right_in = this.getResources().getDrawable(R.drawable.toggle_off);
            // Bounds have to be set because setCompoundDrawables draws with the drawable's current
            // bounds, which start empty, so the icon would not appear without them.
            right_in.setBounds(0, 0, right_in.getMinimumWidth(), right_in.getMinimumHeight());
            tv_club_status.setCompoundDrawables(right_in, null, null, null);
            tv_club_status.setText("忙碌");
        } else {
            Drawable right_in = this.getResources().getDrawable(R.drawable.toggle_off);
            right_in.setBounds(0, 0, right_in.getMinimumWidth(), right_in.getMinimumHeight());
            tv_club_status.setCompoundDrawables(right_in, null, null, null);
            tv_club_status.setText("空闲");
        }
        // Only the exact string "1" counts as approved. Null or any other value shows the test
        // drawable.
        if ("1".equals(vo.getIs_approve())) {
            iv_club_certify.setImageResource(R.drawable.icon_certify);
        } else {
            iv_club_certify.setImageResource(R.drawable.test);
        }
        tv_club_address.setText(vo.getLocal_city());
        tv_club_tel.setText(vo.getRegister_phone());
        tv_club_time.setText(vo.getBusiness_hours());
        tv_club_desc.setText(vo.getDesc());
    }

    // lets the detail activity refresh its header with the loaded club
    private void NotifyRefrsh(ClubDetailVo vo) {
        // Wraps the record in a RefrshClubTop and posts it on the default EventBus, which delivers
        // it to every subscriber registered for that event type.
        ClubDetailActivity.RefrshClubTop event = new ClubDetailActivity.RefrshClubTop();
        event.setVo(vo);
        EventBus.getDefault().post(event);
    }
}
