/*
 * Lists the user's gifts. The gift kind (type) is fixed at creation, while the filter (sift) can
 * change later. newInstance() stores both in the arguments, and setListener() reads them, wires
 * the adapter and pull-to-refresh, and loads once. A query picks one of two endpoints by type and
 * sends the token and sift. On success it sets the adapter's sift before replacing the rows. A
 * RefreshEvent switches sift and reloads, and later pull-to-refresh calls keep the new value.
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
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.mine.MyGiftsActivity;
import com.cyvaza.merchant.adapter.MyGiftsAdapter;
import com.cyvaza.merchant.vo.MyGiftVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyGiftsFragment extends BaseFragment {
    @ViewInject(R.id.gifts_list)
    private CustomRecyclerView gifts_list;

    private MyGiftsAdapter adapter;
    /**
     * type picks the endpoint. sift is sent as the "type" request parameter and also given to the
     * adapter.
     */
    private int type, sift = MyGiftsActivity.TYPE_GET_GIFT;

    /**
     * Uses TYPE_GET_GIFT as the default sift.
     */
    public static MyGiftsFragment newInstance(int type) {
        return newInstance(type, MyGiftsActivity.TYPE_GET_GIFT);
    }

    public static MyGiftsFragment newInstance(int type, int sift) {
        MyGiftsFragment fragment = new MyGiftsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        bundle.putSerializable("sift", sift);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void setListener() {
        EventBus.getDefault().register(this);
        type = (int)getArguments().getSerializable("type");
        sift = (int)getArguments().getSerializable("sift");
        adapter = new MyGiftsAdapter(activity, new ArrayList<MyGiftVo>(), type, sift);

        gifts_list.setAdapter(adapter);
        gifts_list.enableDefaultSwipeRefresh(false);
        gifts_list.setLayoutManager(new LinearLayoutManager(activity));
        gifts_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        gifts_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));
        gifts_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout ptrFrameLayout) {
                // Reads the sift field at refresh time, so it follows any change made by a
                // RefreshEvent.
                query(sift);
            }
        });
        query(sift);
    }

    /**
     * The parameter shadows the field, and the callback uses this captured value. The adapter
     * therefore gets the sift that was actually requested, even if the field changes while the
     * request is in flight.
     */
    private void query(final int sift) {
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        String url;
        // Any type other than TYPE_ENTITY_GIFT uses the virtual-gift endpoint.
        if (type == MyGiftsActivity.TYPE_ENTITY_GIFT) {
            url = "https://203.0.113.10/shop/User/my_entity_gift";
        } else {
            url = "https://203.0.113.10/shop/User/my_virtual_gift";
        }
        params.put("type", sift+"");
        HttpUtils.postJSONObject(activity, url, params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                gifts_list.setRefreshing(false);
                RespVo<MyGiftVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // The list is replaced only when both the outer status and the inner result report
                // success; otherwise the old rows stay and a message is toasted.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    // Set before the rows are replaced, so the adapter holds the filter that
                    // matches the new data.
                    adapter.setSift(sift);
                    adapter.removeAll();
                    List<MyGiftVo> data = respVo.getListData(jsonObject, MyGiftVo.class);
                    adapter.addItems(data);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                gifts_list.setRefreshing(false);
            }
        });
    }


    /**
     * Stores the new filter in the field, so later pull-to-refresh calls use it too.
     */
    public void onEventMainThread(RefreshEvent event) {
        sift = event.getSift();
        query(sift);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_my_gifts;
    }

    /**
     * The receiver reads sift from this event. It is 0 unless setSift() was called before posting.
     */
    public static class RefreshEvent {
        private int sift;

        public int getSift() {
            return sift;
        }

        public void setSift(int sift) {
            this.sift = sift;
        }
    }
}
