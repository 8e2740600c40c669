/*
 * Shows one paged list of goods filtered by a status fixed when the fragment is created, loading
 * ten items per HTTP POST. The factory stores the status in the arguments, and setListener reads
 * it back, wires the list, pull-to-refresh and load-more, registers on the default EventBus and
 * sends the first query. The reply handler in query either replaces the items (page 1) or appends
 * them, then moves pageNum on. A ReFreshEvent changes the type filter and restarts at page 1. The
 * register call in setListener is matched by the unregister in onDestroy.
 */
package com.cyvaza.merchant.fragment.yeah;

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
import com.cyvaza.merchant.adapter.YeahSaleAdapter;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GoodsVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnSaleFragment extends BaseFragment {

    @ViewInject(R.id.cl_list)
    private CustomRecyclerView cl_list;

    private YeahSaleAdapter adapter;

    /**
     * Next page to request, counted from 1; pull-to-refresh and filter events reset it to 1, and
     * only a successful reply moves it forward.
     */
    private int pageNum = 1;
    /**
     * Sent as goods_type; it starts at 0 and only onEventMainThread changes it.
     */
    private int goods_type = 0;
    /**
     * Replaced in setListener by the value from the arguments; this initial 1 only holds until
     * then.
     */
    private int  goods_status  = 1 ;
    /**
     * The status goes into the argument bundle so that setListener can read it back; YeahFragment
     * passes 1 and 2 for its two tabs.
     */
    public static OnSaleFragment instance(int  goods_status ){
        OnSaleFragment frg = new OnSaleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods_status" , goods_status);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_yeah_on_sale;
    }

    @Override
    protected void setListener() {

        EventBus.getDefault().register(this);

        // Unboxes the Integer stored by instance, so the fragment relies on having been built
        // through that factory.
        goods_status  = (Integer) getArguments().getSerializable("goods_status");
        adapter = new YeahSaleAdapter(activity, new ArrayList());
        cl_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        cl_list.setLayoutManager(new LinearLayoutManager(activity));
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));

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

        // First load, with pageNum still 1, so the reply clears the adapter before adding.
        query();

    }

    private void query() {
        // a load-more may ask for a page before the reply for it came: each reply is for the page it asked for
        final int page = pageNum;
        PostParams postParams = new PostParams();
        postParams.put("token",new SpUtil(activity,"merchant_sp").getStringValue("yeah_token"));
        postParams.put("goods_status" ,  goods_status+"");
        postParams.put("goods_type" ,  goods_type+"");
        postParams.put("page",  pageNum + "");
        postParams.put("pagesize", "10");

        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/ShopGoods/goods_list", postParams, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                // Stops the refresh indicator whatever the reply holds, before it is parsed.
                cl_list.setRefreshing(false);

                RespVo<GoodsVo> vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (vo.isSuccess()) {

                    List<GoodsVo> data = vo.getListData(jsonObject, GoodsVo.class);

                    // A first-page reply replaces the list and turns load-more back on, since an
                    // earlier short page may have switched it off.
                    if(page ==1){
                        OnSaleFragment.this.adapter.removeAll();
                        cl_list.setCanLoadMore();
                    }

                    if (Utils.isEmpty(data)) {
                        cl_list.setNoMoreData();
                    } else {
                        // A page shorter than pagesize 10 counts as the last one. For example, 7
                        // items ends paging, while exactly 10 keeps load-more on even if the next
                        // page comes back empty.
                        if (data.size() < 10) {
                            cl_list.setNoMoreData();
                        } else {
                            cl_list.setCanLoadMore();
                        }
                        adapter.addItems(data);
                    }
                    if (page == 1) {
                        // Only the first page's data decides whether the empty placeholder shows;
                        // later pages never change it.
                        SimpleUtils.showNoneView(rootView, data);
                    }

                    // With page 2 requested, this sets 3, counted from the request and not from
                    // the current field.
                    pageNum = page + 1;
                } else {
                    // On a server-side failure pageNum stays put, so the next load asks for the
                    // same page.
                    activity.toast(vo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                cl_list.setRefreshing(false);
                // A network failure also leaves the page unchanged, and on page 1 it shows the
                // empty placeholder.
                if (pageNum == 1) {
                    SimpleUtils.showNoneView(rootView, null);
                }
            }
        });
    }

    // Filter chosen in the popup: the sent type is shifted by one for the request
    public void onEventMainThread(ReFreshEvent event){

        // For example, an event type of -1 gives goods_type 0, the starting filter, and type 5
        // gives 6.
        goods_type = event.getType()+1;
        // Restarting at page 1 makes the reply clear the current items instead of appending to
        // them.
        pageNum = 1 ;
        query();
    }

    @Override
    public void onDestroy() {
        // Matches the register in setListener, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Carries the filter chosen in YeahFragment's popup. Every OnSaleFragment registered on the
     * default bus receives it, so both tabs reload with the new type.
     */
    public static class  ReFreshEvent{
        private int type ;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
