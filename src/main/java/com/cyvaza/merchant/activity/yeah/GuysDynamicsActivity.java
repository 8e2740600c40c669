/*
 * Shows a paged, pull-to-refresh list of dynamics posts for one user, whose id arrives as the
 * activity's "0" value. loadView sets up the list and fires the first query. Later queries come
 * from the load-more listener, which only runs while the list still allows loading, and from
 * pull-to-refresh, which first rewinds pageNum to 1. Each query posts the stored token, the user
 * id, the page and a fixed page size of 10. Its response handler clears the adapter on page 1,
 * appends the new items, decides whether more pages remain and advances pageNum.
 */
package com.cyvaza.merchant.activity.yeah;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.DynamicsAdapter;
import com.cyvaza.merchant.vo.DynamicsVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuysDynamicsActivity extends SimpleActivity {
    private String guysid;
    @ViewInject(R.id.dynamics_list)
    private CustomRecyclerView dynamics_list;
    private DynamicsAdapter adapter;
    /**
     * Next page to request; 1 means a fresh load that replaces the adapter contents instead of
     * appending to them.
     */
    private int pageNum = 1;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_guys_dynamics;
    }

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("动态").back();
        loadView();
    }

    private void loadView() {
        guysid = (String) getVo("0");
        adapter = new DynamicsAdapter(activity, new ArrayList<DynamicsVo>(), "");
        dynamics_list.addFooter(adapter);
        dynamics_list.setAdapter(adapter);
        dynamics_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));
        dynamics_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        dynamics_list.setLayoutManager(new LinearLayoutManager(activity));
        dynamics_list.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL_LIST));
        dynamics_list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Skips the request once setNoMoreData has been called, so scrolling to the end
                // after a short page sends nothing.
                if (dynamics_list.canLoadMore()) {
                    query();
                }
            }
        });
        dynamics_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                // Rewinding before query makes the response handler clear the old items rather
                // than append to them.
                pageNum = 1;
                query();
            }
        });

        query();
    }

    private void query() {
        showDialog();
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("user_id", guysid);
        params.put("page", "" + pageNum);
        params.put("pagesize", "10");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Dynamic/view_user_dynamics", params, new RespJSONObjectListener(
                activity) {

            @Override
            public void getResp(JSONObject obj) {
                // Stops the pull-to-refresh indicator whatever the server answered.
                dynamics_list.setRefreshing(false);
                RespVo<DynamicsVo> resp = GsonTools.getVo(obj.toString(), RespVo.class);
                if (resp.isSuccess() && resp.getRes().isSuccessResp()) {
                    List<DynamicsVo> items = resp.getListData(obj, DynamicsVo.class);
                    // Page 1 replaces the list and re-enables load-more, which an earlier short
                    // page may have switched off.
                    if (pageNum == 1) {
                        adapter.removeAll();
                        dynamics_list.setCanLoadMore();
                    }
                    if (Utils.isEmpty(items)) {
                        dynamics_list.setNoMoreData();
                    } else {
                        // A page shorter than the requested size of 10 is taken as the last one.
                        // For 23 items, pages 1 and 2 bring 10 each and keep load-more on, while
                        // page 3 brings 3 and switches it off.
                        if (items.size() < 10) {
                            dynamics_list.setNoMoreData();
                        } else {
                            dynamics_list.setCanLoadMore();
                        }
                        adapter.addItems(items);
                    }
                    // Advances even after an empty page. On a rejected or failed response pageNum
                    // stays the same, so the next attempt asks for the same page again.
                    pageNum++;
                } else {
                    activity.toast(resp.getFailedMsg());
                }
                ((GuysDynamicsActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                ((GuysDynamicsActivity) activity).dismissDialog();
                // A transport failure only closes the dialog and the refresh indicator; the list
                // and pageNum are left untouched.
                dynamics_list.setRefreshing(false);
            }
        });
    }
}
