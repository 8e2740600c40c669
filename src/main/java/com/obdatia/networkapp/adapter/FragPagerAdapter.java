/*
 * Feeds a ViewPager from a list of FragmentVo pairs. Each position gives that entry's fragment as
 * the page and its title as the tab label. The list is kept by reference, so the page count
 * follows its current size.
 */
package com.obdatia.networkapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdatia.networkapp.fragment.FragmentVo;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter {
    private List<FragmentVo> pages;

    public FragPagerAdapter(FragmentManager fm, List<FragmentVo> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }
}
