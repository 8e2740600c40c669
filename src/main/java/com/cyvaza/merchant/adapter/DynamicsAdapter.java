/*
 * Lists publicity messages by title and content; the ids string given at construction decides what
 * a tap does. A non-empty ids makes a tap offer to send the message to the fans in ids, and an
 * empty ids makes it offer to delete the message. Each action first asks for confirmation in an
 * AlertDialog. It then posts a form with the message id and a token read from preferences at that
 * moment, and reports the outcome in a toast. A confirmed, successful deletion also removes the
 * row.
 */
package com.cyvaza.merchant.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.vo.DynamicsVo;
import com.cyvaza.merchant.vo.RespVo;

import java.util.List;

import org.json.JSONObject;

/**
 * 动态
 */
public class DynamicsAdapter extends UltimatCommonAdapter<DynamicsVo, DynamicsAdapter.ViewHolder> {

    /**
     * Empty for delete mode, or the fans_ids value for send mode; the value "-1" also switches
     * send_type.
     */
    private String ids;

    public DynamicsAdapter(BaseActivity activity, List<DynamicsVo> data, String ids) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_dynamics);

        this.ids = ids;

    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, final int position) {

        if (h instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) h;

            final DynamicsVo vo = getItem(position);

            holder.tv_name.setText(vo.getTitle());
            holder.tv_content.setText(vo.getContent());

            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ids belongs to the adapter, not to an item, so this test picks the same mode
                    // for every row.
                    if (!Utils.isEmpty(ids)) {
                        sendMsg(vo.getId());
                    } else {
                        deleteMsg(vo.getId(), position);
                    }

                }
            });

        }

    }

    /**
     * 转发信息
     */
    private void sendMsg(final String id) {

        // The "否" button passes a null listener, which only dismisses the dialog and sends no
        // request.
        new AlertDialog.Builder(activity)
                .setMessage("发送宣传信息？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PostParams params = new PostParams();
                        params.put("fans_ids", ids);
                        params.put("publicity_id", id);
                        // The token is read from preferences on each confirmation, so a token
                        // stored after the adapter was built is still used.
                        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

                        // send_type is "1" only when ids is exactly "-1"; any other non-empty ids
                        // sends "0".
                        if ("-1".equals(ids)) {
                            params.put("send_type", "1");
                        } else {
                            params.put("send_type", "0");
                        }

                        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/My/send_publicity", params, new RespJSONObjectListener(activity) {
                            @Override
                            public void getResp(JSONObject jsonObject) {
                                RespVo respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                                // Sending counts as done only when the outer response and its res
                                // part both report success; otherwise the failure message parsed
                                // from the response is shown.
                                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                                    activity.toast("宣传信息已发送");
                                } else {
                                    activity.toast(respVo.getFailedMsg());
                                }
                            }

                            @Override
                            public void doFailed() {
                                activity.toast("发送失败");
                            }
                        });

                    }
                })
                .setNegativeButton("否", null)
                .show();

    }

    /**
     * 删除信息
     */
    private void deleteMsg(final String id, final int position) {

        new AlertDialog.Builder(activity)
                .setMessage("删除此条宣传信息？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PostParams params = new PostParams();
                        params.put("publicity_id", id);
                        // As in sending, the token is read afresh at confirmation time.
                        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

                        // The row removed on success is the position captured when this row was
                        // bound.
                        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/My/delete_pulicity", params, new RespJSONObjectListener(activity) {
                            @Override
                            public void getResp(JSONObject jsonObject) {
                                RespVo respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                                // Deletion checks only the outer success flag, unlike sending,
                                // which also checks res.
                                if (respVo.isSuccess()) {
                                    activity.toast("信息已删除");
                                    remove(position);
                                } else {
                                    activity.toast("删除失败");
                                }
                            }

                            @Override
                            public void doFailed() {
                                // Reached through the listener's failure callback. It shows the
                                // same text as a rejected deletion and leaves the row in place.
                                activity.toast("删除失败");
                            }
                        });

                    }
                })
                .setNegativeButton("否", null)
                .show();

    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        TextView tv_name, tv_content;

        RelativeLayout rl_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
