/*
 * Lists lottery winners with their lottery number, nickname and a flag image tied to has_exchange.
 * Both texts come from the R.string.lottery_num and lottery_name format strings, and a missing
 * nickname shows as an empty name.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.vo.LotteryWinnerVo;

import java.util.List;

public class LotteryWinnerAdapter extends UltimatCommonAdapter<LotteryWinnerVo, LotteryWinnerAdapter.ViewHolder> {

    public LotteryWinnerAdapter(BaseActivity activity, List<LotteryWinnerVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_lottery_people);
    }

    @Override
    public void onBindViewHolder(final UltimateRecyclerviewViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;

            final LotteryWinnerVo vo = getItem(position);

            // The flag is shown only when has_exchange is "1" and removed for any other value,
            // null included; setting it on every bind keeps recycled rows from showing a previous
            // winner's flag.
            if ("1".equals(vo.getHas_exchange())) {
                holder.iv_flag.setVisibility(View.VISIBLE);
            } else {
                holder.iv_flag.setVisibility(View.GONE);
            }

            holder.tv_num.setText(String.format(activity.getString(R.string.lottery_num), vo.getLottery_no()));
            // A null nickname is replaced with "" so the format string never prints the word null.
            holder.tv_name.setText(String.format(activity.getString(R.string.lottery_name), (vo.getUser_nickname() != null ? vo.getUser_nickname(): "")));

            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        RelativeLayout rl_item;

        TextView tv_num;
        TextView tv_name;

        ImageView iv_flag;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
