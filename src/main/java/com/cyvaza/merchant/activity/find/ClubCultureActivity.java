/*
 * Shows the list of article categories as rows in a scroll container, loaded once when the screen
 * starts, with no refresh. The categories endpoint is posted without parameters. Each category
 * becomes an inflated row with its name and a Glide-loaded image. Tapping a row opens
 * ClubBookActivity for that category's id. The failure callback is empty, so a network error
 * leaves the container as it was, with no message.
 */
package com.cyvaza.merchant.activity.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.ClubCultureTypeVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import java.util.List;

import org.json.JSONObject;

/**
 * 夜店文化
 */
public class ClubCultureActivity extends SimpleActivity {
    @ViewInject(R.id.ll_scroll)
    private LinearLayout ll_scroll;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("夜店文化").back();

        query();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_clubculture;
    }

    private void query() {
        PostParams params = new PostParams();
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Discover/yeah_text_type", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo<ClubCultureTypeVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // Both the outer success flag and getRes().isSuccessResp() must hold; otherwise
                // the failure message is toasted and nothing is drawn.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    List<ClubCultureTypeVo> data = respVo.getListData(jsonObject, ClubCultureTypeVo.class);
                    loadView(data);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {

            }
        });
    }

    private void loadView(List<ClubCultureTypeVo> data) {
        // Clears existing rows first, so calling loadView again rebuilds the list instead of
        // duplicating it.
        ll_scroll.removeAllViews();
        // The loop variable is final so each click listener captures its own category; an empty
        // list leaves the container empty.
        for (final ClubCultureTypeVo vo : data) {
            LinearLayout ll_item = (LinearLayout) makeView(R.layout.item_club_culture);

            RelativeLayout rl_item = (RelativeLayout) ll_item.findViewById(R.id.rl_item);
            TextView tv_title = (TextView) rl_item.findViewById(R.id.tv_title);
            ImageView iv_thumb = (ImageView) rl_item.findViewById(R.id.iv_thumb);

            tv_title.setText(vo.getName());
            // The application context ties the image request to the application's lifetime rather
            // than this activity's.
            Glide.with(activity.getApplicationContext())
                    .load(SimpleUtils.getImageUrl(vo.getImg_url()))
                    .into(iv_thumb);

            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This id is what ClubBookActivity reads back with getVo("0") and posts as
                    // text_type_id.
                    activity.skip(ClubBookActivity.class,vo.getId());
                }
            });

            ll_scroll.addView(ll_item);
        }
    }
}
