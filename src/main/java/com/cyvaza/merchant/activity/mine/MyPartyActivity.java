/*
 * Shows two swipeable pages of MyPartyFragment under two tab text views, with a title bar whose
 * right button opens PublishPartyActivity. Tapping a tab sets the pager's current item, and
 * onPageSelected then calls changeBtn, so taps and swipes recolour the tabs the same way.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obdatia.networkapp.adapter.FragPagerAdapter;
import com.obdatia.networkapp.fragment.FragmentVo;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.mine.MyPartyFragment;
import com.cyvaza.merchant.widget.TitleBar;

import java.util.ArrayList;

public class MyPartyActivity extends SimpleActivity {

    @ViewInject(R.id.vp_pager)
    private ViewPager vp_pager;

    @ViewInject(R.id.tv_wait)
    private TextView tv_wait;

    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_my_party;
    }

    @Override
    public void initBusiness() {
        // The right button is registered before the pages are built, so it works even if the page
        // setup fails.
        new TitleBar(activity).back().setTitle("我的派对").showRight("发起", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(PublishPartyActivity.class);
            }
        });
        ArrayList<FragmentVo> pageVo = new ArrayList<>();
        // Page 0 gets the argument "2" and page 1 gets "1"; the tab handlers and changeBtn assume
        // this order.
        pageVo.add(new FragmentVo(MyPartyFragment.newInstance("2"), "我参与的"));
        pageVo.add(new FragmentVo(MyPartyFragment.newInstance("1"), "我发起的"));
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
        // Colours the first tab for the initial page, since no page change has fired the listener
        // yet.
        changeBtn(0);
    }

    @OnClick(R.id.tv_wait)
    void needPay(View view) {
        vp_pager.setCurrentItem(0);
    }

    @OnClick(R.id.tv_pay)
    void paid(View view) {
        vp_pager.setCurrentItem(1);
    }


    /**
     * The selected tab gets #7bffff and the other gets #ffffff. Any position other than 0 or 1
     * changes nothing, which with two pages cannot happen.
     */
    private void changeBtn(int position) {
        if (position == 0) {
            tv_wait.setTextColor(Color.parseColor("#7bffff"));
            tv_pay.setTextColor(Color.parseColor("#ffffff"));
        } else if (position == 1) {
            tv_pay.setTextColor(Color.parseColor("#7bffff"));
            tv_wait.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
