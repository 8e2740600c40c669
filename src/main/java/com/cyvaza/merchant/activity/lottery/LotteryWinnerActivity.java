/*
 * Lists the winners of one lottery item whose id arrives as a String under key "0". initBusiness
 * sets up an empty adapter and a pull-to-refresh handler, then shows the dialog and runs the first
 * query. Each query posts the id and the token; on success it replaces the whole list with the
 * returned winners, and a failed reply keeps the old list and shows its message.
 */
package com.cyvaza.merchant.activity.lottery;

import android.graphics.Color;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.LotteryWinnerAdapter;
import com.cyvaza.merchant.vo.LotteryWinnerVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 中奖用户
 */
public class LotteryWinnerActivity extends SimpleActivity {

    @ViewInject(R.id.cl_list)
    private CustomRecyclerView cl_list;

    private LotteryWinnerAdapter adapter;


    @Override
    public int setLayoutResID() {
        return R.layout.activity_lottery_winner;
    }

    /**
     * Empty until initBusiness reads the id, which each query then sends as lottery_id.
     */
    private String lottery_id = "";

    @Override
    public void initBusiness() {
        lottery_id = (String) getVo("0");

        // Starts with an empty list; query fills it.
        adapter = new LotteryWinnerAdapter(activity, new ArrayList<LotteryWinnerVo>());

        new TitleBar(activity).setTitle("查看中奖人").back();
        cl_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));

        // Pull-to-refresh runs the same full query again; there is no paging.
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                query();
            }

        });

        // The dialog is shown only for the first load; later refreshes use the pull indicator
        // instead.
        showDialog();
        query();
    }

    private void query() {
        final PostParams params = new PostParams();
        params.put("lottery_id", lottery_id);

        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Lottery/view_winner_ticket", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject json) {

                // The refresh indicator is stopped first, whatever the reply contains.
                cl_list.setRefreshing(false);
                RespVo<LotteryWinnerVo> ret = GsonTools.getVo(json.toString(), RespVo.class);
                if (ret.isSuccess() && ret.getRes().isSuccessResp()) {

                    List<LotteryWinnerVo> vos = ret.getListData(json, LotteryWinnerVo.class);
                    // The list is cleared before new items are added, so a successful reply with
                    // no winners leaves an empty list instead of the old rows.
                    adapter.removeAll();
                    if (!Utils.isEmpty(vos)) {
                        adapter.addItems(vos);
                    }
                } else {
                    activity.toast(ret.getFailedMsg());
                }
                ((LotteryWinnerActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                // A network failure also stops the indicator and dismisses the dialog, but leaves
                // the list as it was.
                cl_list.setRefreshing(false);
                ((LotteryWinnerActivity) activity).dismissDialog();

            }
        });
    }
}
