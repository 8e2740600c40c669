/*
 * Binds club records into rows with a banner image, a round logo, the club's name and activity
 * text, a distance in kilometres and a progress bar set from the club's hot mark. Both image paths
 * go through SimpleUtils.getImageUrl before Glide loads them with the application context. Tapping
 * a row hands the club's id to the activity's skip call together with ClubDetailActivity.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.ClubDetailActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.ClubVo;

import java.util.List;

/**
 * 俱乐部主页
 */
public class ClubAdapter extends UltimatCommonAdapter<ClubVo, ClubAdapter.ViewHolder> {

    public ClubAdapter(BaseActivity activity, List<ClubVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_club);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, final int position) {

        if (h instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) h;

            final ClubVo vo = getItem(position);

            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getPublicity_url())).into(holder.iv_image);
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getLogo_url())).into(holder.iv_logo);

            holder.tv_desc.setText(vo.getActivity());
            holder.tv_name.setText(vo.getName());
            // SimpleUtils.getDistance formats the raw distance first, and only then is the "km"
            // unit appended as plain text.
            holder.tv_distance.setText(SimpleUtils.getDistance(vo.getDistance()) + "km");
            // The hot mark is used directly as the progress value, so it is read against the bar's
            // own maximum.
            holder.pb_bar.setProgress(vo.getHot_mark());

            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // vo is final, so the listener made for this row keeps the item that was bound
                    // at this position.
                    activity.skip(ClubDetailActivity.class, vo.getId());
                }
            });

        }

    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        ImageView iv_image;
        CircleImageView iv_logo;
        TextView tv_name, tv_desc, tv_distance;
        ProgressBar pb_bar;

        LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
