/*
 * Presents one swipeable page for each entry in the guide_pages string array, then leads to
 * MainActivity. Each page is a centered TextView created on demand and added to the pager
 * container. The start button records the version through AppUtils and replaces this screen with
 * the main one.
 */
package com.cyvaza.merchant.activity.portal;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;

/**
 * 新版本的引导页，看完后记下版本号进入主页
 */
public class GuideActivity extends SimpleActivity {

    @ViewInject(R.id.vp_guide)
    private ViewPager vp_guide;

    @Override
    public void initBusiness() {
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(20);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager no longer keeps, undoing the addView in
                // instantiateItem.
                container.removeView((View) object);
            }
        });
    }

    @OnClick(R.id.tv_start)
    void start(View v) {
        AppUtils.saveNewVersion(getApplicationContext(), "merchant_sp", "apk_version");
        skip(MainActivity.class);
        // Finishing drops the guide from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_guide;
    }
}
