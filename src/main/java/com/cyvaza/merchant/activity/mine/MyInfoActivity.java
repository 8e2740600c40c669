/*
 * Shows and edits a merchant's profile. On start it posts the stored token to fetch the profile
 * into a MerchantVo, fills the form from it, and sets click handlers for the avatar, type,
 * address, hours, storefront image and license image. Other screens send results back as
 * RefreshEvent posts on EventBus. Saving compares each field with the loaded profile and posts
 * only the changed ones. The avatar is uploaded as soon as a photo is picked, and a blurred,
 * rescaled copy of a drawable is used as the header background.
 */
package com.cyvaza.merchant.activity.mine;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.Event.LoginEvent;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.activity.msg.MsgFragment;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.MerchantVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.GlideImageLoader;
import com.cyvaza.merchant.widget.TimeDateSelectView.TimePicker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field views are bound by the ViewInject annotations, and the OnClick methods are bound the same
 * way. The base class calls setLayoutResID for the layout and then initBusiness.
 */
public class MyInfoActivity extends SimpleActivity {
    @ViewInject(R.id.iv_header)
    private CircleImageView iv_header;
    @ViewInject(R.id.ll_main)
    private FrameLayout ll_main;
    @ViewInject(R.id.iv_bg)
    private RelativeLayout iv_bg;
    @ViewInject(R.id.tv_check)
    private TextView tv_check;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_tel)
    private EditText et_tel;
    @ViewInject(R.id.et_register_tel)
    private TextView et_register_tel;
    @ViewInject(R.id.et_legal_person)
    private EditText et_legal_person;
    @ViewInject(R.id.rl_appearance)
    private RelativeLayout rl_appearance;
    @ViewInject(R.id.rl_type)
    private RelativeLayout rl_type;
    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;
    @ViewInject(R.id.rl_time)
    private RelativeLayout rl_time;
    @ViewInject(R.id.tv_appearance)
    private TextView tv_appearance;
    @ViewInject(R.id.iv_appearance)
    private ImageView iv_appearance;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.rl_license)
    private RelativeLayout rl_license;
    @ViewInject(R.id.iv_license)
    private ImageView iv_license;
    @ViewInject(R.id.tv_license)
    private TextView tv_license;
    @ViewInject(R.id.et_desc)
    private EditText et_desc;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    /**
     * Local file path of the avatar photo picked last. It is uploaded in updateAvatar and sent in
     * a LoginEvent on success.
     */
    private String path_avatar = "";
    /**
     * Local path of a storefront image sent back through RefreshEvent. It is passed back to
     * AppearanceImgActivity on the next click.
     */
    private String path_appearance = "";
    /**
     * One-based index of the chosen type as a string. It stays empty until the user picks a type
     * in the dialog.
     */
    private String type_id = "";
    /**
     * Set only by the OK button of the hours popup; checkInfoText reads it to decide whether
     * business_hours is sent.
     */
    private boolean is_time_change = false;
    private PopupWindow pw;
    private View view;
    private String path_license = "";
    /**
     * City from the latest accepted location fix, handed to PoiSearchActivity when the address row
     * is clicked.
     */
    private String queryCity = "";
    private SpUtil sp;
    /**
     * Profile from the last successful query. It is the baseline that checkInfoText compares edits
     * against, and it stays null until that response arrives.
     */
    private MerchantVo vo;

    @Override
    public void initBusiness() {
        // Registration lets onEventMainThread receive RefreshEvent; onDestroy removes it.
        EventBus.getDefault().register(activity);
        // Assigned before any request so that loadData and onDestroy can read and write the stored
        // name through it.
        sp = new SpUtil(activity, "merchant_sp");
        query();

        // If decoding the drawable or the blur throws, the plain drawable is used as the
        // background instead.
        try {
            blur(BitmapFactory.decodeResource(getResources(), R.drawable.icon_vivid_bg));
        } catch (Exception e) {
            iv_bg.setBackgroundResource(R.drawable.icon_vivid_bg);
        }
    }

    /**
     * Shows the progress dialog, posts the token and, on a response, parses the generic wrapper.
     * Both the transport success flag and the inner result must be true before the profile is
     * taken.
     */
    private void query() {
        showDialog();
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/user_particulars", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo<MerchantVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    // The profile is parsed from the raw JSON into MerchantVo here, because the
                    // wrapper was parsed with the raw RespVo class.
                    vo = respVo.getData(obj, MerchantVo.class);
                    loadView();
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                // Runs in both branches, so the dialog closes on an error response too; doFailed
                // covers transport failure.
                dismissDialog();
            }

            @Override
            public void doFailed() {
                dismissDialog();
            }
        });
    }

    /**
     * Must run only after vo is set. The row click handlers are attached here, so tapping a row
     * before the profile loads does nothing.
     */
    private void loadView() {
        et_name.setText(vo.getName());
        et_tel.setText(Utils.isEmpty(vo.getContact_mobile()) ? "" : vo.getContact_mobile());
        et_register_tel.setText(Utils.isEmpty(vo.getRegister_phone()) ? "" : vo.getRegister_phone());
        et_legal_person.setText(Utils.isEmpty(vo.getLegal_person_name()) ? "" : vo.getLegal_person_name());
        // Loads through the application context, so the request is not bound to this activity's
        // lifecycle.
        Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_logo_url())).into(iv_header);
        showApprove();
        showAppearance();
        showType();
        showaddress();
        showTime();
        showLicense();

        et_desc.setText(vo.getDesc());
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPic();
            }
        });
    }

    /**
     * An empty license URL shows the placeholder text; otherwise the image is loaded from the URL.
     */
    private void showLicense() {
        if (Utils.isEmpty(vo.getImg_license_url())) {
            iv_license.setVisibility(View.GONE);
            tv_license.setVisibility(View.VISIBLE);
        } else {
            iv_license.setVisibility(View.VISIBLE);
            tv_license.setVisibility(View.GONE);
            SimpleUtils.showGlideView(activity, vo.getImg_license_url(), iv_license);
        }
        rl_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes both the server URL and any locally picked path, so the next screen can
                // show the newer local image.
                skip(BusinessLicenseImgActivity.class, vo.getImg_license_url(), path_license);
            }
        });
    }

    /**
     * Server hours are shown only when present, so the layout's default text stays otherwise.
     */
    private void showTime() {
        if (!Utils.isEmpty(vo.getTime_str())) {
            tv_time.setText(vo.getTime_str());
        }
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePopup();
            }
        });

    }

    /**
     * Each call inflates a new layout and creates a new popup, replacing the view and pw fields.
     * Both pickers are preset to the current time.
     */
    private void showTimePopup() {
        view = makeView(R.layout.popupwindow_select_time);
        final TimePicker tp_begin_time = (TimePicker) view.findViewById(R.id.tp_begin_time);
        final TimePicker tp_end_time = (TimePicker) view.findViewById(R.id.tp_end_time);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tp_begin_time.setOnChangeListener(tp_begin_onchanghelistener);
        tp_end_time.setOnChangeListener(tp_end_onchanghelistener);
        Calendar now = Calendar.getInstance();
        tp_begin_time.setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        tp_end_time.setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

        // The last argument makes the popup focusable. The transparent background drawable lets
        // touches outside the window dismiss it.
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(colorDrawable);
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        pw.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the strings last written by the picker listeners, for example "9:05-18:30".
                // It also sets the flag that makes checkInfoText send the hours.
                tv_time.setText(select_begin_time + "-" + select_end_time);
                pw.dismiss();
                is_time_change = true;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    /**
     * Starts a location request every time the profile loads. A city stored on the server is
     * written first, and the listener fills the address only while the field is empty, so the
     * stored city is kept.
     */
    private void showaddress() {
        startBaiduLocation();
        if (!Utils.isEmpty(vo.getLocation().getLocal_city())) {
            tv_address.setText(vo.getLocation().getLocal_city());
        }
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes queryCity, which stays empty until a location fix arrives.
                activity.skip(PoiSearchActivity.class, queryCity);
            }
        });
    }

    /**
     * The dialog always preselects the first item, whatever type is shown. The choice changes only
     * the label and type_id until the user saves.
     */
    private void showType() {
        tv_type.setText(Utils.isEmpty(vo.getCommer_type_name()) ? "" : vo.getCommer_type_name());
        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] types = new String[]{"酒吧", "迪吧", "演艺吧", "夜总会", "KTV", "其他"};
                new AlertDialog.Builder(activity).setTitle("请选择类型").setSingleChoiceItems(types, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_type.setText(types[which]);
                                // The index is one-based. For example, picking "演艺吧" at which = 2
                                // gives type_id "3".
                                type_id = String.valueOf(which + 1);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * A new client is created per call, and its listener holds the client so it can stop it after
     * the first accepted fix. Coordinates are requested as bd09ll, with address details.
     */
    private void startBaiduLocation() {
        LocationClient mLocationClient = new LocationClient(activity.getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(new MyLocationListener(mLocationClient));    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();

    }

    /**
     * "1" means approved: tv_check shows the stored merchant name in cyan on a transparent
     * background, and the status line is hidden. "2" shows the pending text, and any other value
     * shows the unverified text, in both cases with tv_check hidden.
     */
    private void showApprove() {
        if (vo.getIs_approve().equals("1")) {
            tv_check.setText("资料已审核");
            tv_check.setBackgroundResource(R.drawable.bg_corners5_green);
            SpUtil sp = new SpUtil(activity, "merchant_sp");
            tv_check.setText(sp.getStringValue("yeah_name"));
            tv_check.setBackgroundColor(Color.parseColor("#00000000"));
            tv_check.setTextColor(Color.parseColor("#7bffff"));
            tv_status.setVisibility(View.GONE);
        } else if (vo.getIs_approve().equals("2")) {
            tv_status.setText("资料审核中");
            tv_check.setBackgroundResource(R.drawable.bg_corners5_red);
            tv_status.setVisibility(View.VISIBLE);
            tv_check.setVisibility(View.GONE);
        } else {
            tv_status.setText("资料未认证");
            tv_check.setBackgroundResource(R.drawable.bg_corners5_red);
            tv_status.setVisibility(View.VISIBLE);
            tv_check.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the storefront image or its placeholder the same way showLicense does. It also caches
     * the logo URL in preferences.
     */
    private void showAppearance() {
        if (Utils.isEmpty(vo.getImg_publicity_url())) {
            iv_appearance.setVisibility(View.GONE);
            tv_appearance.setVisibility(View.VISIBLE);
        } else {
            iv_appearance.setVisibility(View.VISIBLE);
            tv_appearance.setVisibility(View.GONE);
            SimpleUtils.showGlideView(activity, vo.getImg_publicity_url(), iv_appearance);
        }
        // The logo URL is stored under yeah_header only when non-empty, so an existing cached
        // value is not cleared.
        if (!Utils.isEmpty(vo.getImg_logo_url())) {
            SpUtil sp = new SpUtil(activity, "merchant_sp");
            sp.setValue("yeah_header", vo.getImg_logo_url());
        }
        rl_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skip(AppearanceImgActivity.class, vo.getImg_publicity_url(), path_appearance);
            }
        });
    }


    /**
     * Configures the picker for a single image, with camera, editing, rotation and cropping
     * enabled, and loads images with Glide.
     */
    private void selectPic() {
        GalleryConfig.Builder builder = new GalleryConfig.Builder(activity);
        //设置图片加载器
        builder.imageloader(new GlideImageLoader());
        //设置单选
        builder.singleSelect();
        //设置编辑功能(包括裁剪，旋转，拍照)
        builder.enableEdit();
        //设置旋转功能
        builder.enableRotate();
        //设置相机
        builder.showCamera();
        //设置是否裁剪
        builder.enableCrop();
        //构建配置
        GalleryConfig config = builder.build();
        GalleryFinal.open(config);
    }

    /**
     * Uploads the avatar file under the img[] key with img_type "1", plus the token.
     */
    private void updateAvatar() {
        showDialog();
        PostParams params = new PostParams();
        params.put("img_type", "1");
        params.put("img[]", new File(path_avatar));
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/modify_info_img", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    toast("修改成功");
                    // On success, broadcasts the new local avatar path so listeners can update
                    // their avatar without a reload.
                    LoginEvent event = new LoginEvent();
                    event.setPath(path_avatar);
                    EventBus.getDefault().post(event);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                dismissDialog();
            }

            @Override
            public void doFailed() {
                dismissDialog();
            }
        });
    }

    /**
     * Handles only request code 1002 with result code 1000. Any other result just goes to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == 1000) {
            List<PhotoInfo> photoInfoList = (List<PhotoInfo>) data.getSerializableExtra("gallery_result_list_data");
            if (photoInfoList != null) {
                // Only the first photo is used; the picker was configured for single selection.
                path_avatar = photoInfoList.get(0).getPhotoPath();
                // A downscaled bitmap is shown at once as a preview, before the upload finishes.
                Bitmap bitmap = Utils.getSmallBitmap(path_avatar);
                iv_header.setImageBitmap(bitmap);
                updateAvatar();
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus because of the method name. Each non-empty field is
     * applied on its own, so one event may update only the city, only an image, or several.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (!Utils.isEmpty(event.getCity())) {
            tv_address.setText(event.getCity());
        }
        if (!Utils.isEmpty(event.getPath_license())) {
            path_license = event.getPath_license();
            Bitmap bit = Utils.getSmallBitmap(path_license);
            tv_license.setVisibility(View.GONE);
            iv_license.setVisibility(View.VISIBLE);
            iv_license.setImageBitmap(bit);
        }
        if (!Utils.isEmpty(event.getPath_appearance())) {
            path_appearance = event.getPath_appearance();
            Bitmap bit = Utils.getSmallBitmap(path_appearance);
            tv_appearance.setVisibility(View.GONE);
            iv_appearance.setVisibility(View.VISIBLE);
            iv_appearance.setImageBitmap(bit);
        }
        // The coordinates are kept as the view tag. checkInfoText sends a location only when this
        // tag is a LatLng.
        if (event.getLocal() != null) {
            tv_address.setTag(event.getLocal());
        }
    }

    /**
     * Unregisters first and then posts two events. One asks the message list to refresh its
     * groups; the other carries the stored name, which loadData updates after a successful name
     * change.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(activity);
        MsgFragment.RefreshGroupEvent event = new MsgFragment.RefreshGroupEvent();
        EventBus.getDefault().post(event);

        LoginEvent loginEvent = new LoginEvent();
        loginEvent.setNickName(sp.getStringValue("yeah_name"));
        EventBus.getDefault().post(loginEvent);
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    void back(View view) {
        finish();
    }

    @OnClick(R.id.tv_next)
    void next(View view) {
        modifyInfo();
    }

    /**
     * Sends a request only when checkInfoText found at least one change. Otherwise nothing is
     * posted and no message is shown.
     */
    private void modifyInfo() {
        PostParams params = new PostParams();
        if (checkInfoText(params)) {
            String url = "https://203.0.113.10/shop/User/modify_for_android";
            loadData(params, url);
        }
    }

    /**
     * Adds the token to the already filled params and posts them to the given URL. The dialog is
     * closed on every outcome.
     */
    private void loadData(PostParams params, String url) {
        showDialog();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, url, params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    toast("修改成功");
                    // The saved name is copied to preferences only after the server accepts it.
                    // onDestroy reads it back from there.
                    if (params.getParams().containsKey("name")) {
                        sp.setValue("yeah_name", params.getParams().get("name"));
                    }
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                dismissDialog();
            }

            @Override
            public void doFailed() {
                dismissDialog();
            }
        });
    }

    /**
     * Puts each edited value into params and returns true if at least one was added. A text field
     * is sent only when, after trimming, it is non-empty and differs from the loaded value, so a
     * field cleared to empty is left out. For example, a loaded name "Shop" edited to " Shop 2 "
     * sends name = "Shop 2".
     */
    private boolean checkInfoText(PostParams params) {
        boolean flag = false;
        if (!Utils.isEmpty(et_name.getText().toString().trim())) {
            if (!et_name.getText().toString().trim().equals(vo.getName())) {
                flag = true;
                params.put("name", et_name.getText().toString().trim());
            }
        }
        if (!Utils.isEmpty(et_tel.getText().toString().trim())) {
            if (!et_tel.getText().toString().trim().equals(vo.getContact_mobile())) {
                flag = true;
                params.put("contact_mobile", et_tel.getText().toString().trim());
            }
        }
        if (!Utils.isEmpty(et_register_tel.getText().toString().trim())) {
            if (!et_register_tel.getText().toString().trim().equals(vo.getRegister_phone())) {
                flag = true;
                params.put("register_phone", et_register_tel.getText().toString().trim());
            }
        }
        if (!Utils.isEmpty(et_legal_person.getText().toString().trim())) {
            if (!et_legal_person.getText().toString().trim().equals(vo.getLegal_person_name())) {
                flag = true;
                params.put("legal_person_name", et_legal_person.getText().toString().trim());
            }
        }
        if (!Utils.isEmpty(et_desc.getText().toString().trim())) {
            if (!et_desc.getText().toString().trim().equals(vo.getDesc())) {
                flag = true;
                params.put("desc", et_desc.getText().toString().trim());
            }
        }
        // Hours are sent as a JSON string, for example {"begin_time":"9:05","end_time":"18:30"}.
        if (is_time_change) {
            flag = true;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("begin_time", select_begin_time);
                jsonObject.put("end_time", select_end_time);
                params.put("business_hours", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The type name and its index are sent together, and only when the shown name differs from
        // the loaded one.
        if (!Utils.isEmpty(tv_type.getText().toString().trim())){
            if (!tv_type.getText().toString().trim().equals(vo.getCommer_type_name())){
                flag = true;
                params.put("commer_type_name", tv_type.getText().toString().trim());
                params.put("commer_type", type_id);
            }
        }
        // The tag is set only by a RefreshEvent carrying coordinates, so a city filled in by the
        // device location alone is not sent.
        LatLng latLng = (LatLng) tv_address.getTag();
        if (latLng != null && !Utils.isEmpty(tv_address.getText().toString().trim())) {
            flag = true;
            JSONObject jsonObject = new JSONObject();
            try {
                // Longitude and latitude are written as strings, with local_city taken from the
                // shown address text.
                jsonObject.put("longitude", "" + latLng.longitude);
                jsonObject.put("latitude", "" + latLng.latitude);
                jsonObject.put("local_city", tv_address.getText().toString().trim());
                params.put("location", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Formats the begin time with a two-digit minute and no padding on the hour. For example, hour
     * 9 and minute 5 give "9:05"; hour 14 and minute 30 give "14:30".
     */
    TimePicker.OnChangeListener tp_begin_onchanghelistener = new TimePicker.OnChangeListener() {
        @Override
        public void onChange(int hour, int minute) {
            select_begin_time = hour + ":" + (minute < 10 ? "0" + minute : minute);
        }
    };
    /**
     * Written only by the picker listeners, so they stay null until a picker reports a change.
     */
    private String select_begin_time;
    private String select_end_time;
    TimePicker.OnChangeListener tp_end_onchanghelistener = new TimePicker.OnChangeListener() {
        @Override
        public void onChange(int hour, int minute) {
            select_end_time = hour + ":" + (minute < 10 ? "0" + minute : minute);
        }
    };

    @Override
    public int setLayoutResID() {
        return R.layout.activity_my_info;
    }


    /**
     * Carries results back from the address and image screens. A null or empty field means that
     * part is unchanged.
     */
    public static class RefreshEvent {
        private String city;
        private LatLng local;
        private String path_appearance;
        private String path_license;

        public LatLng getLocal() {
            return local;
        }

        public void setLocal(LatLng local) {
            this.local = local;
        }

        public String getPath_appearance() {
            return path_appearance;
        }

        public void setPath_appearance(String path_appearance) {
            this.path_appearance = path_appearance;
        }

        public String getPath_license() {
            return path_license;
        }

        public void setPath_license(String path_license) {
            this.path_license = path_license;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }


    /**
     * Inner class, so it can write tv_address and queryCity of the enclosing activity.
     */
    private class MyLocationListener implements BDLocationListener {
        LocationClient mLocationClient;

        public MyLocationListener(LocationClient mLocationClient) {
            this.mLocationClient = mLocationClient;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops the client on an accepted fix, so later callbacks from this client are not
            // expected.
            if (!Utils.isEmpty(location.getLatitude() + "") && !Utils.isEmpty(location.getLongitude() + "")) {
                mLocationClient.stop();
                // Fills the address only when it is still empty, so a server city or a city chosen
                // on another screen is not overwritten.
                if (Utils.isEmpty(tv_address.getText().toString())) {
                    tv_address.setText(location.getAddrStr());
                }
                queryCity = location.getCity();
            }
        }


    }


    /**
     * 高斯模糊，模糊半径为5
     */
    @TargetApi( 17 )
    private void blur( Bitmap bkg ) {
        // The radius is in pixels of the shrunk bitmap, not the original.
        float radius = 5f;
        //原图缩小
        Bitmap overlay = small( bkg );
        // A mutable copy of the shrunk bitmap is made to receive the blurred pixels.
        Bitmap overlay2 = overlay.copy( overlay.getConfig(), true );
        //创建渲染类
        RenderScript rs = RenderScript.create( activity );
        // The input allocation wraps the shrunk bitmap, and the output allocation has the same
        // type, so copyTo fits overlay2 exactly.
        Allocation overlayAlloc = Allocation.createFromBitmap( rs, overlay, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT );
        Allocation output = Allocation.createTyped( rs, overlayAlloc.getType() );

        //创建高斯模糊脚本
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create( rs, Element.U8_4( rs ) );
        blur.setRadius( radius );
        blur.setInput( overlayAlloc );
        blur.forEach( output );
        // The result must be copied out before rs.destroy, which frees the allocations.
        output.copyTo( overlay2 );

        // Scaling by 0.8 and then 1.5 gives about 1.2 times the original size. For example, 1000 ×
        // 500 becomes 800 × 400 and then 1200 × 600.
        overlay2 = big( overlay2 );
        iv_bg.setBackground( new BitmapDrawable( getResources(), overlay2 ) );

        //销毁
        rs.destroy();
    }

    //放大
    private static Bitmap big( Bitmap bitmap ) {
        // Returns a new bitmap scaled by 1.5 on both axes, with filtering on.
        Matrix matrix = new Matrix();
        matrix.postScale( 1.5f, 1.5f );//长和宽放大缩小的比例
        return Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
    }

    //缩小
    private static Bitmap small( Bitmap bitmap ) {
        // Returns a new bitmap scaled by 0.8 on both axes, which cuts the pixel count to 64
        // percent before the blur runs.
        Matrix matrix = new Matrix();
        matrix.postScale( 0.8f, 0.8f );//长和宽放大缩小的比例
        return Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
    }

}
