/*
 * Shows the staff working for a club. initBusiness shows a dialog and calls query, which POSTs the
 * club id and parses a ClubFriendsWorkerVo. On success, loadView inflates one avatar-and-name item
 * per user into the fl_manager flow layout and puts the count in the title. Both the response and
 * failure callbacks dismiss the dialog.
 */
package com.cyvaza.merchant.activity.yeah;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.ClubFriendsWorkerVo;
import com.cyvaza.merchant.vo.ClubPeopleVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.FlowLayout;
import com.cyvaza.merchant.widget.TitleBar;

import org.json.JSONObject;

public class ClubFriendsWorkerActivity extends SimpleActivity {

    @ViewInject(R.id.fl_dj)
    private FlowLayout fl_dj;
    @ViewInject(R.id.fl_manager)
    private FlowLayout fl_manager;
    @ViewInject(R.id.ll_dj)
    private LinearLayout ll_dj;
    @ViewInject(R.id.ll_manager)
    private LinearLayout ll_manager;
    /**
     * Stays "" until initBusiness reads the value passed under key "0".
     */
    private String clubid = "";
    private TitleBar titleBar;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_club_worker;
    }

    @Override
    public void initBusiness() {
        titleBar = new TitleBar(activity).setTitle("在班的工作人员").back();
        clubid = (String) getVo("0");
        showDialog();
        query();
    }

    private void query() {
        PostParams params = new PostParams();
        params.put("commer_id", clubid);
        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Commer/people_workering", params, new RespJSONObjectListener(activity) {

            @Override
            public void getResp(JSONObject obj) {
                RespVo<ClubFriendsWorkerVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess()) {
                    ClubFriendsWorkerVo vo = respVo.getData(obj, ClubFriendsWorkerVo.class);
                    // loadView runs only on a successful response; after an error the dialog
                    // closes and only a toast appears.
                    loadView(vo);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                ((ClubFriendsWorkerActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                ((ClubFriendsWorkerActivity) activity).dismissDialog();
            }
        });
    }

    /**
     * When workers is null or its user list is empty, both the manager and DJ sections are hidden.
     * Otherwise each user gets one view. Items are added to fl_manager without clearing it first,
     * and this screen loads once, from initBusiness. For example, 3 users set the title to "(3)"
     * and add three item views.
     */
    private void loadView(ClubFriendsWorkerVo vo) {
        if (vo.getWorkers() != null && !Utils.isEmpty(vo.getWorkers().getUser_list())) {
            titleBar.setTitle("在班的工作人员(" + vo.getWorkers().getUser_list().size() + ")");
            for (ClubPeopleVo worker : vo.getWorkers().getUser_list()) {
                // Each user gets a freshly inflated item_clubfriend layout, with its avatar and
                // name looked up inside that item.
                LinearLayout ll = (LinearLayout) makeView(R.layout.item_clubfriend);
                // bottomMargin is in pixels, so 20 gives a different visual gap on each screen density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = 20;
                ll.setLayoutParams(lp);
                CircleImageView ci_avatar = (CircleImageView) ll.findViewById(R.id.ci_avatar);
                TextView tv_name = (TextView) ll.findViewById(R.id.tv_name);
                // The image path goes through SimpleUtils.getImageUrl, and Glide uses the
                // application context rather than the activity.
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(worker.getImg_url())).into(ci_avatar);
                tv_name.setText(worker.getNickname());
                fl_manager.addView(ll);
            }
        } else {
            ll_manager.setVisibility(View.GONE);
            ll_dj.setVisibility(View.GONE);
        }
    }
}
