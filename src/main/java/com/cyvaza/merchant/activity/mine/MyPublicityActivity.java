/*
 * Loads the merchant's publicity items from the server ten at a time into a pull-to-refresh list
 * with load-more paging. The shared pageNum is reset to 1 by a pull-to-refresh or a RefreshEvent
 * and goes up after each successful reply. A reply for page 1 clears the adapter and switches the
 * empty-state tip and the send button. The activity registers with EventBus in initBusiness and
 * unregisters in onDestroy, so it receives RefreshEvent only while it exists.
 */
package com.cyvaza.merchant.activity.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.DynamicsAdapter;
import com.cyvaza.merchant.vo.DynamicsVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPublicityActivity extends SimpleActivity {

    @ViewInject(R.id.dynamics_list)
    private CustomRecyclerView dynamics_list;

    @ViewInject(R.id.iv_send)
    private TextView iv_send;

    @ViewInject(R.id.iv_tips)
    private TextView iv_tips;

    private DynamicsAdapter adapter;

    /**
     * The 1-based page the next query asks for; it is sent as the "page" parameter.
     */
    private int pageNum = 1;
    /**
     * A value from the caller, passed to the adapter; the send button is shown only while it is
     * empty.
     */
    String ids = "";

    @Override
    public int setLayoutResID() {
        return R.layout.activity_my_dynamics;
    }

    @Override
    public void initBusiness() {
        // Registration pairs with the unregister in onDestroy; dropping either one breaks that
        // pairing.
        EventBus.getDefault().register(this);
        ids = (String) getVo("0");

        new TitleBar(activity).setTitle("我的宣传").back().showRight("新建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(NewPublicityActivity.class);
            }
        });
        adapter = new DynamicsAdapter(activity, new ArrayList<DynamicsVo>(),ids);
        this.dynamics_list.addFooter(adapter);
        this.dynamics_list.setAdapter(adapter);
        this.dynamics_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        this.dynamics_list.setLayoutManager(new LinearLayoutManager(activity));
        this.dynamics_list.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL_LIST));
        this.dynamics_list.addItemDecoration(new ItemDecoration(20,1, "#ff000000"));
        this.dynamics_list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Skips the request once setNoMoreData has been called, so scrolling past the last
                // page sends nothing until a page-1 reply enables loading again.
                if(dynamics_list.canLoadMore()){
                    query();
                }
            }
        });
        this.dynamics_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                // Reset before querying so the reply takes the page-1 branch and replaces the list
                // instead of appending to it.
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
        params.put("page", pageNum + "");
        // Page size 10 must match the data.size() < 10 check below; change both together.
        params.put("pagesize", "10");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/publicity_list", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                // The refresh spinner is stopped first, on every reply that reaches this method.
                dynamics_list.setRefreshing(false);
                RespVo<DynamicsVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // Only the outer success flag is checked here; the inner res flag is not read.
                if (respVo.isSuccess()) {
                    List<DynamicsVo> data = respVo.getListData(jsonObject, DynamicsVo.class);
                    // A first-page reply clears the old items and enables loading again before the
                    // new data is added.
                    if (pageNum == 1) {
                        adapter.removeAll();
                        dynamics_list.setCanLoadMore();
                        if (Utils.isEmpty(data)) {
                            iv_tips.setVisibility(View.VISIBLE);
                            iv_send.setVisibility(View.GONE);
                        } else {
                            iv_tips.setVisibility(View.GONE);
                            // The send button is shown here but never hidden in this branch; only
                            // an empty first page hides it.
                            if(Utils.isEmpty(ids)){
                                iv_send.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (Utils.isEmpty(data)) {
                        dynamics_list.setNoMoreData();
                    } else {
                        // A full page of 10 keeps load-more on and the next request asks for page
                        // pageNum + 1; for example, 7 items marks the end of the data.
                        if(data.size() < 10){
                            dynamics_list.setNoMoreData();
                        }else{
                            dynamics_list.setCanLoadMore();
                        }
                        adapter.addItems(data);
                    }
                    // Increments even when data is empty; a server error leaves pageNum unchanged,
                    // so a retry asks for the same page.
                    pageNum++;
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                dismissDialog();
            }

            @Override
            public void doFailed() {
                // On a network failure pageNum is unchanged and the spinner is stopped.
                dismissDialog();
                dynamics_list.setRefreshing(false);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted RefreshEvent, which reloads the list
     * from page 1.
     */
    public void onEventMainThread(RefreshEvent event) {
        pageNum = 1;
        query();
    }

    @OnClick(R.id.iv_send)
    void send(View view){
        skip(MyFansActivity.class);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A marker event with no fields; posting one makes a registered screen reload its list.
     */
    public static class RefreshEvent {

    }
}
