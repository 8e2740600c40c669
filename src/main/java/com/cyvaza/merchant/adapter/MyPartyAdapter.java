/*
 * Binds party rows with the title, start time, maximum people, venue name and regime text, then
 * styles each row as faded or active according to is_overdue. The two styles swap text colours,
 * left-hand icons and the visibility of iv_pass_image. A tap on any row opens PartyDetailActivity
 * with its PartyVo.
 */
package com.cyvaza.merchant.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.mine.PartyDetailActivity;
import com.cyvaza.merchant.vo.PartyVo;

import java.util.List;

/**
 * CLASSNAME MyPartyAdapter .<br/>
 */
public class MyPartyAdapter extends UltimatCommonAdapter<PartyVo,MyPartyAdapter.ViewHolder> {

    public MyPartyAdapter(BaseActivity activity, List<PartyVo> dataList) {
        super(activity, ViewHolder.class, R.id.class, dataList, R.layout.item_party);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final PartyVo vo =getItem(position);

            viewHolder.tv_name.setText(vo.getTitle());
            // The start time gets "000" appended, which scales it by 1000, and is shown to the
            // second as yyyy-MM-dd HH:mm:ss.
            viewHolder.tv_time.setText(Utils.formatTime(vo.getStart_time()+"000","yyyy-MM-dd HH:mm:ss"));
            viewHolder.tv_count.setText(vo.getMax_people());
            // getCommer_info must return non-null here, since its name fills the venue line.
            viewHolder.tv_local.setText(vo.getCommer_info().getName());
            viewHolder.tv_handle_type.setText(vo.getRegime());


            //is_overdue为0时置灰显示
            if("0".equals(vo.getIs_overdue()) ){
                // Comparing from the literal side means a null is_overdue does not throw; null and
                // any value other than "0" both take the active style below.
                viewHolder.tv_time.setTextColor(Color.parseColor("#9B9B9B"));
                viewHolder.tv_local.setTextColor(Color.parseColor("#9B9B9B"));
                viewHolder.tv_name.setTextColor(Color.parseColor("#9B9B9B"));
                viewHolder.tv_count.setTextColor(Color.parseColor("#9B9B9B"));
                viewHolder.tv_handle_type.setTextColor(Color.parseColor("#9B9B9B"));
                viewHolder.iv_pass_image.setVisibility(View.VISIBLE);

                // Each line gets its grey-set icon on the left only; the null arguments clear any
                // top, right and bottom drawables.
                viewHolder.tv_name.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_icon_2),null,null,null);
                viewHolder.tv_time.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_time_2),null,null,null);
                viewHolder.tv_count.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_people_2),null,null,null);
                viewHolder.tv_local.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_place_2),null,null,null);
                viewHolder.tv_handle_type.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_money_2),null,null,null);

            }else {
                // This branch resets every colour, icon and the stamp that the faded branch sets,
                // because a reused holder may still carry the faded style from an earlier row.
                // Here the lines get different colours from one another, while the faded branch
                // uses one grey for all of them.
                viewHolder.tv_time.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.tv_count.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.tv_handle_type.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.tv_local.setTextColor(Color.parseColor("#F2E61C"));
                viewHolder.tv_name.setTextColor(Color.parseColor("#7bffff"));
                viewHolder.iv_pass_image.setVisibility(View.GONE);

                viewHolder.tv_name.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_icon_1),null,null,null);
                viewHolder.tv_time.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_time_1),null,null,null);
                viewHolder.tv_count.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_people_1),null,null,null);
                viewHolder.tv_local.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_place_1),null,null,null);
                viewHolder.tv_handle_type.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_money_1),null,null,null);

            }

            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // vo is final, so the listener opens the detail screen with the item bound at
                    // this position.
                    activity.skip(PartyDetailActivity.class,vo);
                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        RelativeLayout rl_item;
        TextView tv_name,tv_time,tv_count,tv_handle_type,tv_local;
        ImageView iv_pass_image;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
