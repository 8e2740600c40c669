/*
 * Pairs a fragment with its tab title for FragPagerAdapter.
 */
package com.obdatia.networkapp.fragment;

import android.support.v4.app.Fragment;

public class FragmentVo {
    public Fragment fragment;
    public String title;

    public FragmentVo(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}
