/*
 * Shows a three-column, pull-to-refresh grid of goods for one club and goods type, fetched from
 * shop_list. Create it through instance, which stores the club id and type in the arguments
 * bundle. setListener reads them back, sets up a title bar, the grid and the adapter, and loads
 * the list. Each successful reply replaces the whole grid.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.adapter.ClubShopCityAdapter;
import com.cyvaza.merchant.vo.GoodsVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClubShopCityFragment extends BaseFragment {

    private TitleBar titleBar;
    @ViewInject(R.id.club_shopcity_list)
    private CustomRecyclerView cl_list;
    private int goods_type;
    private String clubid;
    private ClubShopCityAdapter adapter;

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_club_shopcity;
    }

    /**
     * Factory that stores both values in the arguments bundle, which the system keeps when it
     * recreates the fragment.
     */
    public static ClubShopCityFragment instance(String clubid, int goods_type) {
        ClubShopCityFragment frg = new ClubShopCityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("clubid", clubid);
        bundle.putSerializable("goods_type", goods_type);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    protected void setListener() {
        Bundle bundle = getArguments();
        clubid = (String) bundle.getSerializable("clubid");
        // Unboxing throws NullPointerException if goods_type is missing, and getArguments is null
        // for a fragment built without instance(), so this setup depends on the factory.
        goods_type = (Integer) bundle.getSerializable("goods_type");
        titleBar = new TitleBar(activity).setTitle("商城").back();
        adapter = new ClubShopCityAdapter(activity, new ArrayList<GoodsVo>());
        cl_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        cl_list.addItemDecoration(new ItemDecoration(20, 3, "#000000"));
        // Three columns, matching the 3 passed to the item decoration above.
        cl_list.setLayoutManager(new GridLayoutManager(activity, 3));
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                // The refresh reuses the type read from the arguments, so the grid always shows
                // one goods type.
                query(goods_type);
            }
        });
        query(goods_type);
    }

    /**
     * The parameter shadows the field; both callers pass the field itself, so the request carries
     * the value from the arguments.
     */
    private void query(int goods_type) {
        PostParams params = new PostParams();
        params.put("commer_id", clubid);
        params.put("goods_type",goods_type+"");
        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Shop/shop_list", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                // The refresh indicator stops on any reply.
                cl_list.setRefreshing(false);
                RespVo<GoodsVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // Only the outer success flag is checked here before the list is read.
                if (respVo.isSuccess()) {
                    List<GoodsVo> data = respVo.getListData(jsonObject, GoodsVo.class);
                    // Cleared before adding, so an empty payload leaves an empty grid instead of
                    // the previous goods.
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
                // On a network failure, the previous grid contents remain.
                cl_list.setRefreshing(false);
            }
        });
    }
}
