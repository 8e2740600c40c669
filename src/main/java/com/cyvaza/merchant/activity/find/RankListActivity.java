/*
 * Shows three rankings in a swipeable ViewPager. Each page is a RankListFragment built for one
 * type code. The tab icons above the pager mirror the current page: changeBtn repaints them, and
 * the page-change listener calls it on every page selection. Tapping an icon only moves the pager,
 * and that move then triggers the same repaint. The repaint is also called once at start for the
 * first page.
 */
package com.cyvaza.merchant.activity.find;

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
import com.cyvaza.merchant.fragment.find.RankListFragment;
import com.cyvaza.merchant.widget.TitleBar;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class RankListActivity extends SimpleActivity {
    /**
     * Type codes passed to RankListFragment.instance; pages 0, 1 and 2 carry types 1, 2 and 3 in
     * that order.
     */
    public static final int TYPE_TUHAO=1;//土豪
    public static final int TYPE_RENQI=2;//人气
    public static final int TYPE_SHANGJIA=3;//商家

    @ViewInject(R.id.tv_tab1)
    private TextView tv_tab1;
    @ViewInject(R.id.tv_tab2)
    private TextView tv_tab2;
    @ViewInject(R.id.tv_tab3)
    private TextView tv_tab3;
    @ViewInject(R.id.iv_tab1)
    private ImageView iv_tab1;
    @ViewInject(R.id.iv_tab2)
    private ImageView iv_tab2;
    @ViewInject(R.id.iv_tab3)
    private ImageView iv_tab3;
    @ViewInject(R.id.vp_pager)
    private ViewPager vp_pager;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("排行榜").back();
        // The order of this list sets the page indexes that changeBtn and the tab handlers rely
        // on.
        ArrayList<FragmentVo> pageVo = new ArrayList<>();
        pageVo.add(new FragmentVo(RankListFragment.instance(TYPE_TUHAO), "土豪榜"));
        pageVo.add(new FragmentVo(RankListFragment.instance(TYPE_RENQI), "人气榜"));
        pageVo.add(new FragmentVo(RankListFragment.instance(TYPE_SHANGJIA), "商家榜"));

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

        // Called by hand because the listener is not told about the page shown initially, so
        // without this no tab would start highlighted.
        changeBtn(0);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_rank_list;
    }

    /**
     * Resets all three tabs to white text and their "_2" icons, then highlights only the tab at
     * position with #7bffff and its "_1" icon. For example, position 1 lights tab 2 alone. Any
     * position outside 0 to 2 leaves every tab unhighlighted.
     */
    private void changeBtn(int position) {
        tv_tab1.setTextColor(Color.parseColor("#ffffff"));
        tv_tab2.setTextColor(Color.parseColor("#ffffff"));
        tv_tab3.setTextColor(Color.parseColor("#ffffff"));

        iv_tab1.setImageResource(R.drawable.icon_information_2);
        iv_tab2.setImageResource(R.drawable.icon_friend_2);
        iv_tab3.setImageResource(R.drawable.icon_prize_2);

        if (position==0){
            tv_tab1.setTextColor(Color.parseColor("#7bffff"));
            iv_tab1.setImageResource(R.drawable.icon_information_1);
        }else if (position==1){
            tv_tab2.setTextColor(Color.parseColor("#7bffff"));
            iv_tab2.setImageResource(R.drawable.icon_friend_1);
        }else if (position==2){
            tv_tab3.setTextColor(Color.parseColor("#7bffff"));
            iv_tab3.setImageResource(R.drawable.icon_prize_1);
        }
    }

    /**
     * Only the icons are clickable; the highlight follows through onPageSelected rather than being
     * set here.
     */
    @OnClick(R.id.iv_tab1)
    void tab1(View view) {
        vp_pager.setCurrentItem(0);
    }

    @OnClick(R.id.iv_tab2)
    void tab2(View view) {
        vp_pager.setCurrentItem(1);
    }

    @OnClick(R.id.iv_tab3)
    void tab3(View view) {
        vp_pager.setCurrentItem(2);
    }
}
