/*
 * Shows a pull-to-refresh, load-more list of the merchant's orders of one order type, fetched page
 * by page. instance stores the type in the arguments; setListener reads it back, wires the list
 * and issues the first query. pageNum is the only paging state: refresh resets it to 1, each
 * accepted response advances it, and a response for page 1 clears the adapter before adding rows.
 * Load-more requests go out only while the list reports it can load more, which the response
 * handler turns off when a page comes back short or empty.
 */
package com.cyvaza.merchant.fragment.mine;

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
import com.cyvaza.merchant.adapter.MyOrderAdapter;
import com.cyvaza.merchant.constant.Const;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.MyOrderVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrderFragment extends BaseFragment {
    private MyOrderAdapter adapter;
    /**
     * Next page to request, starting at 1; it advances only after an accepted response.
     */
    private int pageNum = 1;

    @ViewInject(R.id.myorder_list)
    private CustomRecyclerView cl_list;

    private TitleBar titleBar;
    private int order_type;

    public static MyOrderFragment instance(int order_type) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        // Stored as Serializable, so setListener must read it with getSerializable and unbox it to
        // Integer.
        bundle.putSerializable("order_type", order_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setListener() {
        order_type = (Integer) getArguments().getSerializable("order_type");
        adapter = new MyOrderAdapter(activity, new ArrayList<>());

        cl_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        cl_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        cl_list.setLayoutManager(new LinearLayoutManager(activity));
        cl_list.addFooter(adapter);
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));

        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                // Reset before querying so the response handler treats the result as a fresh first
                // page and clears the old rows.
                pageNum = 1;
                query(order_type);
            }
        });

        cl_list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // This guard stops further requests once a short or empty page has called
                // setNoMoreData.
                if (cl_list.canLoadMore()) {
                    query(order_type);
                }
            }
        });

        query(order_type);
    }

    private void query(int order_type) {
        PostParams postParams = new PostParams();
        postParams.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        postParams.put("order_type", order_type + "");
        postParams.put("page", pageNum + "");
        postParams.put("pagesize", "10");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Order/commer_order", postParams, new RespJSONObjectListener(activity) {

            @Override
            public void getResp(JSONObject jsonObject) {
                // The refresh indicator is stopped before the success check, so it stops for
                // rejected responses too. A rejected response returns before pageNum++, so the
                // same page is requested next time.
                cl_list.setRefreshing(false);
                RespVo<MyOrderVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (!respVo.isSuccess()) {
                    activity.toast(respVo.getFailedMsg());
                    return;
                }
                List<MyOrderVo> list = respVo.getListData(jsonObject, MyOrderVo.class);
                if (pageNum == 1) {
                    adapter.removeAll();
                    cl_list.setCanLoadMore();
                    // The empty-state view is decided only on the first page, from that page's
                    // list.
                    SimpleUtils.showNoneView(rootView, list);
                }
                if (Utils.isEmpty(list))
                    cl_list.setNoMoreData();
                else {
                    // For example, a full first page keeps the list loadable and moves pageNum
                    // from 1 to 2. A shorter page marks the end, though its rows are still added.
                    if (list.size() < Const.PAGE_SIZE) {
                        cl_list.setNoMoreData();
                    } else
                        cl_list.setCanLoadMore();
                    adapter.addItems(list);
                }
                pageNum++;
            }

            @Override
            public void doFailed() {
                cl_list.setRefreshing(false);
                // On a network failure the empty-state view is shown with null and pageNum is left
                // unchanged.
                SimpleUtils.showNoneView(rootView, null);
            }
        });
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_myorder;
    }
}
