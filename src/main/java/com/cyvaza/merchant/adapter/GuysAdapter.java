/*
 * Renders nearby people as cards with up to four photo thumbnails, an avatar, nickname, age with a
 * sex icon, optional star, car and locality labels, distance and last-active time; tapping a card
 * opens their detail screen by id. The constructor computes one square thumbnail size from the
 * screen width, and each bind picks one of three photo layouts from how many extra images the
 * person has. Each layout choice is set afresh on every bind because holders are recycled.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.GuysDetailActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GuysVo;
import com.cyvaza.merchant.widget.RoundedImageView;

import java.util.List;

public class GuysAdapter extends UltimatCommonAdapter<GuysVo, GuysAdapter.ViewHolder> {

    /**
     * Side length in pixels of each square thumbnail, fixed when the adapter is created.
     */
    private int width = 0;

    public GuysAdapter(BaseActivity activity, List<GuysVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_guys);
        // A quarter of the reported width after 32 px are held back, e.g. 1080 gives (1080 - 32) /
        // 4 = 262; a later width change does not resize it.
        width = (AppUtils.getWidth(activity) - 32) / 4;
    }

    @Override
    public void onBindViewHolder(final UltimateRecyclerviewViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;

            final GuysVo vo = getItem(position);

            // No extra images: both photo rows are removed and the name gets a 20 px top margin.
            // Utils.isEmpty receives the image list itself here.
            if (Utils.isEmpty(vo.getOther_imgs())) {
                holder.ll_top.setVisibility(View.GONE);
                holder.ll_bottom.setVisibility(View.GONE);

                LinearLayout.LayoutParams lpx = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpx.topMargin = 20;
                holder.tv_name.setLayoutParams(lpx);
            } else if (vo.getOther_imgs().size() <= 2) {
                holder.ll_top.setVisibility(View.VISIBLE);
                holder.ll_bottom.setVisibility(View.INVISIBLE);
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getOther_imgs().get(0).getThumb_img_url())).into(holder.iv_1);
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getOther_imgs().size() > 1 ? vo.getOther_imgs().get(1).getThumb_img_url() : null)).into(holder.iv_2);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                holder.iv_1.setLayoutParams(lp);
                holder.iv_2.setLayoutParams(lp);

                LinearLayout.LayoutParams lpx = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpx.topMargin = -80;
                holder.tv_name.setLayoutParams(lpx);
            } else {
                holder.ll_top.setVisibility(View.VISIBLE);
                holder.ll_bottom.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                holder.iv_1.setLayoutParams(lp);
                holder.iv_2.setLayoutParams(lp);
                holder.iv_3.setLayoutParams(lp);
                holder.iv_4.setLayoutParams(lp);

                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getOther_imgs().get(0).getThumb_img_url())).into(holder.iv_1);
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getOther_imgs().get(1).getThumb_img_url())).into(holder.iv_2);
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getOther_imgs().get(2).getThumb_img_url())).into(holder.iv_3);
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getOther_imgs().size() > 3 ? vo.getOther_imgs().get(3).getThumb_img_url() : null)).into(holder.iv_4);

                LinearLayout.LayoutParams lpx = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpx.topMargin = 20;
                holder.tv_name.setLayoutParams(lpx);
            }

            // The header image and the info object are read without null checks, so every item
            // must carry both.
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getHeader_img().getThumb_img_url())).into(holder.ci_header);

            holder.tv_name.setText(vo.getNickname());
            holder.tv_age.setText(vo.getInfo().getAges());
            // Sex "1" shows the boy icon left of the age; any other value, null included, shows
            // the girl icon.
            if ("1".equals(vo.getSex())) {
                holder.tv_age.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.icon_homepage_boy), null, null, null);
            } else {
                holder.tv_age.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.icon_homepage_girl), null, null, null);
            }
            if ("1".equals(vo.getInfo().getIs_star_user())) {//1是星人
                holder.tv_star.setVisibility(View.VISIBLE);
            } else {
                holder.tv_star.setVisibility(View.GONE);
            }

            // Car and locality labels are hidden when their text is empty and shown and filled
            // otherwise, so a recycled row never keeps the previous person's label.
            if (Utils.isEmpty(vo.getInfo().getCar_info())) {
                holder.tv_car.setVisibility(View.GONE);
            } else {
                holder.tv_car.setVisibility(View.VISIBLE);
                holder.tv_car.setText(vo.getInfo().getCar_info());
            }

            if (Utils.isEmpty(vo.getInfo().getNear_sponsor())) {
                holder.tv_local.setVisibility(View.GONE);
            } else {
                holder.tv_local.setVisibility(View.VISIBLE);
                holder.tv_local.setText(vo.getInfo().getNear_sponsor());
            }

            // The distance is passed through Float.valueOf and then SimpleUtils.getDistance, with
            // "km" appended to the result.
            holder.tv_distance.setText(SimpleUtils.getDistance(Float.valueOf(vo.getDistance())) + "km");
            // Appending "000" scales the value by 1000 as text, e.g. 1600000000 becomes
            // "1600000000000", before SimpleUtils.getTime formats it.
            holder.tv_time.setText(SimpleUtils.getTime(vo.getLast_time() + "000"));

            holder.rl_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the person's id is passed on, not the whole item.
                    activity.skip(GuysDetailActivity.class, vo.getId());
                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        LinearLayout ll_top;
        LinearLayout ll_bottom;
        RoundedImageView iv_1;
        RoundedImageView iv_2;
        RoundedImageView iv_3;
        RoundedImageView iv_4;

        CircleImageView ci_header;
        TextView tv_name;
        TextView tv_age;
        TextView tv_star;
        TextView tv_car;
        TextView tv_local;
        TextView tv_distance;
        TextView tv_time;

        RelativeLayout rl_container;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
