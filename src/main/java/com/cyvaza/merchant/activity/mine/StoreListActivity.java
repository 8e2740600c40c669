/*
 * Lets the user pick one venue from a server list and hands the choice back to the calling screen
 * through EventBus. On start it fetches the list and adds one RadioButton per venue to
 * rg_container. The title bar's Save button reads the checked button and posts a selection event
 * whose class depends on type. The result travels as an event, so the receiving screen must be
 * registered with the default EventBus when Save is pressed; this screen finishes right after
 * posting.
 */
package com.cyvaza.merchant.activity.mine;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.StoreVo;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * 选择夜店
 */
public class StoreListActivity extends SimpleActivity {
    @ViewInject(R.id.rg_container) private RadioGroup rg_container;
    /**
     * Selects which screen's SelectStoreEvent is posted: 0 for PublishPartyActivity, 1 for
     * HandleMsgActivity.
     */
    private int type = 0;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_store_list;
    }

    @Override
    public void initBusiness() {
        // Read from the extra keyed "0", defaulting to 0 when the caller passes nothing.
        type = getIntent().getIntExtra("0", 0);// 0：发布派对，1：处理站队请求

        TitleBar titleBar = new TitleBar(activity);
        titleBar.back().setTitle("请选择夜店").showRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 while nothing is checked, which stays true
                // until the user taps a venue.
                if (rg_container.getCheckedRadioButtonId() == -1) {
                    toast("请选择一家夜店");
                } else {
                    // The checked id is the list index assigned below, so this lookup finds that
                    // button; its text holds the venue name and its tag holds the venue id.
                    RadioButton rb = (RadioButton) rg_container.findViewById(rg_container.getCheckedRadioButtonId());
                    if (type == 1) {
                        HandleMsgActivity.SelectStoreEvent event = new HandleMsgActivity.SelectStoreEvent();
                        event.setName(rb.getText().toString());
                        event.setId(rb.getTag().toString());
                        EventBus.getDefault().post(event);
                    } else if (type == 0) {
                        PublishPartyActivity.SelectStoreEvent event = new PublishPartyActivity.SelectStoreEvent();
                        event.setName(rb.getText().toString());
                        event.setId(rb.getTag().toString());
                        EventBus.getDefault().post(event);
                    }

                    // Any other type value posts no event but still closes the screen.
                    finish();
                }
            }
        });
        showDialog();
        HttpUtils.getJSONObject(activity, "https://203.0.113.10/shop/Info/a_simple_commer_list", new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                dismissDialog();
                RespVo vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (vo.isSuccess() && vo.getRes().isSuccessResp()) {
                    List<StoreVo> stores = vo.getListData(jsonObject, StoreVo.class);
                    // Each button's id is its index i (0, 1, 2, ...), so a checked id maps back to
                    // exactly one button; the venue id goes in the tag instead.
                    for (int i = 0; i < stores.size(); i++) {
                        RadioButton rb = (RadioButton) makeView(R.layout.item_store_list);
                        rb.setText(stores.get(i).getName());
                        rb.setTag(stores.get(i).getId());
                        rb.setId(i);
                        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(AppUtils.getWidth(activity), RadioGroup.LayoutParams.WRAP_CONTENT);
                        // These margins are raw pixels, not dp.
                        lp.leftMargin = 10;
                        lp.topMargin = 10;
                        lp.bottomMargin = 10;
                        rb.setLayoutParams(lp);
                        rg_container.addView(rb);
                    }
                } else {
                    // On an error response the group stays empty and the screen stays open, so
                    // Save can only report that nothing is selected.
                    toast(vo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {
                dismissDialog();
                toast("获取夜店列表失败");
                // A transport failure closes the screen, since there is nothing to choose from.
                finish();
            }
        });
    }
}
