/*
 * Shows the merchant's order-fund records as a paged list with pull-to-refresh and load-more.
 * pageNum holds the next page to request: a refresh resets it to 1, and each successful response
 * advances it by one. Load-more sends a request only while the list still allows more loading.
 * query sends the token, pageNum and a page size of "10". Its callback appends rows, or replaces
 * them for page 1, and uses the row count to decide whether more pages may exist.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.Color;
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
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.MyWalletOrderAdapter;
import com.cyvaza.merchant.constant.Const;
import com.cyvaza.merchant.vo.MyOrderVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的钱包-订单资金
 *
 */
public class MyWalletOrderActivity extends SimpleActivity {

    @ViewInject(R.id.cl_list)
    private CustomRecyclerView cl_list;
    private MyWalletOrderAdapter adapter;

    private String lottery_id = "";
    @ViewInject(R.id.iv_tips)
    private TextView iv_tips;

    /**
     * Next page to request, starting at 1; only a successful response or a refresh changes it.
     */
    private int pageNum = 1;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_mywallet_order;
    }

    @Override
    public void initBusiness() {

        adapter = new MyWalletOrderAdapter(activity, new ArrayList<MyOrderVo>());

        new TitleBar(activity).setTitle("订单资金").back();

        cl_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        cl_list.addFooter(adapter);
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));

        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout ptr) {
                pageNum = 1;
                query();
            }
        });
        cl_list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {

            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                if (cl_list.canLoadMore()) {
                    query();
                }
            }
        });

        showDialog();
        query();

    }

    private void query() {

        // Records which page this request is for. After pages 1 and 2 have loaded, pageNum is 3;
        // if a refresh sets it back to 1 before the page-3 reply arrives, that reply carries page
        // 3 and is ignored.
        final int page = pageNum;
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("page", pageNum + "");
        params.put("pagesize", "10");

        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Wallet/order_capital_list", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                if (page != pageNum) {
                    return; // a page asked for before a refresh started the list again
                }
                cl_list.setRefreshing(false);
                RespVo<MyOrderVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    List<MyOrderVo> data = respVo.getListData(obj, MyOrderVo.class);

                    // Page 1 means a fresh load, so old rows are cleared and the tip shows only
                    // when that first page is empty.
                    if (pageNum == 1) {
                        adapter.removeAll();
                        cl_list.setCanLoadMore();

                        if (Utils.isEmpty(data)) {
                            iv_tips.setVisibility(View.VISIBLE);
                        }else{
                            iv_tips.setVisibility(View.GONE);
                        }
                    }

                    if (Utils.isEmpty(data)) {
                        cl_list.setNoMoreData();
                    } else {
                        // A page shorter than Const.PAGE_SIZE is taken as the last one; a full
                        // page keeps load-more enabled.
                        if (data.size() < Const.PAGE_SIZE) {
                            cl_list.setNoMoreData();
                        } else {
                            cl_list.setCanLoadMore();
                        }
                        adapter.addItems(data);
                    }

                    // Advanced only on success, so after a server error the next load-more asks
                    // for the same page again.
                    pageNum = pageNum + 1;
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                dismissDialog();
            }

            @Override
            public void doFailed() {
                cl_list.setRefreshing(false);
                dismissDialog();
            }
        });

    }
}
