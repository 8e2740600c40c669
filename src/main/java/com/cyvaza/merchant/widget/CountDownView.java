/*
 * Runs a flash-sale countdown in whole seconds. calTime compares the start and end times with the
 * clock to choose a phase (before start, running or ended) and how many seconds are left. A
 * Handler then re-posts one runnable every second, which decrements mTime and shows it as
 * two-digit hours, minutes and seconds. When the count reaches zero the phase is worked out again,
 * so a countdown to the start turns into a countdown to the end. Posting stops once the sale has
 * ended or the activity is destroyed.
 */
package com.cyvaza.merchant.widget;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.cyvaza.merchant.R;

/**
 * 显示开抢前倒计时以及开抢后倒计时
 */

public class CountDownView {

    private BaseActivity mActivity;
    private LinearLayout ll_countdown;
    private TextView tv_countdown_title;
    private TextView tv_countdown_hour, tv_countdown_min, tv_countdown_second;
    private View mParentView;
    private Long hour, min, second;
    private boolean isStart = false;//闪购是否已经开始
    private boolean isEnd = false;//闪购是否结束
    /**
     * Seconds left in the current phase; the runnable decrements it before each render.
     */
    private Long mTime;
    /**
     * The start and end times are kept here so showTime can work out the phase again when mTime
     * runs out.
     */
    private Long mStartTime;
    private Long mEndTime;
    private Long currentTime;

    public CountDownView(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public CountDownView(BaseActivity mActivity, View view) {
        this.mActivity = mActivity;
        mParentView = view;
    }

    /**
     * Times are epoch seconds, compared with System.currentTimeMillis() / 1000, and a null
     * argument fails on unboxing. The views are looked up before the first tick renders. Any
     * pending tick is removed first, so calling this again keeps one chain of posts instead of two
     * counting at once.
     */
    public void setCountDownTime(Long startTime, Long endTime) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        calTime(startTime, endTime);
        initView();
        removeRunnable();
        handler.postDelayed(runnable, 0);
    }

    private void removeRunnable() {
        if (null != runnable) {
            handler.removeCallbacks(runnable);
        }
    }

    private void calTime(Long startTime, Long endTime) {
        currentTime = System.currentTimeMillis() / 1000;
        // Example: with now at 1000 and start at 1600, the sale has not started and mTime is 600;
        // with now at 2000 and end at 2600, it is running with 600; at or past the end, it has
        // ended with 0.
        if (startTime > currentTime) {
            //没有开始
            isEnd = false;
            isStart = false;
            mTime = startTime - currentTime;
        } else if (currentTime < endTime) {
            isStart = true;
            isEnd = false;
            mTime = endTime - currentTime;
        } else if (currentTime >= endTime) {
            isEnd = true;
            isStart = true;
            mTime = 0L;
        }
    }


    private void showTime(Long time) {
        // On reaching zero the phase and mTime are worked out again, but this tick still shows the
        // passed time; the new mTime appears from the next tick.
        if (time <= 0) {
            calTime(mStartTime, mEndTime);
        }
        // This branch is taken whenever isEnd is false. Example: 3725 shows as 01:02:05. Hours do
        // not wrap at 24, so 90000 shows as 25:00:00.
        if ((!isStart && !isEnd) || (isStart && !isEnd) || !isEnd) {
            /**闪购未结束**/
            hour = time / 3600;
            if (hour < 10) {
                tv_countdown_hour.setText("0" + hour);
            } else {
                tv_countdown_hour.setText("" + hour);
            }
            min = (time % 3600) / 60;
            if (min < 10) {
                tv_countdown_min.setText("0" + min);
            } else {
                tv_countdown_min.setText("" + min);
            }
            second = ((time % 3600) % 60);
            if (second < 10) {
                tv_countdown_second.setText("0" + second);
            } else {
                tv_countdown_second.setText("" + second);
            }
        } else {
            /**闪购已经结束**/
            tv_countdown_hour.setText("00");
            tv_countdown_min.setText("00");
            tv_countdown_second.setText("00");
        }
    }

    /**
     * The handler is created with the object, so it uses the Looper of the thread that builds it,
     * and that thread must have one.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            mTime--;
            showTime(mTime);
            // 结束后或页面销毁后不再继续计时
            if (!isEnd && !mActivity.isDestroyed()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Views are looked up in the parent view given to the constructor if there is one, otherwise
     * in the activity layout; the container is made visible on every call.
     */
    private void initView() {
        if (null != mParentView) {
            ll_countdown = (LinearLayout) mParentView.findViewById(R.id.ll_countdown);
            ll_countdown.setVisibility(View.VISIBLE);
            tv_countdown_title = (TextView) mParentView.findViewById(R.id.tv_countdown_title);
            tv_countdown_hour = (TextView) mParentView.findViewById(R.id.tv_countdown_hour);
            tv_countdown_min = (TextView) mParentView.findViewById(R.id.tv_countdown_min);
            tv_countdown_second = (TextView) mParentView.findViewById(R.id.tv_countdown_second);
        } else {
            ll_countdown = (LinearLayout) mActivity.findViewById(R.id.ll_countdown);
            ll_countdown.setVisibility(View.VISIBLE);
            tv_countdown_title = (TextView) mActivity.findViewById(R.id.tv_countdown_title);
            tv_countdown_hour = (TextView) mActivity.findViewById(R.id.tv_countdown_hour);
            tv_countdown_min = (TextView) mActivity.findViewById(R.id.tv_countdown_min);
            tv_countdown_second = (TextView) mActivity.findViewById(R.id.tv_countdown_second);
        }
    }

    public interface RushBuyEndTimeDoThingsListener {
        void RushBuyEndTimeDoThings();
    }

}
