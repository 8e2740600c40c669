/*
 * Settings screen for changing the password, opening the about page, clearing the image cache and
 * logging out. The cache size is measured once, when the screen opens. Logout clears the
 * "merchant_sp" preferences but carries the last phone number over as "temp_phone". It then
 * broadcasts a MainEvent with type 0, clears the push alias and opens the login screen.
 */
package com.cyvaza.merchant.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.utils.FileOperator;
import com.obdatia.networkapp.utils.InitUtil;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.Event.MainEvent;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.activity.ADVActivity;
import com.cyvaza.merchant.activity.portal.LoginActivity;
import com.cyvaza.merchant.utils.FileSizeUtil;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

/**系统设置*/
public class SettingsActivity extends SimpleActivity {
    @ViewInject(R.id.tv_size)
    private TextView tv_size;
    
    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("系统设置").back();
        // Shows the size of the "image_cache" directory with an "M" suffix. It is not measured
        // again until the screen is recreated.
        tv_size.setText(FileSizeUtil.getFileOrFilesSize(InitUtil.getImageCachePath(activity, "image_cache"), 3)+"M");
        
    }

    @OnClick(R.id.tv_name_title)
    void updatePass(View view){
        skip(UpdatePassActivity.class);
    }
    
    @OnClick(R.id.tv_about)
    void about(View view){
        skip(ADVActivity.class, "https://203.0.113.10/shop/Index/about_yeah","关于Yeah");
    }

    @OnClick(R.id.tv_clear)
    void clear(View view){
        FileOperator.deleteFilesByDirectory(InitUtil.getImageCachePath(activity, "image_cache"));
        // The label is reset directly rather than by measuring the directory again after the
        // deletion.
        tv_size.setText("0");
        toast("缓存已清空");
    }

    @OnClick(R.id.tv_exit)
    void exit(View view){
        SimpleUtils.exitHx(activity);
        SpUtil sp=new SpUtil(activity, "merchant_sp");
        // The phone must be read before sp.clear(), which would erase it; it is then written back
        // under a different key.
        String tempPhone=sp.getStringValue("yeah_phone");
        sp.clear();
        sp.setValue("temp_phone", tempPhone);
        // Runs after the clear, so what it writes into the same preference file is kept.
        AppUtils.saveNewVersion(activity.getApplicationContext(), "merchant_sp", "apk_version");
        MainEvent event=new MainEvent();
        event.setType(0);
        EventBus.getDefault().post(event);
        // Passing an empty string replaces any alias set during the previous session.
        SimpleUtils.setAlias(getApplicationContext(), "");
        skip(LoginActivity.class);
        // Finishing after the skip means this screen is not left behind the login screen.
        finish();
    }
    
    

    @Override
    public int setLayoutResID() {
        return R.layout.activity_settings;
    }
}
