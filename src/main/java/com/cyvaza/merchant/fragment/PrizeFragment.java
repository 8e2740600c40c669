/*
 * Hosts three lottery list pages in a ViewPager, with a row of three text tabs and an add button
 * that opens LotteryAddActivity. Each page is a LotteryFragment created with argument 1, 2 or 3
 * and shown under the label in progress, unpublished or ended. Tab clicks only move the pager. The
 * page-change listener then calls changeBtn, so the highlight follows the selected page whether it
 * was reached by a click or by a swipe.
 */
package com.cyvaza.merchant.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obdatia.networkapp.adapter.FragPagerAdapter;
import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.fragment.FragmentVo;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.lottery.LotteryAddActivity;
import com.cyvaza.merchant.fragment.lottery.LotteryFragment;

import java.util.ArrayList;

public class PrizeFragment extends BaseFragment {
    @ViewInject(R.id.tv_tab3)
    private TextView tv_tab3;
    @ViewInject(R.id.tv_guys)
    private TextView tv_guys;
    @ViewInject(R.id.tv_club)
    private TextView tv_club;
    @ViewInject(R.id.vp_prize_pager)
    private ViewPager vp_pager;

    @ViewInject(R.id.tv_add)
    private TextView tv_add;


    @Override
    protected void setListener() {

        ArrayList<FragmentVo> pageVo = new ArrayList<>();
        // This page order fixes the tab mapping, whatever the view names suggest: tv_guys selects
        // page 0, tv_club page 1 and tv_tab3 page 2.
        pageVo.add(new FragmentVo(LotteryFragment.instance(1), "进行中"));
        pageVo.add(new FragmentVo(LotteryFragment.instance(2), "未发布"));
        pageVo.add(new FragmentVo(LotteryFragment.instance(3), "已结束"));
        FragPagerAdapter adapter = new FragPagerAdapter(activity.getSupportFragmentManager(), pageVo);
        vp_pager.setAdapter(adapter);
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeBtn(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Setting the adapter does not trigger onPageSelected for page 0, so the first highlight
        // is set here.
        changeBtn(0);
    }

    @OnClick(R.id.tv_guys)
    void tab1(View view) {
        vp_pager.setCurrentItem(0);
    }

    @OnClick(R.id.tv_club)
    void tab2(View view) {
        vp_pager.setCurrentItem(1);
    }

    @OnClick(R.id.tv_tab3)
    void tab3(View view) {
        vp_pager.setCurrentItem(2);
    }

    @OnClick(R.id.tv_add)
    void add(View view) {
        activity.skip(LotteryAddActivity.class);
    }

    /**
     * Gives the selected tab black text and the navigation background, and sets the other two to
     * #7bffff text with background resource 0, which removes their background. Any position other
     * than 0 or 1 falls to the last branch and highlights tv_tab3.
     */
    private void changeBtn(int position) {
        if (position == 0) {
            tv_guys.setTextColor(Color.parseColor("#000000"));
            tv_club.setTextColor(Color.parseColor("#7bffff"));
            tv_tab3.setTextColor(Color.parseColor("#7bffff"));
            tv_guys.setBackgroundResource(R.drawable.icon_navigation_1);
            tv_club.setBackgroundResource(0);
            tv_tab3.setBackgroundResource(0);

        } else if (position == 1) {
            tv_club.setTextColor(Color.parseColor("#000000"));
            tv_guys.setTextColor(Color.parseColor("#7bffff"));
            tv_tab3.setTextColor(Color.parseColor("#7bffff"));
            tv_club.setBackgroundResource(R.drawable.icon_navigation_1);
            tv_guys.setBackgroundResource(0);
            tv_tab3.setBackgroundResource(0);
        } else {
            tv_tab3.setTextColor(Color.parseColor("#000000"));
            tv_guys.setTextColor(Color.parseColor("#7bffff"));
            tv_club.setTextColor(Color.parseColor("#7bffff"));
            tv_tab3.setBackgroundResource(R.drawable.icon_navigation_1);
            tv_guys.setBackgroundResource(0);
            tv_club.setBackgroundResource(0);
        }

    }


    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_prize;
    }
}
