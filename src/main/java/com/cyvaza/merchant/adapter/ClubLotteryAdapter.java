/*
 * Binds lottery records into rows with a status label, a title and a formatted end time. The type
 * given at construction decides whether a link to past lotteries may appear. For
 * ClubLotteryFragment.LOTTERY_ING, only the last row shows it, and tapping it opens
 * ClubHistoryLotteryActivity for the club held by the hosting ClubDetailActivity.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.ClubDetailActivity;
import com.cyvaza.merchant.activity.yeah.ClubHistoryLotteryActivity;
import com.cyvaza.merchant.fragment.yeah.ClubLotteryFragment;
import com.cyvaza.merchant.vo.LotteryVo;

import java.util.List;

/**
 * 俱乐部抽奖
 */
public class ClubLotteryAdapter extends UltimatCommonAdapter<LotteryVo, ClubLotteryAdapter.ViewHolder> {

    /**
     * Fixed at construction and compared against ClubLotteryFragment.LOTTERY_ING on every bind.
     */
    private int type;

    public ClubLotteryAdapter(BaseActivity activity, List<LotteryVo> data, int type) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_club_lottery);

        this.type = type;
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, final int position) {

        if (h instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) h;

            final LotteryVo vo = getItem(position);

            // Only status "1" reads as in progress; any other value, null included, shows as
            // ended.
            if ("1".equals(vo.getStatus())) {
                holder.tv_type.setText("进行中");
            } else {
                holder.tv_type.setText("已结束");
            }

            holder.tv_title.setText(vo.getTitle());

            // end_time must be a decimal string. It is multiplied by 1000, the
            // seconds-to-milliseconds step, before formatting; for example, "1500" becomes
            // 1500000.
            String time = Utils.formatTime(Long.parseLong(vo.getEnd_time()) * 1000, "yyyy/MM/dd HH:mm");

            // R.string.time1 is used as a format string whose placeholder takes the formatted
            // time.
            holder.tv_time.setText(String.format(activity.getString(R.string.time1), time));

            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            if(type ==ClubLotteryFragment.LOTTERY_ING){

                // Only the last item shows the history link. With 3 items, position 2 passes
                // because 2 + 1 == 3.
                if (position + 1 == data.size()) {
                    holder.rl_history_lottery.setVisibility(View.VISIBLE);
                    holder.tv_history_lottery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast requires the hosting activity to be a ClubDetailActivity;
                            // its clubVoId is the value handed to skip.
                            activity.skip(ClubHistoryLotteryActivity.class, ((ClubDetailActivity)activity).clubVoId);
                        }
                    });
                } else {
                    holder.rl_history_lottery.setVisibility(View.GONE);
                }

            }

        }

    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        TextView tv_type, tv_title, tv_history_lottery, tv_time;

        RelativeLayout rl_history_lottery;
        LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
