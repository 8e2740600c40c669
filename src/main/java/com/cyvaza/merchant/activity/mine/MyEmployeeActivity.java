/*
 * Shows the merchant's employees in a pull-to-refresh list fetched with the stored token. The
 * first load shows a progress dialog, while pulls rely on the list's own refresh indicator. Both
 * paths go through query, which replaces every adapter item on success. The activity stays
 * registered on the default EventBus for its lifetime, so a DeleteEvent posted elsewhere removes
 * the item at its position on the main thread.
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
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.EmployeeAdapter;
import com.cyvaza.merchant.vo.EmployeeVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyEmployeeActivity extends SimpleActivity {

    @Override
    public void initBusiness() {
        // Registers the activity as a subscriber; this is balanced by the unregister call in
        // onDestroy.
        EventBus.getDefault().register(activity);
        new TitleBar(activity).setTitle("我的员工").back();
        adapter = new EmployeeAdapter(activity, new ArrayList<EmployeeVo>());
        beer_list.setAdapter(adapter);
        beer_list.enableDefaultSwipeRefresh(false);
        beer_list.setLayoutManager(new LinearLayoutManager(activity));
        beer_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        beer_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                query();
            }

        });
        // The dialog is shown only for the initial load; refresh pulls call query without it, and
        // the dismiss in the callbacks then has nothing to close.
        showDialog();
        query();
    }

    private void query() {
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/worker_list", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                // The dialog and refresh indicator are cleared before the response is parsed, so
                // both stop whether the request succeeds or fails.
                dismissDialog();
                beer_list.setRefreshing(false);
                RespVo<EmployeeVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    // Old items are cleared only on success, so a failed response keeps the
                    // current list. The tips view is shown only when the new list is empty.
                    adapter.removeAll();
                    List<EmployeeVo> data = respVo.getListData(jsonObject, EmployeeVo.class);
                    iv_tips.setVisibility(Utils.isEmpty(data) ? View.VISIBLE : View.GONE);
                    adapter.addItems(data);
                } else
                    activity.toast(respVo.getFailedMsg());
            }

            @Override
            public void doFailed() {
                dismissDialog();
                beer_list.setRefreshing(false);
                toast("获取员工列表失败");
            }
        });
    }

    @ViewInject(R.id.beer_list)
    private CustomRecyclerView beer_list;
    private EmployeeAdapter adapter;
    @ViewInject(R.id.iv_tips)
    private TextView iv_tips;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_my_beer;
    }

    /**
     * Carries the adapter position of an employee to remove; it must match the adapter's current
     * order at the moment the event is handled.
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
     * EventBus finds this handler by its onEventMainThread name and calls it on the UI thread,
     * where changing the adapter is allowed.
     */
    public void onEventMainThread(DeleteEvent delevent) {
        adapter.remove(delevent.getPosition());
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no further events reach the destroyed
        // activity.
        EventBus.getDefault().unregister(activity);
        super.onDestroy();
    }
}
