/*
 * Shows the lottery entries of the club whose id ClubDetailActivity holds, as a pull-to-refresh
 * list on a black background. setListener builds the adapter in LOTTERY_ING mode and loads once if
 * the id is non-empty; each pull-to-refresh calls query again. Every successful reply from
 * commer_lotterying replaces the whole list, since there is no paging.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.graphics.Color;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.ClubDetailActivity;
import com.cyvaza.merchant.adapter.ClubLotteryAdapter;
import com.cyvaza.merchant.vo.LotteryVo;
import com.cyvaza.merchant.vo.RespVo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClubLotteryFragment extends BaseFragment {

    /**
     * Mode values for ClubLotteryAdapter's constructor; this fragment passes LOTTERY_ING.
     */
    public static final int LOTTERY_ING = 1;
    public static final int LOTTERY_ED = 2;

    @ViewInject(R.id.club_lottery_list)
    private CustomRecyclerView cl_list;

    private String clubid = "";
    private ClubLotteryAdapter adapter;

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_club_lottery;
    }

    @Override
    protected void setListener() {
        // The cast requires the host to be ClubDetailActivity.
        clubid = ((ClubDetailActivity) activity).clubVoId;
        adapter = new ClubLotteryAdapter(activity, new ArrayList<LotteryVo>(), LOTTERY_ING);
        cl_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        cl_list.setAdapter(adapter);
        // The colour goes on the inner RecyclerView that CustomRecyclerView exposes, not on the
        // outer widget.
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                query();
            }
        });
        if (!Utils.isEmpty(clubid)) {
            query();
        }
    }

    private void query() {
        PostParams params = new PostParams();
        params.put("commer_id", clubid);
        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Commer/commer_lotterying", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                // The refresh indicator stops on any reply before the result is checked.
                cl_list.setRefreshing(false);
                RespVo<LotteryVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                // Both the outer success flag and the nested result must report success before the
                // list is read.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    List<LotteryVo> data = respVo.getListData(obj, LotteryVo.class);
                    // Cleared before adding, so an empty or null payload leaves an empty list
                    // rather than stale entries.
                    adapter.removeAll();
                    if (!Utils.isEmpty(data)) {
                        adapter.addItems(data);
                    }
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                // On a network failure, the previous entries stay visible.
                cl_list.setRefreshing(false);
            }
        });
    }
}
