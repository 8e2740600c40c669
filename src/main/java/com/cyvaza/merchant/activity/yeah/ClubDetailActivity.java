/*
 * Shows one club's detail screen: a header with logo, description, popularity bar and fan heart,
 * above a three-page ViewPager with info, friends and lottery fragments and a matching tab strip.
 * initBusiness registers the activity on EventBus, reads the club id, builds the pager and
 * highlights the first tab. Swipes and tab clicks both end in changeBtn, because a click only
 * moves the pager and onPageSelected does the highlighting. The header is filled only from
 * RefrshClubTop events, and onDestroy unregisters from the bus.
 */
package com.cyvaza.merchant.activity.yeah;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.adapter.FragPagerAdapter;
import com.obdatia.networkapp.fragment.FragmentVo;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.yeah.ClubFriendFragment;
import com.cyvaza.merchant.fragment.yeah.ClubInfoFragment;
import com.cyvaza.merchant.fragment.yeah.ClubLotteryFragment;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.ClubDetailVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ClubDetailActivity extends SimpleActivity {
    @ViewInject(R.id.vp_pager)
    private ViewPager vp_pager;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.tv_friend)
    private TextView tv_friend;
    @ViewInject(R.id.tv_lottery)
    private TextView tv_lottery;
    @ViewInject(R.id.iv_info)
    private ImageView iv_info;
    @ViewInject(R.id.iv_lottery)
    private ImageView iv_lottery;
    @ViewInject(R.id.iv_friend)
    private ImageView iv_friend;
    @ViewInject(R.id.iv_image)
    private ImageView iv_image;
    @ViewInject(R.id.iv_logo)
    private CircleImageView iv_logo;
    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;
    @ViewInject(R.id.pb_bar)
    private ProgressBar pb_bar;
    @ViewInject(R.id.iv_zan)
    private ImageView iv_zan;
    /**
     * Club id read in initBusiness from the value passed under key "0"; the shop button passes it
     * on to ClubShopCityActivity.
     */
    public String clubVoId;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_club_detail;
    }

    @Override
    public void initBusiness() {
        // Registering makes onEventMainThread receive RefrshClubTop posts; EventBus 2 finds
        // handlers by their onEvent method names.
        EventBus.getDefault().register(activity);
        clubVoId = (String) getVo("0");
        // Page order fixes the indices 0, 1 and 2 that the click handlers and changeBtn depend on.
        ArrayList<FragmentVo> pageVo = new ArrayList<>();
        pageVo.add(new FragmentVo(new ClubInfoFragment(), "信息"));
        pageVo.add(new FragmentVo(new ClubFriendFragment(), "伙伴"));
        pageVo.add(new FragmentVo(new ClubLotteryFragment(), "抽奖"));
        FragPagerAdapter adapter = new FragPagerAdapter(activity.getSupportFragmentManager(), pageVo);
        vp_pager.setAdapter(adapter);
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                changeBtn(pos);
            }
        });

        // ViewPager does not call onPageSelected for the page it starts on, so page 0's tab is
        // highlighted here.
        changeBtn(0);
    }

    @OnClick(R.id.ll_info)
    void needPay(View v) {
        // setCurrentItem fires onPageSelected only when the page actually changes, so tab styling
        // is never set from these handlers.
        vp_pager.setCurrentItem(0);
    }

    @OnClick(R.id.ll_friend)
    void paid(View v) {
        vp_pager.setCurrentItem(1);
    }

    @OnClick(R.id.ll_lottery)
    void readyFinish(View v) {
        vp_pager.setCurrentItem(2);
    }

    /**
     * Resets all three tabs to white text and their "_2" icons, then highlights only the tab at
     * pos. For example, pos 1 turns the friend text to #F2E61C and shows icon_friend_1. A pos
     * outside 0–2 leaves every tab unselected.
     */
    private void changeBtn(int pos) {
        tv_info.setTextColor(Color.parseColor("#ffffff"));
        tv_friend.setTextColor(Color.parseColor("#ffffff"));
        tv_lottery.setTextColor(Color.parseColor("#ffffff"));
        iv_info.setImageResource(R.drawable.icon_information_2);
        iv_friend.setImageResource(R.drawable.icon_friend_2);
        iv_lottery.setImageResource(R.drawable.icon_prize_2);
        if (pos == 0) {
            tv_info.setTextColor(Color.parseColor("#F2E61C"));
            iv_info.setImageResource(R.drawable.icon_information_1);
        } else if (pos == 1) {
            tv_friend.setTextColor(Color.parseColor("#F2E61C"));
            iv_friend.setImageResource(R.drawable.icon_friend_1);
        } else if (pos == 2) {
            tv_lottery.setTextColor(Color.parseColor("#F2E61C"));
            iv_lottery.setImageResource(R.drawable.icon_prize_1);

        }
    }

    /**
     * Runs on the main thread because of the EventBus 2 method name, so it can touch views
     * directly. The logo loads through Glide with the application context, and hot_mark goes
     * straight into the progress bar. Only an is_fans value of "1" shows icon_heart_2; any other
     * value, including null, shows icon_heart_1.
     */
    public void onEventMainThread(RefrshClubTop event) {
        Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(event.getVo().getLogo_url())).into(iv_logo);
        tv_desc.setText(event.getVo().getActivity());
        pb_bar.setProgress(event.getVo().getHot_mark());
        if ("1".equals(event.getVo().getIs_fans())) {
            iv_zan.setImageResource(R.drawable.icon_heart_2);
        } else {
            iv_zan.setImageResource(R.drawable.icon_heart_1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding the destroyed activity and calling its handler
        // after its views are gone.
        EventBus.getDefault().unregister(activity);
    }

    @OnClick(R.id.ll_back)
    void back(View v) {
        finish();
    }

    @OnClick(R.id.ll_diancan)
    void shop(View v) {
        skip(ClubShopCityActivity.class, clubVoId);
    }

    @OnClick(R.id.ll_chat)
    void chat(View v) {

    }

    /**
     * Event that carries the header data. The handler reads vo without a null check, so a sender
     * must call setVo before posting.
     */
    public static class RefrshClubTop {
        ClubDetailVo vo;

        public ClubDetailVo getVo() {
            return vo;
        }

        public void setVo(ClubDetailVo vo) {
            this.vo = vo;
        }
    }
}
