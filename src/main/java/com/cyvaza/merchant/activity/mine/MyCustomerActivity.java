/*
 * Lists the merchant's customers page by page, in one of two orders chosen from a drop-down. query
 * posts the session token, sort type, page number and a fixed page size of 10. On success it
 * either replaces the list (page 1) or appends to it, then advances pageNum. Pull-to-refresh,
 * load-more and the two drop-down choices all go through query. Refresh and a new sort first reset
 * pageNum to 1, so the next response clears the adapter. The drop-down PopupWindow is built on
 * first use and reused afterwards.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.MyCustomerAdapter;
import com.cyvaza.merchant.vo.CustomerVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCustomerActivity extends SimpleActivity {
    @ViewInject(R.id.beer_list)
    private CustomRecyclerView beer_list;
    private MyCustomerAdapter adapter;
    @ViewInject(R.id.iv_tips)
    private TextView iv_tips;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    private View popupGuys;
    private PopupWindow popupWindowGuys;
    /**
     * Sort order sent as customer_type, either 1 or 2; it is changed only from the drop-down.
     */
    private int type = 1;
    /**
     * Next page to request, counted from 1. It is raised only after a successful response, so a
     * failed page is requested again on the next load.
     */
    private int pageNum = 1;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("我的客户").back().showImg(R.drawable.icon_homepage_sift,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGuysWindow();
                    }
                });
        adapter = new MyCustomerAdapter(activity, new ArrayList<CustomerVo>());
        beer_list.addFooter(adapter);
        beer_list.setAdapter(adapter);
        beer_list.enableDefaultSwipeRefresh(false);
        beer_list.setLayoutManager(new LinearLayoutManager(activity));
        beer_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        beer_list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // This guard stops scrolling to the end from sending more requests once
                // setNoMoreData has been called.
                if (beer_list.canLoadMore()) {//先判断能否加载
                    query();
                }
            }
        });
        beer_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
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
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("customer_type", type + "");//1 累计消费 2 时间
        params.put("page", pageNum + "");
        params.put("pagesize", "10");
        showDialog();
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/my_customer", params, new
                RespJSONObjectListener(activity) {
                    @Override
                    public void getResp(JSONObject jsonObject) {
                        dismissDialog();
                        // The refresh spinner is stopped on both outcomes, before parsing.
                        beer_list.setRefreshing(false);
                        RespVo<CustomerVo> respVo = GsonTools.getVo(jsonObject.toString(),
                                RespVo.class);
                        if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                            List<CustomerVo> data = respVo.getListData(jsonObject, CustomerVo
                                    .class);
                            // Page 1 clears the old rows and re-enables loading, which covers both
                            // refresh and a change of sort. The empty-state tip changes only here,
                            // so later empty pages leave it hidden.
                            if (pageNum == 1) {
                                adapter.removeAll();
                                beer_list.setCanLoadMore();
                                if (Utils.isEmpty(data)) {
                                    iv_tips.setVisibility(View.VISIBLE);
                                } else {
                                    iv_tips.setVisibility(View.GONE);
                                }
                            }
                            if (Utils.isEmpty(data)) {
                                beer_list.setNoMoreData();
                            } else {
                                // A short page ends paging. Example: 25 customers give pages of
                                // 10, 10 and 5; the third sets no more data and pageNum becomes 4.
                                // With exactly 20, the third request returns nothing and ends
                                // paging without adding rows.
                                if (data.size() < 10) {
                                    beer_list.setNoMoreData();
                                } else {
                                    beer_list.setCanLoadMore();
                                }
                                adapter.addItems(data);
                            }
                            pageNum++;
                        } else {
                            // pageNum is not advanced here, so the same page is retried.
                            activity.toast(respVo.getFailedMsg());
                        }
                    }

                    @Override
                    public void doFailed() {
                        dismissDialog();
                        beer_list.setRefreshing(false);
                        toast("获取客户列表失败");
                    }
                });
    }

    private void showGuysWindow() {
        // Built once and cached in popupGuys and popupWindowGuys; later calls only toggle it.
        if (popupGuys == null) {
            popupGuys = activity.makeView(R.layout.customer_popup_dialog);
            // The popup takes two fifths of the screen width, for example 432 px on a 1080 px
            // screen.
            int w = AppUtils.getWidth(activity) * 2 / 5;
            popupWindowGuys = new PopupWindow(popupGuys, w, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            // Being focusable and outside-touchable, with a background drawable, together let a
            // tap outside close the popup.
            popupWindowGuys.setFocusable(true);
            popupWindowGuys.setOutsideTouchable(true);
            popupWindowGuys.setOutsideTouchable(true);
            popupWindowGuys.setBackgroundDrawable(new BitmapDrawable());
            popupWindowGuys.setAnimationStyle(R.style.AnimationPreview);
            LinearLayout window = (LinearLayout) popupGuys.findViewById(R.id.ll_window);
            TextView tv_default = (TextView) popupGuys.findViewById(R.id.tv_default);
            tv_default.setText("累计消费");
            TextView tv_boy = (TextView) popupGuys.findViewById(R.id.tv_boy);
            tv_boy.setText("时间");
            // Each choice closes the popup and restarts from page 1 with its sort type, so the
            // response replaces the list.
            tv_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowGuys.dismiss();
                    type = 1;
                    pageNum = 1;
                    query();
                }
            });
            tv_boy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowGuys.dismiss();
                    type = 2;
                    pageNum = 1;
                    query();
                }
            });
            // Tapping the popup's container closes it without changing the sort.
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowGuys.dismiss();
                }
            });
        }
        // A second tap on the title icon closes an open popup. Otherwise the popup drops below
        // iv_right, shifted 200 px left.
        if (popupWindowGuys.isShowing()) {
            popupWindowGuys.dismiss();
        } else {
            popupWindowGuys.showAsDropDown(iv_right, -200, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_my_beer;
    }
}
