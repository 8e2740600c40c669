/*
 * Renders employees as rows with avatar, nickname and a working-status badge, and opens the
 * employee detail screen when a row is tapped. The constructor hands the holder type, the id class
 * and the row layout to the common adapter base, and onBindViewHolder fills each recycled holder
 * from the item at its position.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.mine.EmployeeDetailActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.EmployeeVo;

import java.util.List;

public class EmployeeAdapter extends UltimatCommonAdapter<EmployeeVo, EmployeeAdapter.ViewHolder> {

    public EmployeeAdapter(BaseActivity activity, List<EmployeeVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_beer);
    }

    @Override
    public void onBindViewHolder(final UltimateRecyclerviewViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;

            final EmployeeVo vo = getItem(position);

            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_url())).into(holder.iv_image);

            holder.tv_name.setText(vo.getNickname());

            // Status codes map to badge text and background: "2" shows 休息 on bg_status_1, "1"
            // shows 上班, and any other value, null included, shows 忙, both of the latter on
            // bg_status_3. Comparing from the literal side keeps a null code from throwing.
            if ("2".equals(vo.getIs_working())) {
                holder.tv_status.setText("休息");
                holder.tv_status.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_status_1));
            } else if ("1".equals(vo.getIs_working())) {
                holder.tv_status.setText("上班");
                holder.tv_status.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_status_3));
            } else {
                holder.tv_status.setText("忙");
                holder.tv_status.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_status_3));
            }

            // A new listener is set on every bind so a recycled row always opens the employee now
            // at its position; both the item and that position are passed to the detail screen.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.skip(EmployeeDetailActivity.class, vo, position);
                }
            });

        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        CircleImageView iv_image;
        TextView tv_name;
        TextView tv_status;

        LinearLayout ll_item;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
