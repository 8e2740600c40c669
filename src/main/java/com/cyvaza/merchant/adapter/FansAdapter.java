/*
 * Shows a selectable list of fans and collects the chosen ones into an id string. Selection lives
 * on each FansVo, not in the views: binding copies the flag into the checkbox, taps on the row or
 * the checkbox flip the flag and the box together, selectAll sets every flag and rebinds, and
 * getSelectIds reads the flags back from the data list.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.FansVo;

import java.util.List;

public class FansAdapter extends UltimatCommonAdapter<FansVo, FansAdapter.ViewHolder> {

    public FansAdapter(BaseActivity activity, List<FansVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_fans);
    }

    @Override
    public void onBindViewHolder(final UltimateRecyclerviewViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            final FansVo vo = getItem(position);

            // The checkbox is set from the item on every bind because holders are reused; without
            // this a recycled row would keep the previous item's tick.
            if (vo.isChecked()) {
                holder.cb_select.setChecked(true);
            } else {
                holder.cb_select.setChecked(false);
            }

            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_url())).into(holder.iv_image);

            holder.tv_name.setText(vo.getNickname());

            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vo.isChecked()) {
                        vo.setChecked(false);
                        holder.cb_select.setChecked(false);
                    } else {
                        vo.setChecked(true);
                        holder.cb_select.setChecked(true);
                    }
                }
            });

            // A CheckBox already toggles itself when tapped, so this listener writes the state
            // from the flipped flag to keep the box and the item in step.
            holder.cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vo.isChecked()) {
                        vo.setChecked(false);
                        holder.cb_select.setChecked(false);
                    } else {
                        vo.setChecked(true);
                        holder.cb_select.setChecked(true);
                    }
                }
            });

        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        CheckBox cb_select;

        CircleImageView iv_image;
        TextView tv_name;

        LinearLayout ll_item;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Joins the ids of checked items with commas in list order, e.g. checked ids 4 and 9 give
     * "4,9"; with nothing checked it returns an empty string. A comma is added only once the
     * builder already holds text.
     */
    public String getSelectIds() {
        StringBuilder sb = new StringBuilder();
        for (FansVo vo : data) {
            if (vo.isChecked()) {
                if (Utils.isEmpty(sb.toString())) {
                    sb.append(vo.getId());
                } else {
                    sb.append(",").append(vo.getId());
                }
            }
        }

        return sb.toString();
    }

    public void selectAll() {
        for (FansVo vo : data) {
            vo.setChecked(true);
        }
        // notifyDataSetChanged rebinds the visible rows so their checkboxes pick up the new flags.
        notifyDataSetChanged();
    }
}
