/*
 * Hosts two goods lists on a ViewPager, one OnSaleFragment with status 1 and one with status 2,
 * under two tab labels, with a filter popup and an add-goods button. Tab clicks only move the
 * pager, and page changes restyle the labels through changeBtn, so swipes and clicks stay in step.
 * The filter popup is built once on first use. Each choice in it posts a ReFreshEvent on the
 * default EventBus, which the list fragments pick up to reload; this class keeps no reference to
 * them for that.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatia.networkapp.adapter.FragPagerAdapter;
import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.fragment.FragmentVo;
import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.ShopAddGoodsActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class YeahFragment extends BaseFragment {

    @ViewInject(R.id.vp_pager)
    private ViewPager vp_pager;

    @ViewInject(R.id.tv_guys)
    private TextView tv_guys ;
    @ViewInject(R.id.tv_club)
    private TextView tv_club ;
    @ViewInject(R.id.tv_select)
    private TextView tv_select ;

    /**
     * Popup content, null until the first showGuysWindow call and reused after that.
     */
    private View popupGuys;
    /**
     * Built together with popupGuys, so the two are either both null or both set.
     */
    private PopupWindow popupWindowGuys;

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_yeah;
    }

    @Override
    protected void setListener() {
        ArrayList<FragmentVo> pageVo = new ArrayList<>();
        // Each tab title is paired with the status its list sends as goods_status.
        pageVo.add(new FragmentVo(OnSaleFragment .instance(1), "出售中"));
        pageVo.add(new FragmentVo(OnSaleFragment .instance(2), "未上架"));

        // Uses the activity's fragment manager rather than a child manager of this fragment.
        FragPagerAdapter mAdapter = new FragPagerAdapter(activity.getSupportFragmentManager(),pageVo);
        vp_pager.setAdapter(mAdapter);
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles the labels after swipes as well as after tab clicks.
                changeBtn(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Styles the labels once for page 0, the page the pager shows first after setAdapter.
        changeBtn(0);
    }
    @OnClick(R.id.tv_guys)
    void left(View view){
        // Only moves the pager; the label styling follows through onPageSelected.
        vp_pager.setCurrentItem(0);
    }
    @OnClick(R.id.tv_club)
    void right(View view){

        vp_pager.setCurrentItem(1);
    }
    @OnClick(R.id.tv_select)
    void select(View view){
        showGuysWindow();
    }
    @OnClick(R.id.iv_add)
    void add(View view){
        // Opens the add-goods screen; nothing here refreshes the lists on return.
        activity.skip(ShopAddGoodsActivity.class);
    }
    /**
     * Any index other than 0 styles the second label as selected, so only two pages are handled.
     * The chosen label gets black text and the navigation background, and the other gets light
     * cyan text and no background (resource 0).
     */
    private void changeBtn(int index){
        if(index == 0){
            tv_guys.setTextColor(Color.parseColor("#000000"));
            tv_club.setTextColor(Color.parseColor("#7bffff"));
            tv_guys.setBackgroundResource(R.drawable.icon_navigation_1);
            tv_club.setBackgroundResource(0);
        }else{
            tv_club.setTextColor(Color.parseColor("#000000"));
            tv_guys.setTextColor(Color.parseColor("#7bffff"));
            tv_club.setBackgroundResource(R.drawable.icon_navigation_1);
            tv_guys.setBackgroundResource(0);
        }
    }
    private void showGuysWindow() {
        if (popupGuys == null) {
            popupGuys = activity.makeView(R.layout.guys_popup_dialog);
            // Width is two fifths of the value AppUtils.getWidth returns, in integer arithmetic:
            // 1080 gives 432. Height follows the content.
            int w = AppUtils.getWidth(activity) *2/5 ;
            popupWindowGuys = new PopupWindow(popupGuys, w, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Focus, outside touch and a background drawable are set together so that a touch
            // outside the popup can close it.
            popupWindowGuys.setFocusable(true);
            popupWindowGuys.setOutsideTouchable(true);

            popupWindowGuys.setOutsideTouchable(true);
            popupWindowGuys.setBackgroundDrawable(new BitmapDrawable());
            popupWindowGuys.setAnimationStyle(R.style.AnimationPreview);

            LinearLayout window = (LinearLayout) popupGuys.findViewById(R.id.ll_window);
            TextView tv_0 = (TextView) popupGuys.findViewById(R.id.tv_0);
            TextView tv_default = (TextView) popupGuys.findViewById(R.id.tv_default);
            TextView tv_boy = (TextView) popupGuys.findViewById(R.id.tv_boy);
            TextView tv_girl = (TextView) popupGuys.findViewById(R.id.tv_girl);
            TextView tv_gay = (TextView) popupGuys.findViewById(R.id.tv_gay);
            TextView tv_les = (TextView) popupGuys.findViewById(R.id.tv_les);
            TextView tv_popular = (TextView) popupGuys.findViewById(R.id.tv_popular);

            // Each option dismisses the popup before posting. Its type runs -1 for this first
            // option, then 0 to 5 in layout order, which OnSaleFragment turns into goods_type 0 to
            // 6.
            tv_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGuys.dismiss();
                    OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                    event.setType(-1);
                    // Delivered to each registered OnSaleFragment through onEventMainThread, so
                    // both tabs reload with the new filter.
                    EventBus.getDefault().post(event);
                }
            });
            // Type 0 becomes goods_type 1 in the list fragments.
            tv_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGuys.dismiss();
                    OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                    event.setType(0);
                    EventBus.getDefault().post(event);
                }
            });
            tv_boy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGuys.dismiss();
                    OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                    event.setType(1);
                    EventBus.getDefault().post(event);
                }
            });
            tv_girl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGuys.dismiss();
                    OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                    event.setType(2);
                    EventBus.getDefault().post(event);
                }
            });
            tv_gay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGuys.dismiss();
                    OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                    event.setType(3);
                    EventBus.getDefault().post(event);
                }
            });
            tv_les.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGuys.dismiss();
                    OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                    event.setType(4);
                    EventBus.getDefault().post(event);
                }
            });
            // The last option sends 5, the highest type, which becomes goods_type 6.
            tv_popular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGuys.dismiss();
                    OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                    event.setType(5);
                    EventBus.getDefault().post(event);
                }
            });
            // A click on the container outside the options only closes the popup and posts
            // nothing.
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGuys.dismiss();
                }
            });
        }

        // When the popup is already showing, a tap on the select label closes it instead of
        // opening it again.
        if (popupWindowGuys.isShowing()) {
            popupWindowGuys.dismiss();
        } else {

            // Drops the popup below tv_select, moved 200 pixels to the left.
            popupWindowGuys.showAsDropDown(tv_select, -200 , 0);
        }
    }

}
