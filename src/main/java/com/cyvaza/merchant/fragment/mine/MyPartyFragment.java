/*
 * Shows the user's parties of one sponsor type and reloads them whenever a RefreshEvent is posted
 * on the default EventBus. setListener registers the fragment, reads the type, sets up a list with
 * swipe refresh disabled and runs the first query; onDestroy unregisters. Each accepted response
 * replaces the whole list, and there is no paging. The host must be a MyPartyActivity, because the
 * callbacks cast it to manage the dialog.
 */
package com.cyvaza.merchant.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.mine.MyPartyActivity;
import com.cyvaza.merchant.adapter.MyPartyAdapter;
import com.cyvaza.merchant.vo.PartyVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPartyFragment extends BaseFragment {

    @ViewInject(R.id.party_list)
    private CustomRecyclerView party_list;

    private MyPartyAdapter adapter;
    private String type = "";

    public static MyPartyFragment newInstance(String type) {
        MyPartyFragment fragment = new MyPartyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setListener() {
        // Registered here and unregistered in onDestroy. With greenrobot EventBus,
        // onEventMainThread is the subscriber method and is called on the main thread.
        EventBus.getDefault().register(this);
        type = getArguments().getString("type");
        adapter = new MyPartyAdapter(activity, new ArrayList<>());
        party_list.setAdapter(adapter);
        party_list.enableDefaultSwipeRefresh(false);
        party_list.setLayoutManager(new LinearLayoutManager(activity));
        party_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        query();
    }

    private void query() {
        PostParams postParams = new PostParams();
        postParams.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        postParams.put("sponsor_type", type);
        // The progress dialog is shown only for type "2", but both callbacks dismiss it for every
        // type.
        if (type.equals("2"))
            ((MyPartyActivity) activity).showDialog();
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Sponsor/my_user_sponsor", postParams, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                ((MyPartyActivity) activity).dismissDialog();
                party_list.setRefreshing(false);
                RespVo<PartyVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (!respVo.isSuccess() || !respVo.getRes().isSuccessResp()) {
                    activity.toast(respVo.getFailedMsg());
                    return;
                }
                // Old rows are cleared only after the success check passes, so a rejected response
                // keeps the previous list on screen.
                adapter.removeAll();
                List<PartyVo> list = respVo.getListData(jsonObject, PartyVo.class);
                adapter.addItems(list);


            }

            @Override
            public void doFailed() {
                ((MyPartyActivity) activity).dismissDialog();
                // A network failure keeps the old rows and shows a fixed failure toast.
                activity.toast("获取派对失败");
            }
        });
    }

    /**
     * Every registered MyPartyFragment receives each posted RefreshEvent and reloads, whatever its
     * type.
     */
    public void onEventMainThread(RefreshEvent event) {
        query();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * An empty marker class; its type alone routes the event to onEventMainThread.
     */
    public static class RefreshEvent {
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_my_party;
    }
}
