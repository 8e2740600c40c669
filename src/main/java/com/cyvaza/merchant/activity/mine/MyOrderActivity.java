/*
 * Shows the merchant's orders in four swipeable pages, each a MyOrderFragment built with one of
 * the type codes 1 to 4, under a row of four tab text views. Tapping a tab only sets the
 * ViewPager's current item, and the page-change listener then calls changeBtn, so taps and swipes
 * both reach the same highlight code. The page index is the one value that links the fragment
 * list, the click handlers and changeBtn, so the three must stay in the same order.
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
import com.cyvaza.merchant.fragment.mine.MyOrderFragment;

import java.util.ArrayList;

public class MyOrderActivity extends SimpleActivity {

    @ViewInject(R.id.tv_wait)
    private TextView tv_wait;

    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;

    @ViewInject(R.id.tv_finish)
    private TextView tv_finish;

    @ViewInject(R.id.tv_reback)
    private TextView tv_reback;

    @ViewInject(R.id.vp_pager)
    private ViewPager vp_pager;

    /**
     * Type codes passed to MyOrderFragment.instance; each page index is its code minus one, so
     * page 0 shows type 1 and page 3 shows type 4.
     */
    public static final int TYPE_ORDER_NOTPAY = 1;
    public static final int TYPE_ORDER_PAY = 2;
    public static final int TYPE_ORDER_CONSUME = 3;
    public static final int TYPE_ORDER_REFUND = 4;


    @Override
    public int setLayoutResID() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initBusiness() {
        // The order of these entries fixes the page indices used by the four click handlers and by
        // the branches of changeBtn; reordering the pages needs matching changes in both places.
        ArrayList<FragmentVo> pageVo = new ArrayList<>();
        pageVo.add(new FragmentVo(MyOrderFragment.instance(TYPE_ORDER_NOTPAY), "未支付"));
        pageVo.add(new FragmentVo(MyOrderFragment.instance(TYPE_ORDER_PAY), "已支付"));
        pageVo.add(new FragmentVo(MyOrderFragment.instance(TYPE_ORDER_CONSUME), "已消费"));
        pageVo.add(new FragmentVo(MyOrderFragment.instance(TYPE_ORDER_REFUND), "已退款"));
        FragPagerAdapter adapter = new FragPagerAdapter(activity.getSupportFragmentManager(), pageVo);
        vp_pager.setAdapter(adapter);
        // Only onPageSelected does work here; the other two callbacks are empty because the
        // interface requires them.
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
        // Highlights the first tab by hand, since no page change has happened yet to trigger
        // onPageSelected.
        changeBtn(0);
    }

    @OnClick(R.id.tv_wait)
    void needPay(View view) {
        // The highlight is not changed here; it follows when the pager reports the new page
        // through onPageSelected.
        vp_pager.setCurrentItem(0);
    }

    @OnClick(R.id.tv_pay)
    void paid(View view) {
        vp_pager.setCurrentItem(1);
    }

    @OnClick(R.id.tv_finish)
    void readyFinish(View view) {
        vp_pager.setCurrentItem(2);
    }

    @OnClick(R.id.tv_reback)
    void reBack(View view) {
        vp_pager.setCurrentItem(3);
    }


    /**
     * Each branch gives the selected tab the colour #000000 and the icon_navigation_1 background,
     * and gives the other three #7bffff with no background. Any position other than 0, 1 or 2
     * falls into the last branch, so the fourth tab is highlighted for 3 and also for any
     * out-of-range value.
     */
    private void changeBtn(int position) {
        if (position == 0) {
            tv_wait.setTextColor(Color.parseColor("#000000"));
            tv_pay.setTextColor(Color.parseColor("#7bffff"));
            tv_finish.setTextColor(Color.parseColor("#7bffff"));
            tv_reback.setTextColor(Color.parseColor("#7bffff"));
            tv_wait.setBackgroundResource(R.drawable.icon_navigation_1);
            // A resource id of 0 removes the view's background, so the tab that was highlighted
            // before loses its drawable.
            tv_pay.setBackgroundResource(0);
            tv_finish.setBackgroundResource(0);
            tv_reback.setBackgroundResource(0);
        } else if (position == 1) {
            tv_pay.setTextColor(Color.parseColor("#000000"));
            tv_wait.setTextColor(Color.parseColor("#7bffff"));
            tv_finish.setTextColor(Color.parseColor("#7bffff"));
            tv_reback.setTextColor(Color.parseColor("#7bffff"));
            tv_pay.setBackgroundResource(R.drawable.icon_navigation_1);
            tv_wait.setBackgroundResource(0);
            tv_finish.setBackgroundResource(0);
            tv_reback.setBackgroundResource(0);
        } else if (position == 2) {
            tv_finish.setTextColor(Color.parseColor("#000000"));
            tv_pay.setTextColor(Color.parseColor("#7bffff"));
            tv_wait.setTextColor(Color.parseColor("#7bffff"));
            tv_reback.setTextColor(Color.parseColor("#7bffff"));
            tv_finish.setBackgroundResource(R.drawable.icon_navigation_1);
            tv_pay.setBackgroundResource(0);
            tv_wait.setBackgroundResource(0);
            tv_reback.setBackgroundResource(0);
        } else {
            tv_reback.setTextColor(Color.parseColor("#000000"));
            tv_pay.setTextColor(Color.parseColor("#7bffff"));
            tv_finish.setTextColor(Color.parseColor("#7bffff"));
            tv_wait.setTextColor(Color.parseColor("#7bffff"));
            tv_reback.setBackgroundResource(R.drawable.icon_navigation_1);
            tv_pay.setBackgroundResource(0);
            tv_finish.setBackgroundResource(0);
            tv_wait.setBackgroundResource(0);
        }
    }


    /**
     * Closes this screen and returns to the one that opened it.
     */
    @OnClick(R.id.tv_back)
    void back(View view) {
        finish();
    }

}
