/*
 * Shows a paged, two-column staggered list of users from the user list endpoint, ten per page.
 * pageNum holds the next page to request: pull-to-refresh and a ReFreshEvent reset it to 1,
 * load-more keeps it, and each successful response advances it. userType is changed only by
 * ReFreshEvent and goes out with every request. The fragment registers with EventBus in
 * setListener and unregisters in onDestroy.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.adapter.GuysAdapter;
import com.cyvaza.merchant.vo.GuysVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuysFragment extends BaseFragment {
    @ViewInject(R.id.guys_list)
    private CustomRecyclerView cl_list;

    private GuysAdapter adapter;
    /**
     * Next page to request; it is reset to 1 before any full reload, so the response handler knows
     * to clear the adapter.
     */
    private int pageNum = 1;
    private int userType=0;
    /**
     * Carries a user type; receiving it switches userType and reloads the list from page 1.
     */
    public static class ReFreshEvent {
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private int type;
    }

    @Override
    protected void setListener() {
        EventBus.getDefault().register(this);
        adapter = new GuysAdapter(activity, new ArrayList<GuysVo>());
        cl_list.addFooter(adapter);
        cl_list.setAdapter(adapter);
        cl_list.addItemDecoration(new ItemDecoration(8, 2, "#424243"));
        cl_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        cl_list.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        cl_list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // A request is made only while the list is flagged as able to load more; the
                // response handler clears that flag after a short or empty page.
                if (cl_list.canLoadMore()) {
                    query();
                }
            }
        });
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout ptrFrameLayout) {
                pageNum = 1;
                query();
            }
        });
        query();
    }

    private void query() {
        PostParams params = new PostParams();
        // Fixed coordinate strings are sent with every page, and pagesize 10 must stay in step
        // with the size check in the response handler.
        params.put("longitude", "102.22");
        params.put("latitude", "22.3");
        params.put("user_type", userType+"");
        params.put("page", pageNum + "");
        params.put("pagesize", "10");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/yeah_user_list", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                // The refresh indicator is cleared before parsing, so it stops on a server-side
                // failure as well as on success.
                cl_list.setRefreshing(false);
                RespVo<GuysVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (respVo.isSuccess()) {
                    List<GuysVo> data = respVo.getListData(jsonObject, GuysVo.class);
                    // A first-page response replaces the whole list and re-enables load-more.
                    if (pageNum == 1) {
                        adapter.removeAll();
                        cl_list.setCanLoadMore();
                    }
                    if (Utils.isEmpty(data)) {
                        cl_list.setNoMoreData();
                    } else {
                        // A page shorter than the requested 10 is taken as the last one. For
                        // example, page 1 with 10 items allows load-more and moves pageNum to 2;
                        // page 2 with 4 items appends them, stops loading and moves pageNum to 3.
                        if (data.size() < 10) {
                            cl_list.setNoMoreData();
                        } else {
                            cl_list.setCanLoadMore();
                        }
                        adapter.addItems(data);
                    }
                    // This advances on every successful response, including an empty page.
                    pageNum++;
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

    /**
     * EventBus calls this on the main thread, by its method-name convention, so touching views and
     * starting a request here is allowed.
     */
    public void onEventMainThread(ReFreshEvent event) {
        userType = event.getType();
        pageNum=1;
        query();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_guys;
    }
}
