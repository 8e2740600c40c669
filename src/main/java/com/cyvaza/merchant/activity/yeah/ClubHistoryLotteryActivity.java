/*
 * Lists a club's past lotteries with pull-to-refresh. initBusiness sets up the adapter, title and
 * list, then shows a dialog and calls query. query POSTs the club id and, only when both the
 * envelope and its inner result report success, replaces the list contents. Every callback path
 * stops the refresh indicator and dismisses the dialog.
 */
package com.cyvaza.merchant.activity.yeah;

import android.graphics.Color;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.ClubLotteryAdapter;
import com.cyvaza.merchant.fragment.yeah.ClubLotteryFragment;
import com.cyvaza.merchant.vo.LotteryVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClubHistoryLotteryActivity extends SimpleActivity {

    @ViewInject(R.id.cl_list)
    private CustomRecyclerView cl_list;
    /**
     * Stays "" until initBusiness reads the value passed under key "0".
     */
    private String clubid = "";
    private ClubLotteryAdapter adapter;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_history_lottery;
    }

    @Override
    public void initBusiness() {
        clubid = (String) getVo("0");
        // The third argument is ClubLotteryFragment.LOTTERY_ED, the same constant the lottery
        // fragment defines, shared so the adapter lays out items the same way here.
        adapter = new ClubLotteryAdapter(activity, new ArrayList<LotteryVo>(), ClubLotteryFragment.LOTTERY_ED);
        new TitleBar(activity).setTitle("历史抽奖").back();
        cl_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                // Pull refreshes rerun query without showing the dialog.
                query();
            }
        });
        showDialog();
        query();
    }

    private void query() {
        PostParams params = new PostParams();
        params.put("commer_id", clubid);
        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Commer/commer_history_lottery", params, new RespJSONObjectListener(activity) {

            @Override
            public void getResp(JSONObject obj) {
                cl_list.setRefreshing(false);
                RespVo<LotteryVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                // Success here needs both isSuccess on the envelope and isSuccessResp on getRes().
                // If either fails, the failure message is shown and the list keeps its previous
                // entries.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    List<LotteryVo> data = respVo.getListData(obj, LotteryVo.class);
                    // Clearing before adding makes each refresh replace the list; an empty result
                    // leaves the list blank.
                    adapter.removeAll();
                    if (!Utils.isEmpty(data)) {
                        adapter.addItems(data);
                    }
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                ((ClubHistoryLotteryActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                // After a network failure the existing entries stay visible; only the indicator
                // and dialog close.
                cl_list.setRefreshing(false);
                ((ClubHistoryLotteryActivity) activity).dismissDialog();
            }
        });
    }

}
