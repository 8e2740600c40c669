/*
 * Shows a static page of service shortcuts under a titled bar with a back button. Each of the
 * seven @OnClick handlers is bound to one layout row, and every one opens ADVActivity with the
 * same fixed web address.
 */
package com.cyvaza.merchant.activity.find;

import android.view.View;

import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.activity.ADVActivity;
import com.cyvaza.merchant.widget.TitleBar;

/**
 * 生活服务
 */
public class LifeServiceActivity extends SimpleActivity {
    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("生活服务").back();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_lifeservice;
    }

    /**
     * The second argument to skip is the page address handed to ADVActivity. Retargeting one row
     * means changing only that handler's string.
     */
    @OnClick(R.id.ll_uber)
    void uber(View view){
        skip(ADVActivity.class,"https://www.baidu.com/");
    }
    @OnClick(R.id.ll_didi)
    void didi(View view){
        skip(ADVActivity.class,"https://www.baidu.com/");
    }
    @OnClick(R.id.ll_edaijia)
    void edaijia(View view){
        skip(ADVActivity.class,"https://www.baidu.com/");
    }
    @OnClick(R.id.ll_baidumap)
    void baidumap(View view){
        skip(ADVActivity.class,"https://www.baidu.com/");
    }
    @OnClick(R.id.ll_xiecheng)
    void xiecheng(View view){
        skip(ADVActivity.class,"https://www.baidu.com/");
    }
    @OnClick(R.id.ll_yilong)
    void yilong(View view){
        skip(ADVActivity.class,"https://www.baidu.com/");
    }
    @OnClick(R.id.ll_dazong)
    void dazong(View view){
        skip(ADVActivity.class,"https://www.baidu.com/");
    }
}
