/*
 * Shows the red-packet funds screen as two swipeable tabs, received and sent. Each tab is a
 * MyGiftsFragment built with MyGiftsActivity.TYPE_VIRTUAL_GIFT and one of the two direction
 * constants. Its position in fragmentList is its tab index. Tab-button clicks only move the pager;
 * the page-change listener then calls changeBtn to restyle the two headers, so swipes and clicks
 * share one highlighting path.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatia.networkapp.adapter.FragPagerAdapter;
import com.obdatia.networkapp.fragment.FragmentVo;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.mine.MyGiftsFragment;
import com.cyvaza.merchant.widget.TitleBar;

import java.util.ArrayList;

/**
 * 我的钱包-红包资金
 *
 */
public class MyWalletRedActivity extends SimpleActivity {

    /**
     * Direction codes passed to MyGiftsFragment: 1 goes with the received tab and 2 with the sent
     * tab.
     */
    public static final int TYPE_GIVE_RED = 2;
    public static final int TYPE_GET_RED = 1;

    @ViewInject(R.id.tv_tab1)
    private TextView tv_tab1;
    @ViewInject(R.id.tv_tab2)
    private TextView tv_tab2;
    @ViewInject(R.id.iv_tab1)
    private ImageView iv_tab1;
    @ViewInject(R.id.iv_tab2)
    private ImageView iv_tab2;

    @ViewInject(R.id.vp_pager)
    private ViewPager vp_pager;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_mywallet_red;
    }

    @Override
    public void initBusiness() {

        new TitleBar(activity).setTitle("红包资金").back();

        ArrayList<FragmentVo> fragmentList = new ArrayList<FragmentVo>();
        // List order fixes the tab index: this fragment is page 0 and the next one is page 1,
        // matching btn_tab1 and btn_tab2.
        fragmentList.add(new FragmentVo(MyGiftsFragment.newInstance(MyGiftsActivity.TYPE_VIRTUAL_GIFT, TYPE_GET_RED), "我收到的"));
        fragmentList.add(new FragmentVo(MyGiftsFragment.newInstance(MyGiftsActivity.TYPE_VIRTUAL_GIFT, TYPE_GIVE_RED), "我送出的"));

        FragPagerAdapter adapter = new FragPagerAdapter(activity.getSupportFragmentManager(), fragmentList);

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

        // Highlights the first tab at start, because registering the listener does not report the
        // page already shown.
        changeBtn(0);
    }

    @OnClick(R.id.btn_tab1)
    void tab1(View view) {
        // A page change fires onPageSelected, which restyles the tabs; tapping the tab already
        // shown changes nothing.
        vp_pager.setCurrentItem(0);
    }

    @OnClick(R.id.btn_tab2)
    void tab2(View view) {
        vp_pager.setCurrentItem(1);
    }


    /**
     * Resets both headers to white text and inactive icons, then marks only the tab at position;
     * any position other than 0 or 1 leaves both inactive.
     */
    private void changeBtn(int position) {
        tv_tab1.setTextColor(Color.parseColor("#ffffff"));
        tv_tab2.setTextColor(Color.parseColor("#ffffff"));
        iv_tab1.setImageResource(R.drawable.icon_information_2);
        iv_tab2.setImageResource(R.drawable.icon_friend_2);

        if (position == 0) {
            tv_tab1.setTextColor(Color.parseColor("#7bffff"));
            iv_tab1.setImageResource(R.drawable.icon_information_1);
        } else if (position == 1) {
            tv_tab2.setTextColor(Color.parseColor("#7bffff"));
            iv_tab2.setImageResource(R.drawable.icon_friend_1);
        }
    }

}
