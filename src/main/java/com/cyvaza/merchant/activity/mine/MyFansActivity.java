/*
 * Shows the merchant's fans in a paged, pull-to-refresh list and lets the user pick some or all of
 * them for a publicity message. initBusiness wires up the title bar, the list and EventBus, then
 * query loads pages of ten rows; pageNum is shared between refresh, load-more and the response
 * handler. When a publicity id was passed in, the title button and select-all post straight to the
 * send_publicity endpoint. Otherwise they hand the chosen ids to MyPublicityActivity and close.
 * DeleteEvent posts remove single rows while the activity is registered.
 */
package com.cyvaza.merchant.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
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
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.FansAdapter;
import com.cyvaza.merchant.vo.FansVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFansActivity extends SimpleActivity {

    @ViewInject(R.id.beer_list) private CustomRecyclerView beer_list;
    @ViewInject(R.id.iv_tips) private TextView iv_tips;
    @ViewInject(R.id.iv_select_all) private ImageView iv_select_all;
    private FansAdapter adapter;
    /**
     * Publicity id read from the value passed under key "0"; a non-empty id switches the screen
     * into send mode.
     */
    private String public_id;
    /**
     * Label of the right-hand button, either "下一步" or "发送". The click handlers compare it against
     * "发送" to choose send mode, so a change to either literal must be mirrored there.
     */
    String title = "下一步";
    /**
     * Fan id list used by the select-all dialog; "-1" makes the request use send_type "1" instead
     * of "0".
     */
    private String ids = "-1";
    /**
     * Next page to request, starting at 1. It advances only after a successful response, so a
     * failed load asks for the same page again.
     */
    private int pageNum = 1;

    @Override
    public void initBusiness() {
        public_id = (String) getVo("0");
        if (!Utils.isEmpty(public_id)) title = "发送";
        // Registered here and unregistered in onDestroy, so onEventMainThread receives DeleteEvent
        // between those two points.
        EventBus.getDefault().register(activity);
        new TitleBar(activity).setTitle("我的粉丝").back().showRight(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is assigned further down, but this code runs only on a click, after
                // initBusiness has finished. An empty selection stops here with a prompt.
                if (Utils.isEmpty(adapter.getSelectIds())) {
                    toast("请选择粉丝");
                    return;
                }
                // Send mode posts the selection with the received publicity id; the other mode
                // passes the ids to MyPublicityActivity and closes this screen.
                if (title.equals("发送")) {
                    sendMsg(adapter.getSelectIds(), public_id);
                } else {
                    skip(MyPublicityActivity.class, adapter.getSelectIds());
                    finish();
                }
            }
        });
        adapter = new FansAdapter(activity, new ArrayList<FansVo>());
        beer_list.addFooter(adapter);
        beer_list.setAdapter(adapter);
        // The built-in swipe refresh is off; refreshing goes through the custom listener below.
        beer_list.enableDefaultSwipeRefresh(false);
        beer_list.setLayoutManager(new LinearLayoutManager(activity));
        beer_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        beer_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                // a refresh reloads from the first page
                pageNum = 1;
                query();
            }
        });
        beer_list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Guarded by canLoadMore, which query toggles with setCanLoadMore and
                // setNoMoreData.
                if (beer_list.canLoadMore()) query();
            }
        });
        query();
    }

    /**
     * Requests page pageNum of the fan list, ten rows at a time, using the token stored in the
     * merchant_sp preferences. Both callbacks clear the loading dialog and the refresh indicator.
     */
    private void query() {
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("page", pageNum + "");
        params.put("pagesize", "10");
        showDialog();
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/my_fans", params,
                new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                dismissDialog();
                beer_list.setRefreshing(false);
                RespVo<FansVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    List<FansVo> data = respVo.getListData(jsonObject, FansVo.class);
                    // On the first page, old rows are dropped and load-more is reset. Then either
                    // the empty tip or the select-all button is shown.
                    if (pageNum == 1) {
                        adapter.removeAll();
                        beer_list.setCanLoadMore();
                        if (Utils.isEmpty(data)) {
                            iv_tips.setVisibility(View.VISIBLE);
                        } else {
                            iv_select_all.setVisibility(View.VISIBLE);
                            iv_tips.setVisibility(View.GONE);
                        }
                    }
                    if (Utils.isEmpty(data)) {
                        beer_list.setNoMoreData();
                    } else {
                        // A page shorter than pagesize is the last one. For example, page 1
                        // returns 10 rows, so load-more stays on and pageNum becomes 2. Page 2
                        // then returns 4 rows, so setNoMoreData is called and pageNum becomes 3.
                        if (data.size() < 10) {
                            beer_list.setNoMoreData();
                        } else {
                            beer_list.setCanLoadMore();
                        }
                        adapter.addItems(data);
                    }
                    pageNum ++;
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                dismissDialog();
                beer_list.setRefreshing(false);
                toast("获取粉丝列表失败");
            }
        });
    }

    /**
     * Carries the adapter position to remove; onEventMainThread below handles it.
     */
    public static class DeleteEvent {
        private int position;

        public DeleteEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * EventBus delivers DeleteEvent to this method on the main thread, where adapter changes have
     * to happen.
     */
    public void onEventMainThread(DeleteEvent event) {
        adapter.remove(event.getPosition());
    }

    /**
     * Marks every row as selected first. In send mode it asks for confirmation before sending.
     * Otherwise it waits one second, then opens MyPublicityActivity with "-1" and closes.
     */
    @OnClick(R.id.iv_select_all) void selectAll(View view) {
        adapter.selectAll();
        if (title.equals("发送")) {
            new AlertDialog.Builder(activity).setMessage("对全部粉丝发送宣传信息？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PostParams params = new PostParams();
                            params.put("fans_ids", ids);
                            params.put("publicity_id", public_id);
                            params.put("token", new SpUtil(activity, "merchant_sp")
                                    .getStringValue("yeah_token"));
                            // ids still holds its initial "-1" at this point, so this request goes
                            // out with send_type "1".
                            if ("-1".equals(ids)) {
                                params.put("send_type", "1");
                            } else {
                                params.put("send_type", "0");
                            }
                            HttpUtils.postJSONObject(activity,
                                    "https://203.0.113.10/shop/My/send_publicity", params,
                                    new RespJSONObjectListener(activity) {
                                        @Override
                                        public void getResp(JSONObject jsonObject) {
                                            RespVo respVo = GsonTools.getVo(
                                                    jsonObject.toString(), RespVo.class);
                                            if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                                                activity.toast("宣传信息已发送");
                                                // Unlike sendMsg, a successful send from this dialog
                                                // also closes the screen.
                                                finish();
                                            } else {
                                                activity.toast("发送失败");
                                            }
                                        }

                                        @Override
                                        public void doFailed() {
                                            activity.toast("发送失败");
                                        }
                                    });
                        }
                    }).setNegativeButton("否", null).show();
            return;
        }
        // Handler() binds to the looper of the current thread, which is the UI thread inside a
        // click callback, so the Runnable runs there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                skip(MyPublicityActivity.class, "-1");
                finish();
            }
        }, 1000);
    }

    /**
     * Sends the publicity id to the given fan ids; "-1" selects send_type "1" and any other string
     * selects "0". The screen stays open afterwards, and the loading dialog is dismissed on both
     * success and failure.
     */
    private void sendMsg(String ids, String id) {
        showDialog();
        PostParams params = new PostParams();
        params.put("fans_ids", ids);
        params.put("publicity_id", id);
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        if ("-1".equals(ids)) {
            params.put("send_type", "1");
        } else {
            params.put("send_type", "0");
        }
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/send_publicity", params,
                new RespJSONObjectListener(activity) {
                    @Override
                    public void getResp(JSONObject jsonObject) {
                        dismissDialog();
                        RespVo respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                        if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                            activity.toast("宣传信息已发送");
                        } else {
                            activity.toast("发送失败");
                        }
                    }

                    @Override
                    public void doFailed() {
                        activity.toast("发送失败");
                        dismissDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initBusiness; without it EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(activity);
        super.onDestroy();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_my_beer;
    }

}
