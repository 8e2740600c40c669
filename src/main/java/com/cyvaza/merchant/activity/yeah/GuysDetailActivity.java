/*
 * Shows one person's profile with three pages (info, photos, videos) in a ViewPager, and
 * highlights the tab button that matches the current page. The header (name, avatar, sex icon,
 * age) is empty until a RefrshTop event carrying a GuysInfoVo arrives on the main thread. That
 * event also sets the gift button to open GiftsActivity with the same GuysInfoVo. The activity
 * registers with the EventBus in initBusiness and unregisters in onDestroy.
 */
package com.cyvaza.merchant.activity.yeah;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.adapter.FragPagerAdapter;
import com.obdatia.networkapp.fragment.FragmentVo;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.yeah.GuysInfoFragment;
import com.cyvaza.merchant.fragment.yeah.GuysPhotoFragment;
import com.cyvaza.merchant.fragment.yeah.GuysVideoFragment;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GuysInfoVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GuysDetailActivity extends SimpleActivity {

    @ViewInject(R.id.tv_info) private TextView tv_info;
    @ViewInject(R.id.tv_image) private TextView tv_image;
    @ViewInject(R.id.tv_video) private TextView tv_video;
    @ViewInject(R.id.iv_info) private ImageView iv_info;
    @ViewInject(R.id.iv_image) private ImageView iv_image;
    @ViewInject(R.id.iv_video) private ImageView iv_video;
    @ViewInject(R.id.vp_pager) private ViewPager vp_pager;
    @ViewInject(R.id.iv_header) private CircleImageView iv_header;
    @ViewInject(R.id.tv_age) private TextView tv_age;
    @ViewInject(R.id.tv_name) private TextView tv_name;
    @ViewInject(R.id.tv_gift) private TextView tv_gift;
    @ViewInject(R.id.tv_invite) private TextView tv_invite;

    /**
     * Id received as extra "0", kept in a public field.
     */
    public String GuysID = "";

    @Override public void initBusiness() {
        GuysID = (String) getVo("0");
        // Must be registered before the pages can post RefrshTop, or the header is never filled.
        EventBus.getDefault().register(activity);
        ArrayList<FragmentVo> pageVo = new ArrayList<FragmentVo>();
        pageVo.add(new FragmentVo(new GuysInfoFragment(), "资料"));
        pageVo.add(new FragmentVo(new GuysPhotoFragment(), "相册"));
        pageVo.add(new FragmentVo(new GuysVideoFragment(), "视频"));
        FragPagerAdapter adapter = new FragPagerAdapter(activity.getSupportFragmentManager(), pageVo);
        vp_pager.setAdapter(adapter);
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                changeBtn(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener does not fire for the initial page, so the info tab is highlighted
        // here.
        changeBtn(0);
    }


    @OnClick(R.id.rl_fun_1)
    void needPay(View v) {
        vp_pager.setCurrentItem(0);
    }

    @OnClick(R.id.rl_fun_2)
    void paid(View v) {
        vp_pager.setCurrentItem(1);
    }

    @OnClick(R.id.rl_fun_3)
    void readyFinish(View v) {
        vp_pager.setCurrentItem(2);
    }

    /**
     * First resets every tab to white text and its plain icon, then gives only the selected tab
     * yellow text and its selected icon. A position outside 0–2 leaves all three tabs unselected.
     */
    private void changeBtn(int position) {
        tv_info.setTextColor(Color.parseColor("#ffffff"));
        tv_image.setTextColor(Color.parseColor("#ffffff"));
        tv_video.setTextColor(Color.parseColor("#ffffff"));
        iv_info.setImageResource(R.drawable.icon_mine_material);
        iv_image.setImageResource(R.drawable.icon_mine_image);
        iv_video.setImageResource(R.drawable.icon_mine_camera);
        if (position == 0) {
            tv_info.setTextColor(Color.parseColor("#F2E61C"));
            iv_info.setImageResource(R.drawable.icon_mine_material_selected);
        } else if (position == 1) {
            tv_image.setTextColor(Color.parseColor("#F2E61C"));
            iv_image.setImageResource(R.drawable.icon_mine_image_selected);
        } else if (position == 2) {
            tv_video.setTextColor(Color.parseColor("#F2E61C"));
            iv_video.setImageResource(R.drawable.icon_mine_camera_selected);
        }
    }

    /**
     * EventBus payload that carries the profile to show in the header.
     */
    public static class RefrshTop {
        private GuysInfoVo vo;

        public GuysInfoVo getVo() {
            return vo;
        }

        public void setVo(GuysInfoVo vo) {
            this.vo = vo;
        }
    }

    /**
     * Fills the header from the event's profile. A sex value of "1" selects the boy icon, and any
     * other value selects the girl icon. The avatar URL is built by SimpleUtils.getImageUrl and
     * loaded by Glide with the application context.
     */
    public void onEventMainThread(final RefrshTop event) {
        tv_name.setText(event.getVo().getNickname());
        Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(event.getVo().getHeader_img())).into(iv_header);
        if (event.getVo().getSex().equals("1")) {
            Drawable nav_up = getResources().getDrawable(R.drawable.icon_homepage_boy);
            // setCompoundDrawables draws a drawable using its current bounds, so without this the
            // icon would not appear.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_age.setCompoundDrawables(nav_up, null, null, null);
            tv_age.setText(event.getVo().getAge());
        } else {
            Drawable nav_up = getResources().getDrawable(R.drawable.icon_homepage_girl);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_age.setCompoundDrawables(nav_up, null, null, null);
            tv_age.setText(event.getVo().getAge());
        }

        // The listener is replaced on each event, so the gift button always uses the most recent
        // profile.
        tv_gift.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // GiftsActivity reads this object back through getVo("0") as its GuysInfoVo.
                skip(GiftsActivity.class, event.getVo());
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initBusiness, so the bus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(activity);
    }

    @OnClick(R.id.tv_back)
    void back(View v) {
        finish();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_guys_detail;
    }
}
