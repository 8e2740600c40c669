/*
 * Shows one party handed over by the launching screen and lets the current user act on it.
 * initBusiness reads the PartyVo from the launch extras, fills the text fields and the publisher
 * avatar, switches colours and icons between two styles based on is_overdue, and sets up the
 * action button from handle_type. A button click calls joinParty with action code 1, 2 or 3. A
 * fully successful response broadcasts MyPartyFragment.RefreshEvent and closes the screen.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.mine.MyPartyFragment;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.PartyVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**派对详情*/
public class PartyDetailActivity extends SimpleActivity {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.iv_header)
    private CircleImageView iv_header;
    @ViewInject(R.id.tv_publish_name)
    private TextView tv_publish_name;
    @ViewInject(R.id.et_desc)
    private TextView tv_desc;
    @ViewInject(R.id.tv_has_count)
    private TextView tv_has_count;
    @ViewInject(R.id.btn_add)
    private Button btn_add;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.tv_local)
    TextView tv_local;
    @ViewInject(R.id.tv_handle_type)
    TextView tv_handle_type;
    @ViewInject(R.id.iv_pass_image)ImageView iv_pass_image;
    /**
     * Assigned once in initBusiness and read again inside the click listeners, so it must stay set
     * for the life of the screen.
     */
    private PartyVo vo;
    @Override
    public void initBusiness() {

        new TitleBar(activity).back().setTitle("派对详情");
        // Precondition: the launching screen stored a PartyVo under key "0". Any other type fails
        // the cast, and a null value fails at the first getter below.
        vo = (PartyVo) getVo("0");
        tv_has_count.setText(vo.getJioned_user() + "人已参加");
        // commer_info and user_info must be non-null, because their getters are called here and
        // below without checks.
        tv_desc.setText(vo.getCommer_info().getDesc());
        tv_publish_name.setText(vo.getUser_info().getNickname());

        Glide.with(activity.getApplicationContext())
                .load(SimpleUtils.getImageUrl(vo.getUser_info().getImg_url()))
                .into(iv_header);
        tv_name.setText(vo.getTitle());
        // start_time holds seconds, and appending "000" turns it into milliseconds as text before
        // formatting; for example "1449048176" becomes "1449048176000".
        tv_time.setText(Utils.formatTime(vo.getStart_time() + "000", "yyyy-MM-dd HH:mm:ss"));
        tv_count.setText(vo.getMax_people());
        tv_local.setText(vo.getCommer_info().getName());
        tv_handle_type.setText(vo.getRegime());
        // Only the exact string "0" selects the grey style, which shows the pass image and uses
        // the "_2" icons. Any other value, including null, gets the coloured "_1" style with the
        // image hidden.
        if ("0".equals(vo.getIs_overdue())){
            tv_time.setTextColor(Color.parseColor("#9B9B9B"));
            tv_local.setTextColor(Color.parseColor("#9B9B9B"));
            tv_name.setTextColor(Color.parseColor("#9B9B9B"));
            tv_count.setTextColor(Color.parseColor("#9B9B9B"));
            tv_handle_type.setTextColor(Color.parseColor("#9B9B9B"));
            iv_pass_image.setVisibility(View.VISIBLE);

            tv_name.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_icon_2), null, null, null);
            tv_time.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_time_2), null, null, null);
            tv_count.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_people_2), null, null, null);
            tv_local.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_place_2), null, null, null);
            tv_handle_type.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_money_2), null, null, null);
        }else{
            tv_time.setTextColor(Color.parseColor("#ffffff"));
            tv_count.setTextColor(Color.parseColor("#ffffff"));
            tv_handle_type.setTextColor(Color.parseColor("#ffffff"));
            tv_local.setTextColor(Color.parseColor("#F2E61C"));
            tv_name.setTextColor(Color.parseColor("#7bffff"));
            iv_pass_image.setVisibility(View.GONE);

            tv_name.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_icon_1), null, null, null);
            tv_time.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_time_1), null, null, null);
            tv_count.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_people_1), null, null, null);
            tv_local.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_place_1), null, null, null);
            tv_handle_type.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawableRes(R.drawable.party_money_1), null, null, null);
        }
        // handle_type "0" hides the button. "1" keeps its layout label and joins, "2" relabels it
        // to quit, and "3" relabels it to dissolve. Any other value leaves the button as the
        // layout defines it, with no listener attached.
        if ("0".equals(vo.getHandle_type())) {
            btn_add.setVisibility(View.GONE);
        } else if ("1".equals(vo.getHandle_type())) {
            btn_add.setVisibility(View.VISIBLE);
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the field when the button is clicked, not captured when
                    // the listener is set up.
                    joinParty(vo.getId(), 1);//参加
                }
            });
        } else if ("2".equals(vo.getHandle_type())) {
            btn_add.setVisibility(View.VISIBLE);
            btn_add.setText("退出派对(已经加入)");
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinParty(vo.getId(), 2);//退出
                }
            });
        } else if ("3".equals(vo.getHandle_type())) {
            btn_add.setText("解散派对");
            btn_add.setVisibility(View.VISIBLE);
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinParty(vo.getId(), 3);//解散
                }
            });
        }
    }

    /**
     * Sends the action code as a string, the party id as sponsor_id and the stored token. Success
     * needs both the outer isSuccess flag and the nested res status; otherwise res_msg is shown
     * and the screen stays open.
     */
    private void joinParty(String id, int handleType) {
        showDialog();
        PostParams params = new PostParams();
        params.put("handle_type", handleType + "");
        params.put("sponsor_id", id);
        SpUtil sp = new SpUtil(activity, "merchant_sp");
        params.put("token", sp.getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Sponsor/user_handle_sponsor", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                dismissDialog();
                // This local vo shadows the PartyVo field for the rest of the callback.
                RespVo vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (vo.isSuccess() && vo.getRes().isSuccessResp()) {
                    toast("操作成功");
                    MyPartyFragment.RefreshEvent event = new MyPartyFragment.RefreshEvent();
                    EventBus.getDefault().post(event);
                    // The screen closes after any successful action, so its now outdated
                    // handle_type state is not shown again.
                    finish();
                } else {
                    toast(vo.getRes().getRes_msg());
                }
            }

            @Override
            public void doFailed() {
                // A network failure only dismisses the dialog and shows a toast; the button stays
                // active for another attempt.
                dismissDialog();
                toast("操作失败");

            }
        });
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_party_detail;
    }
}
