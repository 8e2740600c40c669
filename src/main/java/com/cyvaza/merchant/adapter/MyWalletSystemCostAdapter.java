/*
 * Binds a list of WalletSystemCostVo records to item_mywallet_systemcost rows through the shared
 * base adapter, one row per record. onBindViewHolder fills three text views from localized format
 * strings, and each text starts with four spaces.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.vo.WalletSystemCostVo;

import java.util.List;

public class MyWalletSystemCostAdapter extends UltimatCommonAdapter<WalletSystemCostVo, MyWalletSystemCostAdapter
        .ViewHolder> {

    public MyWalletSystemCostAdapter(BaseActivity activity, List<WalletSystemCostVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_mywallet_systemcost);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, int position) {
        if (h instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) h;
            final WalletSystemCostVo vo = getItem(position);
            holder.tv_name.setText("    " + String.format(activity.getString(R.string.str_sys_cost),vo.getTotal()));
            holder.tv_num.setText("    " + String.format(activity.getString(R.string.str_sys_id), vo.getNum()));
            // The time gets three zeros appended as text before Utils.formatTime, which turns
            // seconds into milliseconds, so a stored 1500000000 is passed as "1500000000000".
            holder.tv_time.setText("    "+String.format(activity.getString(R.string.order_time3), Utils.formatTime(vo.getTime() + "000")));

            // Even an empty listener makes the row clickable, so the row takes touch feedback and
            // consumes the tap.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        RelativeLayout rl_item;
        View v_left;
        TextView tv_name, tv_time, tv_num, tv_type;

        /**
         * The constructor assigns none of the view fields itself; the base adapter is handed this
         * class together with the generated id class.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
