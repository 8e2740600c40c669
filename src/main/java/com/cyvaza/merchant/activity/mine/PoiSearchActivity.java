package com.cyvaza.merchant.activity.mine;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;

/**
 * 搜索地址
 */
public class PoiSearchActivity extends SimpleActivity {

    @Override
    public int setLayoutResID() {
        return R.layout.activity_poi_search;
    }

    @Override
    public void initBusiness() {
    }
}
