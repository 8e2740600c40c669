/*
 * Shows a pull-to-refresh list of articles for a single article type. The type id is read with
 * getVo("0") when the screen starts; ClubCultureActivity opens this screen through
 * skip(ClubBookActivity.class, vo.getId()). The same id is posted to the list endpoint once at
 * start and again on every pull. A successful reply replaces the adapter's contents.
 */
package com.cyvaza.merchant.activity.find;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.ClubCultureListAdapter;
import com.cyvaza.merchant.vo.ClubCultureListVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 夜店秘籍
 */
public class ClubBookActivity extends SimpleActivity {
    private String text_type_id;
    private ClubCultureListAdapter adapter;

    @ViewInject(R.id.book_list)
    private CustomRecyclerView cl_list;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("夜店秘籍").back();

        // Kept in a field so that the refresh listener below re-queries the same type.
        text_type_id = (String) getVo("0");

        // The adapter starts empty and is filled only by query.
        adapter = new ClubCultureListAdapter(activity, new ArrayList<ClubCultureListVo>());
        cl_list.setRefreshHeaderMode(CustomRecyclerView.MODE_CLASSICDEFAULT_HEADER);
        cl_list.setLayoutManager(new LinearLayoutManager(activity));
        cl_list.setAdapter(adapter);
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));
        // A pull re-runs the same query, and getResp or doFailed then ends the refresh animation.
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout frame) {
                query(text_type_id);
            }
        });

        query(text_type_id);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_clubbook;
    }

    private void query(String text_type_id) {
        PostParams params = new PostParams();
        params.put("text_type_id", text_type_id);
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Discover/yeah_text_list", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                // Runs before the success check, so the pull indicator stops whether or not the
                // server reports success.
                cl_list.setRefreshing(false);
                RespVo<ClubCultureListVo> respVo=GsonTools.getVo(jsonObject.toString(),RespVo.class);
                if (respVo.isSuccess()){
                    List<ClubCultureListVo> data=respVo.getListData(jsonObject,ClubCultureListVo.class);
                    // Clears the list before adding, so a refresh replaces items instead of
                    // appending them. A successful reply with no items therefore leaves the list
                    // empty. On a failure reply, the old items stay and only a toast is shown.
                    adapter.removeAll();
                    if (!Utils.isEmpty(data)){
                        adapter.addItems(data);
                    }
                }else{
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                // A network failure only stops the indicator and leaves the current items in
                // place.
                cl_list.setRefreshing(false);
            }
        });
    }
}
