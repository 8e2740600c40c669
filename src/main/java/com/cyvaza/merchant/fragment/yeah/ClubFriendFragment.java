/*
 * Shows two rows of up to five avatars for the club whose id ClubDetailActivity holds: people who
 * want to come and people working there. setListener gathers the injected avatar views into two
 * arrays and, when the club id is non-empty, calls query, which posts the id to
 * commer_people_list. On success, loadView fills each row from the response and hides any row
 * whose list is empty. It also wires the two text links to open the full lists in other
 * activities, passing the club id.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.ClubDetailActivity;
import com.cyvaza.merchant.activity.yeah.ClubFriendsActivity;
import com.cyvaza.merchant.activity.yeah.ClubFriendsWorkerActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.ClubFriendsVo;
import com.cyvaza.merchant.vo.RespVo;

import org.json.JSONObject;

public class ClubFriendFragment extends BaseFragment {

    @ViewInject(R.id.ci_workpeople_avatar1)
    private CircleImageView ci_workpeople_avatar1;
    @ViewInject(R.id.ci_workpeople_avatar2)
    private CircleImageView ci_workpeople_avatar2;
    @ViewInject(R.id.ci_workpeople_avatar3)
    private CircleImageView ci_workpeople_avatar3;
    @ViewInject(R.id.ci_workpeople_avatar4)
    private CircleImageView ci_workpeople_avatar4;
    @ViewInject(R.id.ci_workpeople_avatar5)
    private CircleImageView ci_workpeople_avatar5;
    /**
     * Holds the five working-people avatars in display order so loadView can fill them by index.
     * Built in setListener once the views are injected.
     */
    private CircleImageView[] ivs_workpeople;
    @ViewInject(R.id.ci_wantcome_avatar1)
    private CircleImageView ci_wantcome_avatar1;
    @ViewInject(R.id.ci_wantcome_avatar2)
    private CircleImageView ci_wantcome_avatar2;
    @ViewInject(R.id.ci_wantcome_avatar3)
    private CircleImageView ci_wantcome_avatar3;
    @ViewInject(R.id.ci_wantcome_avatar4)
    private CircleImageView ci_wantcome_avatar4;
    @ViewInject(R.id.ci_wantcome_avatar5)
    private CircleImageView ci_wantcome_avatar5;
    /**
     * Holds the five want-come avatars in display order, indexed the same way as the
     * working-people array.
     */
    private CircleImageView[] ivs_wantcome;
    @ViewInject(R.id.ll_workpeople)
    private LinearLayout ll_workpeople;
    @ViewInject(R.id.ll_wantcome)
    private LinearLayout ll_wantcome;
    @ViewInject(R.id.tv_wantcome)
    private TextView tv_wantcome;
    @ViewInject(R.id.tv_worker)
    private TextView tv_worker;
    @ViewInject(R.id.ll_top)
    LinearLayout ll_top;
    @ViewInject(R.id.ll_bottom)
    LinearLayout ll_bottom;
    /**
     * Club id copied from the hosting activity. An empty id means no request is made.
     */
    private String clubid = "";

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_club_friend;
    }

    @Override
    protected void setListener() {
        // Built here rather than at the field declarations, because field initializers run before
        // view injection, when every avatar field is still null.
        ivs_wantcome = new CircleImageView[]{
                ci_wantcome_avatar1, ci_wantcome_avatar2, ci_wantcome_avatar3, ci_wantcome_avatar4, ci_wantcome_avatar5
        };
        ivs_workpeople = new CircleImageView[]{
                ci_workpeople_avatar1, ci_workpeople_avatar2, ci_workpeople_avatar3, ci_workpeople_avatar4, ci_workpeople_avatar5
        };
        // The cast requires the host to be ClubDetailActivity; any other host throws
        // ClassCastException.
        clubid = ((ClubDetailActivity) activity).clubVoId;
        if (!Utils.isEmpty(clubid)) {
            query();
        }
    }

    private void query() {
        PostParams params = new PostParams();
        params.put("commer_id", clubid);
        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Commer/commer_people_list", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo<ClubFriendsVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                // Both the outer success flag and the nested result must report success before the
                // payload is read.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    ClubFriendsVo vo = respVo.getData(obj, ClubFriendsVo.class);
                    loadView(vo);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            // A network failure is ignored, and the rows keep whatever state the layout gave them.
            @Override
            public void doFailed() {
            }
        });
    }

    private void loadView(ClubFriendsVo vo) {
        // at most five avatars are shown per row
        int ilength = 5;
        if (!Utils.isEmpty(vo.getWant_come())) {
            int length = vo.getWant_come().size();
            // The loop breaks after index ilength - 1, so no more than five array slots are
            // touched. With 7 entries, indices 0 to 4 are filled and the break follows index 4.
            // With 3 entries, only 0 to 2 are filled and the other slots keep their layout
            // visibility.
            for (int i = 0; i < length; i++) {
                ivs_wantcome[i].setVisibility(View.VISIBLE);
                // Glide is given the application context, so these loads are tied to the
                // application rather than to this fragment's lifecycle.
                Glide.with(activity.getApplicationContext())
                        .load(SimpleUtils.getImageUrl(vo.getWant_come().get(i).getImg_url()))
                        .into(ivs_wantcome[i]);
                if (i >= ilength - 1) {
                    break;
                }
            }
        } else {
            // An empty or absent want-come list hides the whole top row instead of leaving empty
            // slots.
            ll_top.setVisibility(View.GONE);
        }
        // The working-people row is filled the same way, capped at five, and the bottom row is
        // hidden when its list is empty.
        if (!Utils.isEmpty(vo.getPeople_workering())) {
            int length = vo.getPeople_workering().size();
            for (int i = 0; i < length; i++) {
                ivs_workpeople[i].setVisibility(View.VISIBLE);
                Glide.with(activity.getApplicationContext())
                        .load(SimpleUtils.getImageUrl(vo.getPeople_workering().get(i).getImg_url()))
                        .into(ivs_workpeople[i]);
                if (i >= ilength - 1) {
                    break;
                }
            }
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
        // Both listeners are attached only after a successful reply, so the links do nothing until
        // data has loaded.
        tv_wantcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.skip(ClubFriendsActivity.class, clubid);
            }
        });
        tv_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.skip(ClubFriendsWorkerActivity.class, clubid);
            }
        });
    }
}
