/*
 * Edits one merchant goods record: it fetches the record by id, fills an editable form, and then
 * saves the edits, flips the listing status or deletes the record. initBusiness reads the goods id
 * and calls query, whose response goes to loadView; loadView fills the widgets and attaches the
 * click handlers for the image, category, flash-sale flag, status and delete actions. Click
 * handlers and onActivityResult write the shared fields is_seckill, type_id, path and
 * is_pic_change, and modifyGoods reads them at save time after checkInfo passes. Each of the three
 * write requests, on success, posts a refresh event with type -1 on the default EventBus and
 * finishes the activity.
 */
package com.cyvaza.merchant.activity.yeah;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.yeah.OnSaleFragment;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GoodsVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.GlideImageLoader;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopGoodsDetailActivity extends SimpleActivity {

    @ViewInject(R.id.iv_thumb)
    private ImageView iv_thumb;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_price)
    private EditText et_price;
    @ViewInject(R.id.et_unit)
    private EditText et_unit;
    @ViewInject(R.id.et_store_num)
    private EditText et_store_num;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_flag1)
    private TextView tv_flag1;
    @ViewInject(R.id.tv_flag2)
    private TextView tv_flag2;
    @ViewInject(R.id.et_desc)
    private EditText et_desc;
    @ViewInject(R.id.tv_next)
    private TextView tv_next;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;
    @ViewInject(R.id.rl_type)
    private RelativeLayout rl_type;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;

    /**
     * File path of the picture chosen in the gallery; set only in onActivityResult and read by
     * modifyGoods when is_pic_change is true.
     */
    private String path;
    private String goods_id;
    /**
     * Record returned by query; modifyGoods refuses to save while it is still null, so the form
     * cannot be submitted before loading finishes.
     */
    private GoodsVo vo;
    /**
     * Becomes true only after a picture is picked, so an unchanged image is left out of the save
     * request.
     */
    private boolean is_pic_change;

    /**
     * Built lazily with popupView on the first showTypePopup call and reused afterwards.
     */
    private PopupWindow mPopupWindow;
    private View popupView = null;
    private String is_seckill;//是否秒杀,1是，0不是
    private String type_id;
    private String type_title;
    /**
     * Listing status from the server, sent back unchanged as handle_type by changeGoodsStatus; "1"
     * labels tv_next with the take-down action.
     */
    private String status;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_sale_detail;
    }

    /**
     * Sets up the title bar, whose right-hand "完成" button saves through modifyGoods, adds the
     * price input limits, and starts loading the record.
     */
    @Override
    public void initBusiness() {
        new TitleBar(activity)
                .setTitle("编辑商品")
                .showRight("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyGoods();
                    }
                })
                .back();
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Cuts off anything beyond two digits after the first dot, e.g. "12.345" has the dot
            // at index 2, 2+3=5 < 6, so it becomes "12.34"; setText calls the watcher again, but
            // "12.34" passes the check, so it stops there.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断小数点后2位
                String txt = s.toString();
                if (txt.contains(".")) {
                    int d_index = txt.indexOf(".");
                    if ((d_index + 3) < txt.length()) {
                        String txt_new = txt.substring(0, d_index + 3);
                        et_price.setText(txt_new);
                        et_price.setSelection(txt_new.length());
                    }
                }
            }

            // Drops a second dot as soon as it is typed, e.g. "1.2." ends with "." and its prefix
            // "1.2" already has one, so the last char is deleted, leaving "1.2".
            @Override
            public void afterTextChanged(Editable s) {
                String txt = s == null ? null : s.toString();

                if (s != null && s.length() != 0) {
                    int len = txt.length();
                    if (txt.endsWith(".") && txt.substring(0, len - 1).contains(".")) {
                        s.delete(len - 1, len);
                    }
                }
            }
        });
        // Goods id handed in through the base class's getVo under key "0"; query, modifyGoods,
        // changeGoodsStatus and delGoodsStatus all send it.
        goods_id = (String) getVo("0");
        query();
    }

    /**
     * Shows the progress dialog, posts the stored token and goods id, and passes a successful
     * record to loadView; the dialog is hidden on both the success and failure paths.
     */
    private void query() {
        ((ShopGoodsDetailActivity) activity).showDialog();
        PostParams params = new PostParams();
        SpUtil spUtil = new SpUtil(activity, "merchant_sp");
        params.put("token", spUtil.getStringValue("yeah_token"));
        params.put("goods_id", goods_id);
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/ShopGoods/view_goods_info", params,
                new RespJSONObjectListener(activity) {
                    @Override
                    public void getResp(JSONObject resp) {
                        RespVo<GoodsVo> respVo = GsonTools.getVo(resp.toString(), RespVo.class);
                        // Success needs both the outer flag and the inner res flag; otherwise the
                        // server's failure message is shown and the form stays empty.
                        if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                            vo = respVo.getData(resp, GoodsVo.class);
                            loadView(vo);
                        } else {
                            activity.toast(respVo.getFailedMsg());
                        }
                        ((ShopGoodsDetailActivity) activity).dismissDialog();
                    }

                    @Override
                    public void doFailed() {
                        ((ShopGoodsDetailActivity) activity).dismissDialog();
                    }
                });
    }

    /**
     * Copies the editable state into fields before wiring handlers, so a save without changes
     * sends the loaded flash-sale flag and category.
     */
    private void loadView(final GoodsVo vo) {
        is_seckill = vo.getIs_seckill();
        type_id = vo.getType();
        status = vo.getStatus();
        if (status.equals("1")) {
            tv_next.setText("下架");
        } else {
            tv_next.setText("上架");
        }
        // Must run before tv_type.setText below, because it sets type_title as a side effect
        // instead of returning it.
        getTypeTitleById(type_id);
        SimpleUtils.showGlideView(activity, vo.getImg_url(), iv_thumb);
        iv_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });
        et_name.setText(vo.getName());
        et_price.setText(vo.getPrice());
        et_unit.setText(vo.getUnit());
        et_store_num.setText(vo.getStock());
        tv_type.setText(type_title);
        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePopup();
            }
        });
        // Two-segment toggle: the first style set marks tv_flag1 (not flash sale) as chosen, the
        // second marks tv_flag2; the two click handlers below apply the same styles and set
        // is_seckill to "0" or "1".
        if (!vo.getIs_seckill().equals("1")) {
            tv_flag1.setBackgroundResource(R.drawable.bg_corners5_left);
            tv_flag1.setTextColor(Color.parseColor("#000000"));
            tv_flag2.setBackgroundResource(R.drawable.bg_corners5_right);
            tv_flag2.setTextColor(Color.parseColor("#7bffff"));
        } else {
            tv_flag1.setBackgroundResource(R.drawable.bg_corners5_left1);
            tv_flag1.setTextColor(Color.parseColor("#7bffff"));
            tv_flag2.setBackgroundResource(R.drawable.bg_corners5_right1);
            tv_flag2.setTextColor(Color.parseColor("#000000"));
        }
        tv_flag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_flag1.setBackgroundResource(R.drawable.bg_corners5_left);
                tv_flag1.setTextColor(Color.parseColor("#000000"));
                tv_flag2.setBackgroundResource(R.drawable.bg_corners5_right);
                tv_flag2.setTextColor(Color.parseColor("#7bffff"));
                is_seckill = "0";
            }
        });
        tv_flag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_flag1.setBackgroundResource(R.drawable.bg_corners5_left1);
                tv_flag1.setTextColor(Color.parseColor("#7bffff"));
                tv_flag2.setBackgroundResource(R.drawable.bg_corners5_right1);
                tv_flag2.setTextColor(Color.parseColor("#000000"));
                is_seckill = "1";
            }
        });
        et_desc.setText(vo.getDesc());
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGoodsStatus();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelAlertDialog();
            }
        });
    }

    /**
     * Asks for confirmation; only the positive button starts delGoodsStatus, and both buttons
     * close the dialog.
     */
    private void showDelAlertDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否确定删除?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delGoodsStatus();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //选择图片
    private void selectPic() {
        GalleryConfig.Builder builder = new GalleryConfig.Builder(activity);
        builder.imageloader(new GlideImageLoader());
        builder.singleSelect();
        builder.enableEdit();
        builder.enableRotate();
        builder.showCamera();
        builder.enableCrop();
        GalleryConfig config = builder.build();
        GalleryFinal.open(config);
    }

    /**
     * Maps the category id to its label: "1" gives 酒水类, "2" gives 小吃类, and any other id, including
     * "3", gives 其他类.
     */
    private void getTypeTitleById(String type_id) {
        if (type_id.equals("1")) {
            type_title = "酒水类";
        } else if (type_id.equals("2")) {
            type_title = "小吃类";
        } else {
            type_title = "其他类";
        }
    }

    /**
     * Sends the current status as handle_type, so which way the status flips depends on the loaded
     * value; the response is checked the same way as in query.
     */
    private void changeGoodsStatus() {
        ((ShopGoodsDetailActivity) activity).showDialog();
        PostParams params = new PostParams();
        SpUtil spUtil = new SpUtil(activity, "merchant_sp");
        params.put("token", spUtil.getStringValue("yeah_token"));
        params.put("goods_id", goods_id);
        params.put("handle_type", status);
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/ShopGoods/change_goods_status", params,
                new RespJSONObjectListener(activity) {
                    @Override
                    public void getResp(JSONObject resp) {
                        RespVo<GoodsVo> respVo = GsonTools.getVo(resp.toString(), RespVo.class);
                        if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                            toast("操作成功");
                            // Type -1 refresh event on the default bus, the same one sent after
                            // delete and edit, before this screen closes.
                            OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                            event.setType(-1);
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            activity.toast(respVo.getFailedMsg());
                        }
                        ((ShopGoodsDetailActivity) activity).dismissDialog();
                    }

                    @Override
                    public void doFailed() {
                        ((ShopGoodsDetailActivity) activity).dismissDialog();
                    }
                });
    }

    /**
     * Called only from the delete confirmation dialog; on success it shows a toast, posts the
     * refresh event and closes the screen.
     */
    private void delGoodsStatus() {
        ((ShopGoodsDetailActivity) activity).showDialog();
        PostParams params = new PostParams();
        SpUtil spUtil = new SpUtil(activity, "merchant_sp");
        params.put("token", spUtil.getStringValue("yeah_token"));
        params.put("goods_id", goods_id);
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/ShopGoods/delete_goods", params,
                new RespJSONObjectListener(activity) {
                    @Override
                    public void getResp(JSONObject resp) {
                        RespVo<GoodsVo> respVo = GsonTools.getVo(resp.toString(), RespVo.class);
                        if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                            toast("删除成功");
                            OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                            event.setType(-1);
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            activity.toast(respVo.getFailedMsg());
                        }
                        ((ShopGoodsDetailActivity) activity).dismissDialog();
                    }

                    @Override
                    public void doFailed() {
                        ((ShopGoodsDetailActivity) activity).dismissDialog();
                    }
                });
    }

    /**
     * Saves the form through AQuery with a plain map, so the picture can go as a File value;
     * nothing is sent unless checkInfo passes and the record has loaded.
     */
    private void modifyGoods() {
        if (checkInfo() && vo != null) {
            ((ShopGoodsDetailActivity) activity).showDialog();
            SpUtil spUtil = new SpUtil(activity, "merchant_sp");
            Map<String, Object> params = new HashMap<>();
            params.put("token", spUtil.getStringValue("yeah_token"));
            params.put("goods_id", goods_id);
            params.put("name", et_name.getText().toString().trim());
            params.put("price", et_price.getText().toString().trim());
            params.put("unit", et_unit.getText().toString().trim());
            params.put("stock", et_store_num.getText().toString().trim());
            // type_id and is_seckill come from fields, not widgets, since the category popup and
            // flag toggle only update those fields and the labels.
            params.put("goods_type", type_id);
            params.put("desc", et_desc.getText().toString().trim());
            params.put("is_seckill", is_seckill);
            // The image is added only when a new picture was picked; the key is "img[]" and the
            // value is the file at path.
            if (is_pic_change) {
                params.put("img[]", new File(path));
            }
            AQuery aq = new AQuery(activity);
            aq.ajax("https://203.0.113.10/shop/ShopGoods/add_goods", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // The dialog is closed first, because this callback also runs when json is
                    // null after a failed request.
                    dismissDialog();
                    if (json == null) {
                        toast("上传失败,请重试");
                    } else {
                        RespVo<GoodsVo> respVo = GsonTools.getVo(json.toString(), RespVo.class);
                        if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                            toast("编辑成功");
                            OnSaleFragment.ReFreshEvent event = new OnSaleFragment.ReFreshEvent();
                            event.setType(-1);
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            activity.toast(respVo.getFailedMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks the fields in order and toasts only the first problem: name, price, unit, stock and
     * description; it returns true only when all of them pass.
     */
    private boolean checkInfo() {
        boolean result = false;
        if (Utils.isEmpty(et_name.getText().toString().trim())) {
            toast("请填写正确的名称");
        } else if (Utils.isEmpty(et_price.getText().toString().trim())
                || !SimpleUtils.isPrice(et_price.getText().toString().trim())) {
            toast("请填写正确的价格");
        } else if (Utils.isEmpty(et_unit.getText().toString().trim())) {
            toast("请填写正确的单位");
        } else if (Utils.isEmpty(et_store_num.getText().toString().trim())
                || !SimpleUtils.isInteger(et_store_num.getText().toString().trim())) {
            toast("请填写正确的库存数量");
        } else if (SimpleUtils.isInteger(et_store_num.getText().toString().trim())
                && Integer.parseInt(et_store_num.getText().toString().trim()) < 0) {
            toast("请填写正确的库存数量");
        } else if (Utils.isEmpty(et_desc.getText().toString().trim())) {
            toast("请填写商品描述");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Builds the popup and its handlers only once, keyed on popupView being null, then shows it
     * centred over ll_main on each call.
     */
    private void showTypePopup() {
        if (popupView == null) {
            popupView = makeView(R.layout.popop_dialog_type);
            // Full-screen and focusable; the transparent background together with
            // outside-touchable lets a touch outside close it.
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mPopupWindow.setBackgroundDrawable(dw);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            LinearLayout ll_popup = (LinearLayout) popupView.findViewById(R.id.ll_popup);
            TextView tv_type1 = (TextView) popupView.findViewById(R.id.tv_type1);
            TextView tv_type2 = (TextView) popupView.findViewById(R.id.tv_type2);
            TextView tv_type3 = (TextView) popupView.findViewById(R.id.tv_type3);
            // ll_popup fills the popup, so a tap that misses the three options closes it without
            // changing the category.
            ll_popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            // Each option sets type_id, refreshes type_title and the label, then closes;
            // modifyGoods sends the chosen id as goods_type.
            tv_type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type_id = "1";
                    getTypeTitleById(type_id);
                    tv_type.setText(type_title);
                    mPopupWindow.dismiss();
                }
            });
            tv_type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type_id = "2";
                    getTypeTitleById(type_id);
                    tv_type.setText(type_title);
                    mPopupWindow.dismiss();
                }
            });
            tv_type3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type_id = "3";
                    getTypeTitleById(type_id);
                    tv_type.setText(type_title);
                    mPopupWindow.dismiss();
                }
            });
        }
        mPopupWindow.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to this request and result code pair; any other pair leaves the current
        // picture as it is.
        if (requestCode == 1002 && resultCode == 1000) {
            List<PhotoInfo> mPhotoList = (List<PhotoInfo>) data.getSerializableExtra("gallery_result_list_data");
            if (mPhotoList != null) {
                // The gallery is set to single select, so only the first entry is used; a
                // scaled-down bitmap replaces the preview and marks the picture as changed.
                path = mPhotoList.get(0).getPhotoPath();
                Bitmap bitmap = Utils.getSmallBitmap(path);
                iv_thumb.setImageBitmap(bitmap);
                is_pic_change = true;
            }
        }
    }
}
