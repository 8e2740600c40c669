/*
 * Binds club members into rows showing the member's nickname and an avatar. The avatar is loaded
 * with Glide from the member's image path after it is resolved through SimpleUtils.getImageUrl.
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
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.ClubPeopleVo;

import java.util.List;

/**
 * 俱乐部好友适配器
 */
public class ClubFriendsAdapter extends UltimatCommonAdapter<ClubPeopleVo, ClubFriendsAdapter.ViewHolder> {

    public ClubFriendsAdapter(BaseActivity activity, List<ClubPeopleVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_clubfriend);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, final int position) {

        if (h instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) h;

            final ClubPeopleVo vo = getItem(position);

            // Glide is given the application context, not the activity, and the path is resolved
            // before loading, as in the other adapters here.
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_url())).into(holder.ci_avatar);
            // The nickname is the only text shown per member.
            holder.tv_name.setText(vo.getNickname());

            holder.ll_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        CircleImageView ci_avatar;
        LinearLayout ll_friend;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
