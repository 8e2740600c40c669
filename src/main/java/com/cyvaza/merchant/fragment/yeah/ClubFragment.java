/*
 * Shows a pull-to-refresh, paged list of clubs fetched from the commer_list endpoint ten at a
 * time, filtered by a commer_type that a ReFreshEvent can change. setListener wires the adapter,
 * layout, refresh and load-more listeners, then loads the first page. Pull-to-refresh and the
 * event both reset pageNum to 1 before calling query. The query callback clears the adapter on
 * page 1, appends each page, advances pageNum and tells the list whether more pages remain. The
 * fragment stays registered on the default EventBus from setListener until onDestroy.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.support.v7.widget.LinearLayoutManager;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.adapter.ClubAdapter;
import com.cyvaza.merchant.vo.ClubVo;
import com.cyvaza.merchant.vo.RespVo;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClubFragment extends BaseFragment {

    /**
     * Next page to request. It starts at 1 and grows by one after each successful response,
     * including an empty one.
     */
    private int pageNum = 1;
    @ViewInject(R.id.club_list)
    private CustomRecyclerView club_list;
    private ClubAdapter adapter;
    /**
     * Filter sent with each request. It stays 0 until a ReFreshEvent supplies another value.
     */
    private int commer_type = 0;

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_club;
    }

    @Override
    protected void setListener() {
        EventBus.getDefault().register(this);
        adapter = new ClubAdapter(activity, new ArrayList<ClubVo>());
        club_list.addFooter(adapter);
        club_list.setAdapter(adapter);
        club_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        club_list.setLayoutManager(new LinearLayoutManager(activity));
        club_list.addItemDecoration(new DividerItemDecoration(
                activity, DividerItemDecoration.VERTICAL_LIST));
        club_list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Guard so that scrolling to the end does not fire a request after setNoMoreData
                // has closed paging.
                if (club_list.canLoadMore()) {
                    query();
                }
            }
        });
        club_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                pageNum = 1;
                query();
            }
        });
        query();
    }

    private void query() {
        PostParams params = new PostParams();
        params.put("longitude", "102.22");
        params.put("latitude", "22.3");
        params.put("commer_type", commer_type + "");
        params.put("page", "" + pageNum);
        params.put("pagesize", "10");
        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Commer/commer_list", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                // The refresh indicator stops on every reply, whether it succeeded or not.
                club_list.setRefreshing(false);
                RespVo<ClubVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (respVo.isSuccess()) {
                    List<ClubVo> data = respVo.getListData(jsonObject, ClubVo.class);
                    // The first page replaces the list instead of appending to it, so a refresh or
                    // filter change drops the old rows and reopens paging.
                    if (pageNum == 1) {
                        adapter.removeAll();
                        club_list.setCanLoadMore();
                    }
                    if (Utils.isEmpty(data)) {
                        club_list.setNoMoreData();
                    } else {
                        // a page shorter than the page size is the last one
                        if (data.size() < 10) {
                            club_list.setNoMoreData();
                        } else {
                            // A full page of 10 keeps paging open. With exactly 30 clubs, the
                            // fourth request returns an empty list and closes paging through the
                            // empty branch above.
                            club_list.setCanLoadMore();
                        }
                        adapter.addItems(data);
                    }
                    // Advanced after any successful response, so the next load-more asks for the
                    // following page. A failed reply leaves it unchanged, so the same page is
                    // requested again.
                    pageNum++;
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                // A network failure only stops the refresh indicator; pageNum and the list
                // contents stay as they were.
                club_list.setRefreshing(false);
            }
        });
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name. It switches
     * the filter and reloads from page 1, and the old rows are cleared when the reply arrives.
     */
    public void onEventMainThread(ReFreshEvent event) {
        pageNum = 1;
        commer_type = event.getType();
        query();
    }

    @Override
    public void onDestroy() {
        // Balances the register call in setListener so EventBus keeps no reference to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Event carrying the new commer_type for the club list. Its type is 0 if setType is never
     * called.
     */
    public static class ReFreshEvent {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
