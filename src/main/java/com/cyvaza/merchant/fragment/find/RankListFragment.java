/*
 * Shows a ranking list for one rank type that comes in through the fragment arguments. instance()
 * stores the type in a Bundle, and setListener() reads it back, wires the adapter and
 * pull-to-refresh, and runs a first query. Each query posts the type to the server. A successful
 * reply replaces the whole adapter content with the returned list, so there is no paging. A failed
 * reply toasts the server message, and a transport failure only stops the refresh spinner.
 */
package com.cyvaza.merchant.fragment.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.adapter.RankListAdapter;
import com.cyvaza.merchant.vo.RankListVo;
import com.cyvaza.merchant.vo.RespVo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankListFragment extends BaseFragment{
    @ViewInject(R.id.rank_list)
    private CustomRecyclerView cl_list;

    private RankListAdapter adapter;
    private int rank_type;

    /**
     * Puts the type into the fragment arguments under "rank_type", so the value survives fragment
     * re-creation. setListener() expects arguments built here.
     */
    public static RankListFragment instance(int type) {
        RankListFragment frg = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("rank_type", type);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    protected void setListener() {
        // The Serializable holds a boxed Integer, and the cast unboxes it. The adapter also
        // receives this value.
        rank_type = (int)getArguments().getSerializable("rank_type");
        adapter = new RankListAdapter(activity, new ArrayList<RankListVo>(), rank_type);
        cl_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        cl_list.setLayoutManager(new LinearLayoutManager(activity));
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));
        // Pull-to-refresh reruns the same query. Each success clears the adapter first, so
        // repeated refreshes never duplicate rows.
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                query(rank_type);
            }
        });
        query(rank_type);
    }

    private void query(int type) {
        PostParams params = new PostParams();
        params.put("rank_type", type+"");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Discover/yeah_rank", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                // The spinner stops for every parsed reply, whether the server reports success or
                // failure.
                cl_list.setRefreshing(false);
                RespVo<RankListVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (respVo.isSuccess()) {
                    List<RankListVo> data = respVo.getListData(jsonObject, RankListVo.class);
                    // The adapter is cleared before the data is checked, so an empty or null list
                    // leaves an empty screen rather than stale rows.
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
                cl_list.setRefreshing(false);
            }
        });
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_ranklist;
    }
}
