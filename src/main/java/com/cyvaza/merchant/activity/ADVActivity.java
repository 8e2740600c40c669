/*
 * Loads a page in a WebView with JavaScript enabled. The title bar falls back to an empty title
 * when no title value is given.
 */
package com.cyvaza.merchant.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.widget.TitleBar;

/**
 * 网页：extra "0" 网址，"1" 标题（可无）
 */
public class ADVActivity extends SimpleActivity {

    @ViewInject(R.id.wv_content)
    private WebView wv_content;

    @Override
    public void initBusiness() {
        String title = (String) getVo("1");
        new TitleBar(activity).back().setTitle(title == null ? "" : title);
        wv_content.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView rather than
        // handing them to another app.
        wv_content.setWebViewClient(new WebViewClient());
        wv_content.loadUrl((String) getVo("0"));
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_adv;
    }
}
