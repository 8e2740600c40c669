/*
 * Hosts two MyGiftsFragment pages, one for physical gifts and one for virtual gifts, plus a
 * drop-down menu that filters between received and given gifts. initBusiness builds the pager and
 * keeps the tab highlight in step through changeBtn, while the tab clicks only move the pager. The
 * menu is built on first use and then toggled. Each of its options broadcasts a
 * MyGiftsFragment.RefreshEvent carrying the chosen sift value over EventBus.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatia.networkapp.adapter.FragPagerAdapter;
import com.obdatia.networkapp.fragment.FragmentVo;
import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.mine.MyGiftsFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyGiftsActivity extends SimpleActivity {

    @ViewInject(R.id.iv_right) private ImageView iv_right;
    @ViewInject(R.id.vp_pager) private ViewPager vp_pager;

    @ViewInject(R.id.tv_tab1) private TextView tv_tab1;
    @ViewInject(R.id.tv_tab2) private TextView tv_tab2;
    @ViewInject(R.id.iv_tab1) private ImageView iv_tab1;
    @ViewInject(R.id.iv_tab2) private ImageView iv_tab2;

    /**
     * Values 1 and 2 are sift filters sent in RefreshEvent; 3 and 4 are page types given to
     * MyGiftsFragment.newInstance. MyGiftsDetailActivity compares against the same constants.
     */
    public static final int TYPE_GET_GIFT = 1; // 收到的礼物
    public static final int TYPE_GIVE_GIFT = 2; // 赠予的礼物
    public static final int TYPE_ENTITY_GIFT = 3; // 实物
    public static final int TYPE_VIRTUAL_GIFT = 4; // 虚拟

    /**
     * Both are created by the first showSiftWindow call and reused on later openings.
     */
    private View popupview;
    private PopupWindow popupwindow;

    @Override
    public void initBusiness() {
        ArrayList<FragmentVo> pageVo = new ArrayList<>();
        pageVo.add(new FragmentVo(MyGiftsFragment.newInstance(TYPE_ENTITY_GIFT), "实物礼品"));
        pageVo.add(new FragmentVo(MyGiftsFragment.newInstance(TYPE_VIRTUAL_GIFT), "虚拟礼品"));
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
        // onPageSelected does not fire for the initial page, so the first tab is highlighted here
        // by hand.
        changeBtn(0);
    }

    @OnClick(R.id.ll_tab1) void tab1(View view) {
        // setCurrentItem triggers onPageSelected when the page actually changes, and that updates
        // the tab highlight.
        vp_pager.setCurrentItem(0);
    }

    @OnClick(R.id.ll_tab2) void tab2(View view) {
        vp_pager.setCurrentItem(1);
    }

    /**
     * Resets both tabs to white text and the unselected icons, then highlights the tab at
     * position. A position other than 0 or 1 leaves both tabs unselected.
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

    @OnClick(2131558532) void back(View view) {
        finish();
    }

    @OnClick(2131558657) void sift(View view) {
        showSiftWindow();
    }

    /**
     * The first call builds the popup at two fifths of the screen width, e.g. 432 px on a 1080 px
     * wide screen. Each call then toggles it: it is dismissed if showing, otherwise dropped below
     * iv_right.
     */
    private void showSiftWindow() {
        if (popupview == null) {
            int popupWidth = AppUtils.getWidth(activity) * 2 / 5;
            popupview = activity.makeView(R.layout.gifts_popup_dialog);
            popupwindow = new PopupWindow(popupview, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupwindow.setFocusable(true);
            popupwindow.setOutsideTouchable(true);
            popupwindow.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the window can dismiss it,
            // which PopupWindow needs on older platform versions.
            popupwindow.setBackgroundDrawable(new BitmapDrawable());
            popupwindow.setAnimationStyle(R.style.AnimationPreview);

            LinearLayout window = (LinearLayout) popupview.findViewById(R.id.ll_window);

            TextView tv_popular_sort = (TextView) popupview.findViewById(R.id.tv_popular_sort);
            TextView tv_time_sort = (TextView) popupview.findViewById(R.id.tv_time_sort);

            tv_popular_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first option posts TYPE_GET_GIFT and the second posts TYPE_GIVE_GIFT;
                    // both close the popup afterwards.
                    notifyRefresh(TYPE_GET_GIFT);
                    popupwindow.dismiss();
                }
            });
            tv_time_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyRefresh(TYPE_GIVE_GIFT);
                    popupwindow.dismiss();
                }
            });
            // Tapping the popup's root layout around the options closes it without filtering.
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupwindow.dismiss();
                }
            });
        }
        if (popupwindow.isShowing()) {
            popupwindow.dismiss();
        } else {
            popupwindow.showAsDropDown(iv_right, -220, 0);
        }
    }

    /**
     * Posts to every registered RefreshEvent subscriber; the activity itself keeps no record of
     * the chosen filter.
     */
    private void notifyRefresh(int sift) {
        MyGiftsFragment.RefreshEvent event = new MyGiftsFragment.RefreshEvent();
        event.setSift(sift);
        EventBus.getDefault().post(event);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_my_gifts;
    }

}
