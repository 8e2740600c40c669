/*
 * Shows one gift's details from a MyGiftVo passed in by the caller. The labels depend on whether
 * the gift was received or given, and the fields on whether it is physical or virtual.
 */
package com.cyvaza.merchant.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.MyGiftVo;

public class MyGiftsDetailActivity extends SimpleActivity {

    @ViewInject(R.id.tv_next) private TextView tv_next;
    @ViewInject(R.id.tv_name) private TextView tv_name;
    @ViewInject(R.id.iv_image) private ImageView iv_image;
    @ViewInject(R.id.tv_manager) private TextView tv_manager;
    @ViewInject(R.id.tv_from_title) private TextView tv_from_title;
    @ViewInject(R.id.tv_from) private TextView tv_from;
    @ViewInject(R.id.tv_wantsay) private TextView tv_wantsay;
    @ViewInject(R.id.tv_wantsay_title) private TextView tv_wantsay_title;

    private MyGiftVo vo;
    private int type;
    private int sift;

    @Override
    public void initBusiness() {
        vo = (MyGiftVo) getVo("0");
        // The type and sift values are unboxed with (int), so a missing or non-Integer value under
        // key "1" or "2" throws when the screen opens.
        type = (int) getVo("1");
        sift = (int) getVo("2");
        loadView();
    }

    private void loadView() {
        // Any sift other than TYPE_GET_GIFT gets the given-gift labels.
        if (sift == MyGiftsActivity.TYPE_GET_GIFT) {
            tv_from_title.setText("来自");
            tv_wantsay_title.setText("Ta想对你说");
        } else {
            tv_from_title.setText("赠与");
            tv_wantsay_title.setText("我想对Ta说");
        }
        tv_from.setText(vo.getResoult_user());
        // Physical gifts take their name and image from getCommer and show the manager and
        // tv_next. Every other type reads getV_g, shows "无" as the manager and hides tv_next.
        if (type == MyGiftsActivity.TYPE_ENTITY_GIFT) {
            tv_name.setText(vo.getCommer().getName());
            tv_manager.setText(vo.getCustomer_manager_name());
            // The application context keeps the Glide request from being tied to this activity's
            // lifecycle.
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getCommer().getImg())).into(iv_image);
            tv_next.setVisibility(View.VISIBLE);
        } else {
            tv_name.setText(vo.getV_g().getName());
            tv_manager.setText("无");
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getV_g().getImg_url())).into(iv_image);
            tv_next.setVisibility(View.GONE);
        }
        tv_wantsay.setText(vo.getWant_say());
    }

    @OnClick(R.id.iv_back) void back(View view) {
        finish();
    }

    @OnClick(R.id.tv_next) void next(View view) {
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_mygifts_detail;
    }

}
