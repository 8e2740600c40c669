/*
 * Sets up a list fragment for one type and routes both pull-to-refresh and EventBus refresh events
 * to query with a sift value. sift starts at 1 and is used for the first call and for
 * pull-to-refresh, while a RefreshEvent passes its own sift without storing it in the field. The
 * fragment registers with the default EventBus in setListener and unregisters in onDestroy. The
 * host must be a MyWalletRedActivity for the dialog cast.
 */
package com.cyvaza.merchant.fragment.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.mine.MyWalletRedActivity;
import com.cyvaza.merchant.adapter.MyWalletRedAdapter;
import com.cyvaza.merchant.vo.LotteryWinnerVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class MyWalletRedFragment extends BaseFragment {

    @ViewInject(R.id.cl_list)
    private CustomRecyclerView cl_list;
    private int type;
    private MyWalletRedAdapter adapter;
    /**
     * The sift value for the first query and for pull-to-refresh; events never update it.
     */
    private int sift=1;

    public static MyWalletRedFragment newInstance(int type) {
        MyWalletRedFragment fragment = new MyWalletRedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setListener() {
        EventBus.getDefault().register(this);
        // Read back with getSerializable and unboxed, matching how newInstance stores it.
        type = (Integer) getArguments().getSerializable("type");
        adapter = new MyWalletRedAdapter(activity, new ArrayList<LotteryWinnerVo>());
        cl_list.setAdapter(adapter);
        cl_list.enableDefaultSwipeRefresh(false);
        cl_list.setLayoutManager(new LinearLayoutManager(activity));
        cl_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
        cl_list.mRecyclerView.setBackgroundColor(Color.parseColor("#000000"));

        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout ptrFrameLayout) {
                query(sift);
            }
        });

        ((MyWalletRedActivity) activity).showDialog();
        query(sift);
    }

    private void query(int sift) {
    }


    /**
     * The event's value is passed straight through, so an event posted without calling setSift
     * gives 0.
     */
    public void onEventMainThread(RefreshEvent event) {
        query(event.getSift());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Carries the sift value for the next query; the field stays 0 until setSift is called.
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

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_my_gifts;
    }
}
