/*
 * Shows the virtual gift list in a three-column grid with black spacing, together with the wallet
 * balance saved in shared preferences. initBusiness sets up the grid with an empty adapter and
 * then loads it. Pull-to-refresh calls the same query. Each successful query replaces the grid's
 * contents and also stops the refresh indicator and loading dialog.
 */
package com.cyvaza.merchant.activity.yeah;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.widget.TextView;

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
import com.cyvaza.merchant.adapter.GiftsAdapter;
import com.cyvaza.merchant.vo.GiftsVo;
import com.cyvaza.merchant.vo.GuysInfoVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 礼物中心
 */
public class GiftsActivity extends SimpleActivity {

    @ViewInject(R.id.club_gifts_list) private CustomRecyclerView cl_list;
    @ViewInject(R.id.tv_cost) private TextView tv_cost;

    private GiftsAdapter adapter;
    private SpUtil sp;

    /**
     * The GuysInfoVo received as extra "0", kept in a public field.
     */
    public GuysInfoVo guysInfoVo;

    @Override public void initBusiness() {
        new TitleBar(activity).setTitle("礼品中心").back();

        guysInfoVo = (GuysInfoVo) getVo("0");

        sp = new SpUtil(activity, "merchant_sp");
        // A missing or empty saved balance is shown as 0.00.
        if (!Utils.isEmpty(sp.getStringValue("yeah_wallet"))) {
            tv_cost.setText(String.format(activity.getString(R.string.surplus1), sp.getStringValue("yeah_wallet")));
        } else {
            tv_cost.setText(String.format(activity.getString(R.string.surplus1), "0.00"));
        }
        // Starts empty; query fills it once the response arrives.
        adapter = new GiftsAdapter(activity, new ArrayList<>());

        cl_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        cl_list.addItemDecoration(new ItemDecoration(20, 3, "#000000"));
        cl_list.setLayoutManager(new GridLayoutManager(activity, 3));
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));

        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override public void OnCustomRefresh(PtrFrameLayout frame) {
                query();
            }
        });
        // The dialog is shown only for the first load. A pull-to-refresh query also calls
        // dismissDialog.
        showDialog();
        query();
    }

    private void query() {
        PostParams params = new PostParams();
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Gift/virtual_gift_list", params, new RespJSONObjectListener(activity) {
            @Override public void getResp(JSONObject jsonObject) {
                // Stops the pull-to-refresh indicator on success and on failure alike, so it never
                // stays spinning.
                cl_list.setRefreshing(false);
                RespVo<GiftsVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (respVo.isSuccess()) {
                    List<GiftsVo> data = respVo.getListData(jsonObject, GiftsVo.class);
                    // Clearing before adding makes a refresh replace the list rather than append
                    // to it. An empty result leaves the grid empty.
                    adapter.removeAll();
                    if (!Utils.isEmpty(data)) {
                        adapter.addItems(data);
                    }
                } else {
                    activity.toast(respVo.getFailedMsg());
                }

                ((GiftsActivity) activity).dismissDialog();
            }

            // A failed request leaves the current items in place and only ends the refresh and
            // loading indicators.
            @Override public void doFailed() {
                cl_list.setRefreshing(false);
                ((GiftsActivity) activity).dismissDialog();
            }
        });
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_gifts;
    }
}
