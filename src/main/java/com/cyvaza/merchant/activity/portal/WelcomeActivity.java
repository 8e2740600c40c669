/*
 * Shows the splash screen for three seconds, then opens either the guide or the main screen.
 * initBusiness starts the countdown and, while it runs, creates the image cache folder and gives
 * it to AQuery as its cache directory. The inner timer's onFinish picks the next screen and closes
 * this one.
 */
package com.cyvaza.merchant.activity.portal;

import android.os.CountDownTimer;

import com.androidquery.util.AQUtility;
import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.utils.InitUtil;
import com.obdatia.networkapp.utils.SpUtil;
import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;

import java.io.File;

public class WelcomeActivity extends SimpleActivity {
    private SpUtil sp;
    private TimeCount timeCount;

    public void initBusiness() {
        sp = new SpUtil(activity, "merchant_sp");
        // The timer runs for 3000 ms with 1000 ms ticks. Only onFinish does any work, so the tick
        // interval has no visible effect.
        timeCount = new TimeCount(3000, 1000);
        timeCount.start();
        InitUtil.createImageCacheFolder(activity,"image_cache");
        File cacheDir= new File(InitUtil.getImageCachePath(activity,"image_cache"));
        AQUtility.setCacheDir(cacheDir);
    }

    public int setLayoutResID() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from opening another screen after this one is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * needShowGuide reads the "apk_version" key in the "merchant_sp" preferences to decide
         * whether the guide is shown. finish() removes the splash screen so Back does not return
         * to it.
         */
        public void onFinish() {// 计时完毕时触发
            if (AppUtils.needShowGuide(activity.getApplicationContext(), "merchant_sp", "apk_version")) {
                skip(GuideActivity.class);
            } else {
                skip(MainActivity.class);
            }
            finish();
        }

        public void onTick(long millisUntilFinished) {
        }
    }

}
