/*
 * Lists lotteries with title, end time and a status label, and sends a tap to a different screen
 * depending on status. Status "1" (in progress) opens the detail screen, "2" (unpublished) the
 * edit screen, and any other value (ended) the scan screen, each receiving the whole LotteryVo.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.lottery.LotteryDetailActivity;
import com.cyvaza.merchant.activity.lottery.LotteryModifyActivity;
import com.cyvaza.merchant.activity.lottery.LotteryScanActivity;
import com.cyvaza.merchant.vo.LotteryVo;

import java.util.List;

public class LotteryAdapter extends UltimatCommonAdapter<LotteryVo, LotteryAdapter.ViewHolder> {

    public LotteryAdapter(BaseActivity activity, List<LotteryVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_lottery);
    }

    @Override
    public void onBindViewHolder(final UltimateRecyclerviewViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;

            final LotteryVo vo = getItem(position);

            holder.tv_title.setText(vo.getTitle());
            // The end time gets "000" appended, scaling it by 1000 as text, before
            // Utils.formatTime formats it into the R.string.time1 pattern.
            holder.tv_time.setText(String.format(activity.getString(R.string.time1), Utils.formatTime(vo.getEnd_time() + "000")));
            // equals is called on the status itself, so getLottery_status must not return null
            // here; the branches match the strings "1" and "2" exactly.
            if (vo.getLottery_status().equals("1")) {
                holder.tv_type.setText("进行中");
                // The listener is replaced on every bind, so a recycled row opens the screen for
                // its current item's status rather than for a previous item's.
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.skip(LotteryDetailActivity.class, vo);
                    }
                });
            } else if (vo.getLottery_status().equals("2")) {//未发布
                holder.tv_type.setText("未发布");
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.skip(LotteryModifyActivity.class, vo);
                    }
                });
            } else {//已结束
                holder.tv_type.setText("已结束");
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.skip(LotteryScanActivity.class, vo);
                    }
                });
            }
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        TextView tv_title;
        TextView tv_time;
        TextView tv_type;

        LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
