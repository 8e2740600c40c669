/*
 * Shows GuysVo.HeaderImage items as square thumbnails loaded with Glide. The mode passed at
 * construction decides whether a play badge appears and whether a tap opens VideoActivity. The
 * constructor computes the tile size once from the activity width, and onBindViewHolder reuses
 * that size and the stored mode for every row.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.AppUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.find.VideoActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GuysVo;

import java.util.List;

public class PhotoAdapter extends UltimatCommonAdapter<GuysVo.HeaderImage, PhotoAdapter.ViewHolder> {
    /**
     * Side of each square tile in pixels: the width AppUtils.getWidth reports, minus 60, split
     * three ways with integer division, e.g. 1080 gives (1080 - 60) / 3 = 340.
     */
    private int width;
    /**
     * Display mode: 0 hides the play icon, any other value shows it, and only 1 makes the tile
     * open the video.
     */
    private int type;

    public PhotoAdapter(BaseActivity activity, List<GuysVo.HeaderImage> data,int type) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_photo);
        this.type = type;
        width = (AppUtils.getWidth(activity) - 60) / 3;
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, int position) {
        if (h instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) h;
            final GuysVo.HeaderImage vo = getItem(position);
            // A new square LayoutParams is applied on each bind, which overrides any size the
            // layout file gives the image.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
            holder.iv_image.setLayoutParams(lp);
            // Both branches load the same thumbnail URL; only the play icon's visibility depends
            // on the mode.
            if(type==0) {
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getThumb_img_url())).into(holder.iv_image);
                holder.iv_play.setVisibility(View.GONE);
            }else{
                holder.iv_play.setVisibility(View.VISIBLE);
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getThumb_img_url())).into(holder.iv_image);
            }

            // Mode 1 tiles launch VideoActivity with the video URL built by
            // SimpleUtils.getImageUrl. Every other mode gets an empty listener, which replaces any
            // listener the recycled view held.
            if (type == 1) {
                holder.rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.skip(VideoActivity.class,SimpleUtils.getImageUrl(vo.getVideo_url()));
                    }
                });
            } else {
                holder.rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        RelativeLayout rl_item;
        ImageView iv_image, iv_play;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
