/*
 * Shows FindVideoVo items as square cover tiles with a play badge. A tap both reports the view to
 * the server and opens the video player. onBindViewHolder sizes and fills each tile and wires the
 * cover's listener, which calls addClick and then starts VideoActivity. The player opens without
 * waiting for the network reply.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.utils.GsonTools;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.find.VideoActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.FindVideoVo;
import com.cyvaza.merchant.vo.RespVo;

import java.util.List;

import org.json.JSONObject;

public class VideoAdapter extends UltimatCommonAdapter<FindVideoVo, VideoAdapter.ViewHolder> {
    /**
     * Tile side in pixels: (width - 60) / 3 with integer division, so a width of 720 gives 220.
     */
    private int width;

    public VideoAdapter(BaseActivity activity, List<FindVideoVo> data) {
        // Reuses the item_photo layout; this ViewHolder declares only the image and the play icon
        // from it.
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_photo);
        width = (AppUtils.getWidth(activity) - 60) / 3;
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, int position) {
        if (h instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) h;
            final FindVideoVo vo = getItem(position);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
            holder.iv_image.setLayoutParams(lp);
            holder.iv_play.setVisibility(View.VISIBLE);
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getVideo_cover())).into(holder.iv_image);
            // The listener sits on the cover image, not on the whole row.
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClick(vo.getId());
                    activity.skip(VideoActivity.class, SimpleUtils.getImageUrl(vo.getVideo_url()));
                }
            });
        }
    }

    /**
     * Posts the video id under the key video_id to the click endpoint through HttpUtils, with the
     * activity as the request's context.
     */
    private void addClick(String id) {
        PostParams params = new PostParams();
        params.put("video_id", id);
        HttpUtils.postJSONObject(activity, "https://203.0.113.78/shop/Discover/click_video", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                // The reply is parsed into a RespVo. A toast with its failure message appears when
                // either the outer success flag or the inner response flag is false. Success shows
                // nothing.
                RespVo<FindVideoVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (!respVo.isSuccess() || !respVo.getRes().isSuccessResp()) {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {

            }
        });
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        ImageView iv_image, iv_play;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
