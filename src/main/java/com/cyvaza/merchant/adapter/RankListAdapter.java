/*
 * Renders a ranking list of RankListVo entries with an avatar, a title, an optional id and a count
 * line, and marks the top three places with medal icons. The type given to the constructor picks
 * the count format string and whether the id is shown. The row position alone decides the rank
 * badge, so the data list has to arrive already in rank order.
 */
package com.cyvaza.merchant.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.RankListVo;

import java.util.List;

public class RankListAdapter extends UltimatCommonAdapter<RankListVo, RankListAdapter.ViewHolder> {
    /**
     * Ranking kind: 1 and 2 show the id with their own count text, and 3 shows count text only.
     * Any other value hides the id and leaves the count text as the layout or an earlier binding
     * left it.
     */
    private int type;

    public RankListAdapter(BaseActivity activity, List<RankListVo> data, int type) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_rank_list);
        this.type = type;
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, int position) {
        if (h instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) h;
            final RankListVo vo = getItem(position);
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg())).into(holder.ci_avatar);
            holder.tv_name.setText(vo.getTitle());
            switch (type) {
                case 1:
                    holder.tv_id.setVisibility(View.VISIBLE);
                    holder.tv_id.setText(String.format(activity.getString(R.string.rank_id), vo.getId()));
                    // Html.fromHtml renders any markup inside the formatted string, so the count
                    // line can carry styling defined in the string resource.
                    holder.tv_content.setText(Html.fromHtml(String.format(activity.getString(R.string.rank_count1), vo.getCount())));
                    break;
                case 2:
                    holder.tv_id.setVisibility(View.VISIBLE);
                    holder.tv_id.setText(String.format(activity.getString(R.string.rank_id), vo.getId()));
                    holder.tv_content.setText(Html.fromHtml(String.format(activity.getString(R.string.rank_count2), vo.getCount())));
                    break;
                case 3:
                    holder.tv_content.setText(Html.fromHtml(String.format(activity.getString(R.string.rank_count3), vo.getCount())));
                    // falls through: type 3 shows no id
                default:
                    // INVISIBLE rather than GONE keeps the id's space reserved in the layout.
                    holder.tv_id.setVisibility(View.INVISIBLE);
                    break;
            }
            // The badge depends only on the adapter position: positions 0, 1 and 2 get the
            // champion, second and third icons. The rest show a number one higher than the
            // position, so position 3 reads "4".
            switch (position) {
                // Each branch sets the visibility of both the icon and the number view, which
                // resets whatever a recycled row showed before.
                case 0:
                    holder.tv_rank.setVisibility(View.GONE);
                    holder.iv_rank.setVisibility(View.VISIBLE);
                    holder.iv_rank.setImageResource(R.drawable.icon_champion);
                    break;
                case 1:
                    holder.tv_rank.setVisibility(View.GONE);
                    holder.iv_rank.setVisibility(View.VISIBLE);
                    holder.iv_rank.setImageResource(R.drawable.icon_second);
                    break;
                case 2:
                    holder.tv_rank.setVisibility(View.GONE);
                    holder.iv_rank.setVisibility(View.VISIBLE);
                    holder.iv_rank.setImageResource(R.drawable.icon_third);
                    break;
                default:
                    holder.iv_rank.setVisibility(View.GONE);
                    holder.tv_rank.setVisibility(View.VISIBLE);
                    // Concatenating with an empty string turns the int into text; passing a bare
                    // int to setText would be treated as a string resource id.
                    holder.tv_rank.setText("" + (position + 1));
                    break;
            }
            // The empty listener still makes the row clickable.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        LinearLayout ll_item;
        CircleImageView ci_avatar;
        ImageView iv_rank;
        TextView tv_name, tv_content, tv_rank, tv_id;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
