/*
 * Form for starting a party with a theme, location, start time, people limit, payment method and
 * description. Location and payment method are kept as view tags rather than read from the visible
 * text. The location arrives as a SelectStoreEvent on the EventBus, which is registered in
 * initBusiness and unregistered in onDestroy. The payment method comes from a single-choice
 * dialog, and the time tag is set through SimpleUtils.pickDate. add checks the required fields and
 * posts them with the stored token; when both response status checks pass, it broadcasts
 * MyPartyFragment.RefreshEvent and closes.
 */
package com.cyvaza.merchant.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.mine.MyPartyFragment;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.utils.TimePickerCallBack;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 发起派对
 */
public class PublishPartyActivity extends SimpleActivity {
    @ViewInject(R.id.tv_local)
    private TextView tv_local;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.et_desc)
    private EditText et_desc;
    @ViewInject(R.id.et_count)
    private EditText et_count;
    @ViewInject(R.id.et_theme)
    private EditText et_theme;

    @Override
    public void initBusiness() {
        // This registration pairs with the unregister in onDestroy; without it onEventMainThread
        // would never receive the chosen store.
        EventBus.getDefault().register(activity);
        new TitleBar(activity).back().setTitle("发起派对");

    }

    @OnClick(R.id.tv_local)
    void selectStore(View view) {
        // In this class tv_local's tag is set only by onEventMainThread, so the location counts as
        // chosen once a SelectStoreEvent arrives, not through an activity result.
        skip(StoreListActivity.class, 0);
    }

    @OnClick(R.id.tv_type)
    void selectType(View view) {
        // The dialog highlights "AA制" at first, but the tag is written only when an item is
        // tapped. Cancelling without a tap leaves the tag null, and add then rejects the form.
        new AlertDialog.Builder(activity)
                .setTitle("请选择方式")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(new String[]{"AA制", "我请", "你请"}, 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Maps the list position to the regime code sent to the server:
                                // position 0 gives "1", 1 gives "2" and 2 gives "3".
                                if (which == 0) {
                                    tv_type.setText("AA制");
                                    tv_type.setTag("1");
                                } else if (which == 1) {
                                    tv_type.setText("我请");
                                    tv_type.setTag("2");
                                } else if (which == 2) {
                                    tv_type.setText("你请");
                                    tv_type.setTag("3");
                                }
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消", null)
                .show();
    }

    @OnClick(R.id.tv_time)
    void selectTime(View view) {
        // The start time is optional: if the picker never sets a tag on tv_time, add sends an
        // empty start_time.
        SimpleUtils.pickDate(activity, tv_time, new TimePickerCallBack() {
            @Override
            public void onDialogDismiss() {

            }
        });
    }

    @OnClick(R.id.btn_add)
    void add(View view) {
        // The required checks run in the order theme, location, people limit, payment method, and
        // stop at the first one missing. Description and start time are not checked.
        if (Utils.isEmpty(et_theme.getText().toString())) {
            toast("请输入主题");
        } else if (tv_local.getTag() == null) {
            toast("请选择地点");
        } else if (Utils.isEmpty(et_count.getText().toString())) {
            toast("请设置人数上限");
        } else if (tv_type.getTag() == null) {
            toast("请选择消费方式");
        } else {
            showDialog();
            PostParams params = new PostParams();
            SpUtil sp = new SpUtil(activity, "merchant_sp");
            params.put("token", sp.getStringValue("yeah_token"));
            params.put("commer_id", tv_local.getTag().toString());
            params.put("regime", tv_type.getTag().toString());
            // The tag is converted to milliseconds and divided by 1000 to give whole seconds; for
            // example 1449048176000 becomes "1449048176".
            params.put("start_time", tv_time.getTag() == null ? "" : SimpleUtils.getTimeMillion(tv_time.getTag().toString()) / 1000 + "");
            // The same fixed end_sign value is sent on every request, whatever the form holds.
            params.put("end_sign", "1449048176");
            params.put("max_people", et_count.getText().toString());
            params.put("title", et_theme.getText().toString());
            params.put("desc", et_desc.getText().toString());
            HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Sponsor/create_new_sponsor", params, new RespJSONObjectListener(activity) {
                @Override
                public void getResp(JSONObject jsonObject) {
                    dismissDialog();
                    RespVo vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                    // Both the outer flag and the nested res status must report success. Anything
                    // else keeps the form open and shows the server's message.
                    if (vo.isSuccess() && vo.getRes().isSuccessResp()) {
                        toast("发起成功");
                        MyPartyFragment.RefreshEvent event = new MyPartyFragment.RefreshEvent();
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        toast(vo.getFailedMsg());
                    }
                }

                @Override
                public void doFailed() {
                    dismissDialog();
                    toast("发起失败");
                }
            });
        }
    }

    /**
     * Runs on the main thread, so it can update the view directly. The id stored here as the tag
     * becomes commer_id in add.
     */
    public void onEventMainThread(SelectStoreEvent event) {
        tv_local.setText(event.getName());
        tv_local.setTag(event.getId());
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_publish_party;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to a destroyed
        // screen.
        EventBus.getDefault().unregister(activity);
        super.onDestroy();
    }

    /**
     * Carries the id and display name of a chosen store. Both are plain mutable fields and stay
     * null until set.
     */
    public static class SelectStoreEvent {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
