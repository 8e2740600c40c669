/*
 * Shows a refreshable list of message summaries fetched from the MSG_MAIN endpoint. setListener
 * builds the title bar and an empty adapter, wires pull-to-refresh to query, then runs query once
 * for the first load. query posts the stored token and, on a successful reply, replaces the
 * adapter's contents with the parsed MsgMainVo list.
 */
package com.cyvaza.merchant.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.adapter.MsgMainAdapter;
import com.cyvaza.merchant.constant.Const;
import com.cyvaza.merchant.vo.MsgMainVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FindFragment extends BaseFragment {

    @ViewInject(R.id.msg_list)
    private CustomRecyclerView msg_list;

    private MsgMainAdapter adapter;

    @Override
    protected void setListener() {
        TitleBar titleBar = new TitleBar(activity, rootView);
        titleBar.setTitle("信息");

        adapter = new MsgMainAdapter(activity, new ArrayList<MsgMainVo>());
        msg_list.setAdapter(adapter);
        msg_list.enableDefaultSwipeRefresh(false);
        msg_list.setLayoutManager(new LinearLayoutManager(activity));
        msg_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        msg_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                query();
            }
        });

        // Initial load; later loads come only from pull-to-refresh.
        query();
    }

    private void query() {
        SpUtil spUtil = new SpUtil(activity, Const.SP_NAME);
        PostParams params = new PostParams();
        params.put("token", spUtil.getStringValue(Const.TOKEN));

        HttpUtils.postJSONObject(activity, Const.MSG_MAIN, params, new RespJSONObjectListener(activity) {

            @Override
            public void getResp(JSONObject respObj) {
                // The refresh indicator is stopped first, and again in doFailed, so it stops
                // whatever the outcome of the request.
                msg_list.setRefreshing(false);
                // The raw RespVo parse serves only to read the success flag; the typed list is
                // pulled from respObj afterwards by getListData.
                RespVo<MsgMainVo> vo = GsonTools.getVo(respObj.toString(), RespVo.class);
                if (vo.isSuccess()) {
                    // Clearing before adding makes each refresh replace the list rather than
                    // append to it; on an unsuccessful reply the old items stay.
                    adapter.removeAll();
                    List<MsgMainVo> msgs = vo.getListData(respObj, MsgMainVo.class);
                    adapter.addItems(msgs);
                }
            }

            @Override
            public void doFailed() {
                msg_list.setRefreshing(false);
            }
        });
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_find;
    }

}
