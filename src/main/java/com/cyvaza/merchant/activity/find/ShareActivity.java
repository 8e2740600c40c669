/*
 * Shows a static share screen; initBusiness only sets the title bar with a back button, and the
 * layout supplies the rest.
 */
package com.cyvaza.merchant.activity.find;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.widget.TitleBar;

/**
 * 分享
 */
public class ShareActivity extends SimpleActivity {
    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("分享").back();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_share;
    }
}
