/*
 * Shows the users for a club in a three-column grid with pull-to-refresh. initBusiness wires the
 * list and a title bar, then calls query. query POSTs the club id, and on success replaces the
 * adapter's items and puts the count in the title. The success, error and network-failure paths
 * all stop the refresh indicator and dismiss the dialog.
 */
package com.cyvaza.merchant.activity.yeah;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.ClubFriendsAdapter;
import com.cyvaza.merchant.vo.ClubPeopleVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClubFriendsActivity extends SimpleActivity {

    @ViewInject(R.id.club_friends_list)
    private CustomRecyclerView cl_list;
    private String clubid = "";
    private ClubFriendsAdapter adapter;
    /**
     * Kept as a field so that query can retitle the bar with the user count after each load.
     */
    private TitleBar titleBar;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_club_friends;
    }

    @Override
    public void initBusiness() {
        clubid = (String) getVo("0");
        adapter = new ClubFriendsAdapter(activity, new ArrayList<ClubPeopleVo>());
        titleBar = new TitleBar(activity).setTitle("夜店伙伴").back();
        cl_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        cl_list.setLayoutManager(new GridLayoutManager(activity, 3));
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                // A pull refresh reruns the same request without showing the dialog; dismissDialog
                // still runs afterwards.
                query();
            }
        });
        showDialog();
        query();
    }

    private void query() {
        PostParams params = new PostParams();
        params.put("commer_id", clubid);
        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Commer/people_want_come", params, new RespJSONObjectListener(activity) {

            @Override
            public void getResp(JSONObject obj) {
                // Stops the pull indicator before parsing, whatever the outcome.
                cl_list.setRefreshing(false);
                RespVo<ClubPeopleVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess()) {
                    List<ClubPeopleVo> data = respVo.getListData(obj, ClubPeopleVo.class);
                    // Clearing first makes a refresh replace the list rather than append to it. On
                    // an empty result the title is not updated: if the last load had 5 users, the
                    // grid empties but the title still reads (5).
                    adapter.removeAll();
                    if (!Utils.isEmpty(data)) {
                        // For example, 12 returned users give a title ending in "(12)".
                        titleBar.setTitle("今晚想来的用户 (" + data.size() + ")");
                        adapter.addItems(data);
                    }
                } else {
                    // A server-side error shows its message and leaves the previous items in the
                    // grid.
                    activity.toast(respVo.getFailedMsg());
                }
                ((ClubFriendsActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                // A network failure leaves the current items and title untouched.
                cl_list.setRefreshing(false);
                ((ClubFriendsActivity) activity).dismissDialog();
            }
        });
    }

}
