/*
 * Lists club-culture entries by title only. Tapping a row calls the activity's skip with
 * ADVActivity and the entry's content URL, so the content opens in that activity rather than in
 * the list.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.ADVActivity;
import com.cyvaza.merchant.vo.ClubCultureListVo;

import java.util.List;

/**
 * 俱乐部文化
 */
public class ClubCultureListAdapter extends UltimatCommonAdapter<ClubCultureListVo, ClubCultureListAdapter.ViewHolder> {


    public ClubCultureListAdapter(BaseActivity activity, List<ClubCultureListVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_clubbook);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, final int position) {

        if (h instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) h;

            // Final so that the click listener below captures this row's entry, and with it its
            // URL, at bind time.
            final ClubCultureListVo vo = getItem(position);

            holder.tv_name.setText(vo.getTitle());

            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the content URL is handed on; the title shown in the row is not passed.
                    activity.skip(ADVActivity.class, vo.getContent_url());
                }
            });

        }

    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        TextView tv_name;
        RelativeLayout rl_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
