/*
 * Shows a paged lottery list for one lottery type, with pull-to-refresh, load-more and an outside
 * refresh through EventBus. pageNum is the shared cursor: refresh and ReFreshEvent reset it to 1,
 * every query sends it, and only a successful reply moves it past the page that was asked for. A
 * first-page reply clears the adapter and shows an empty view when no data comes, while later
 * pages append. Registration with EventBus in setListener() is paired with unregistration in
 * onDestroy().
 */
package com.cyvaza.merchant.fragment.lottery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.adapter.LotteryAdapter;
import com.cyvaza.merchant.constant.Const;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.LotteryVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LotteryFragment extends BaseFragment{
    @ViewInject(R.id.cl_list)
    private CustomRecyclerView cl_list;
    private LotteryAdapter adapter;
    /**
     * This is the next page to request, starting at 1. Refresh sets it back to 1, and only a
     * successful reply advances it.
     */
    private int pageNum = 1;
    /**
     * The default of 1 is replaced by the argument in setListener().
     */
    private int lottery_type = 1;

    public static LotteryFragment instance(int type) {
        LotteryFragment frg = new LotteryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("lottery_type", type);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    protected void setListener() {
        // Without this registration, onEventMainThread never receives ReFreshEvent. onDestroy()
        // undoes it.
        EventBus.getDefault().register(this);

        lottery_type = (int)getArguments().getSerializable("lottery_type");
        adapter = new LotteryAdapter(activity, new ArrayList<LotteryVo>());
        cl_list.addItemDecoration(new ItemDecoration(20,1,"#000000"));
        cl_list.setLayoutManager(new LinearLayoutManager(activity));
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));
        // Load-more sends whatever pageNum holds now and does not reset it.
        cl_list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                query();
            }
        });
        cl_list.addFooter(adapter);
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                pageNum = 1;
                query();
            }
        });
        query();
    }

    private void query() {
        // a load-more may ask for a page before the reply for it came: each reply is for the page it asked for
        final int page = pageNum;
        PostParams params = new PostParams();
        // The token is read from the merchant_sp preferences on every call, so a later login is
        // picked up without rebuilding the fragment.
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("lottery_type", lottery_type+"");
        params.put("page", pageNum+"");
        params.put("pagesize", Const.PAGE_SIZE+"");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Lottery/lottery_list", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                cl_list.setRefreshing(false);
                RespVo<LotteryVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (respVo.isSuccess()) {
                    List<LotteryVo> data = respVo.getListData(jsonObject, LotteryVo.class);
                    // Only a first-page reply clears old rows and re-enables load-more. This makes
                    // a refresh replace the list while later pages append to it.
                    if (page == 1) {
                        adapter.removeAll();
                        cl_list.setCanLoadMore();
                    }
                    if (Utils.isEmpty(data)) {
                        cl_list.setNoMoreData();
                    } else {
                        // A short page means nothing follows it. With a page size of, say, 10, a
                        // reply of 7 items stops further load-more, while 10 items keeps it
                        // enabled.
                        if (data.size() < Const.PAGE_SIZE) {
                            cl_list.setNoMoreData();
                        } else {
                            cl_list.setCanLoadMore();
                        }
                        adapter.addItems(data);
                    }
                    if (page == 1) {
                        SimpleUtils.showNoneView(rootView, data);
                    }
                    // The cursor is computed from the captured page rather than incremented, so it
                    // always lands on the page after the one this reply answers.
                    pageNum = page + 1;
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                cl_list.setRefreshing(false);
                // On a transport failure the cursor stays as it is, so the next load-more asks for
                // the same page again. The empty view appears only while the cursor is still on
                // the first page.
                if (pageNum == 1) {
                    SimpleUtils.showNoneView(rootView, null);
                }
            }
        });
    }

    /**
     * EventBus delivers this on the main thread, so the handler may touch views. It restarts the
     * list from page 1.
     */
    public void onEventMainThread(ReFreshEvent event) {
        pageNum = 1;
        query();
    }

    /**
     * Carries no data; its type alone selects the handler above.
     */
    public static class ReFreshEvent{}

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_lottery;
    }
}
