/*
 * Form for creating a new goods item from a picture, name, price, unit, stock, type, description
 * and a special-price flag. The picture is set in onActivityResult after selectPic opens the
 * gallery, the type comes from a popup that sets type_id, and the flag comes from two toggle
 * labels that set is_seckill. The title bar's "完成" button runs addGoods, which validates the form
 * with checkInfo and then uploads every field plus the image file in one request. On success it
 * posts a ReFreshEvent, opens ShopAddGoods2Activity with the new goods id and the image path, and
 * finishes.
 */
package com.cyvaza.merchant.activity.yeah;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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

public class ShopAddGoodsActivity extends SimpleActivity {
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;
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
    @ViewInject(R.id.rl_type)
    private RelativeLayout rl_type;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.et_desc)
    private EditText et_desc;
    @ViewInject(R.id.tv_flag1)
    private TextView tv_flag1;
    @ViewInject(R.id.tv_flag2)
    private TextView tv_flag2;
    @ViewInject(R.id.rl_unit)
    private RelativeLayout rl_unit;

    // 取值产品类型
    private PopupWindow mPopupWindow;
    private View popupView;
    private String type_id;// 商品类型，1，酒水；2，小吃；3，其他

    // 设置产品单位
    private PopupWindow mPopupWindowUnit;
    private View popupViewUnit;

    private String path;
    /**
     * Set only once a picked photo has been loaded. checkInfo refuses to submit until then, so
     * path is non-null whenever addGoods builds the File.
     */
    private boolean is_pic_change = false;
    /**
     * Display text for the chosen type, written by getTypeTitleById and shown in tv_type.
     */
    private String type_title;
    private String is_seckill = "0";// 是否为特价商品,参数：1，是；0，否（默认）

    @Override
    public int setLayoutResID() {
        return R.layout.activity_add_goods;
    }

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("添加商品")
                .showRight("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addGoods();
                    }
                })
                .back();

        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two digits after the first dot. For "12.345" the dot is at index
                // 2, and 2 + 3 = 5 is less than the length 6, so the text becomes "12.34" and the
                // cursor moves to the end. setText re-enters this watcher, but "12.34" has length
                // 5 and is left alone, so the re-entry stops there.
                String str = s.toString();
                if (str.contains(".")) {
                    int i = str.indexOf(".");
                    if (i + 3 < str.length()) {
                        str = str.substring(0, i + 3);
                        et_price.setText(str);
                        et_price.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops a second dot typed at the end. For "1.2." the part before the last
                // character, "1.2", already holds a dot, so the last character is deleted. Null or
                // empty text returns early.
                String oldText = s == null ? null : s.toString();
                if (s == null || s.length() == 0) {
                    return;
                }
                int len = oldText.length();
                if (oldText.endsWith(".")) {
                    if (oldText.substring(0, len - 1).contains(".")) {
                        s.delete(len - 1, len);
                    }
                }
            }
        });

        loadView();
    }

    private void loadView() {
        iv_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });
        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePopup();
            }
        });

        rl_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_flag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the left label marks a normal item: the two labels swap colours and
                // is_seckill becomes "0".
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
                // Selecting the right label marks a special-price item and switches both labels to
                // their alternate drawables.
                tv_flag1.setBackgroundResource(R.drawable.bg_corners5_left1);
                tv_flag1.setTextColor(Color.parseColor("#7bffff"));
                tv_flag2.setBackgroundResource(R.drawable.bg_corners5_right1);
                tv_flag2.setTextColor(Color.parseColor("#000000"));
                is_seckill = "1";
            }
        });

    }

    private void selectPic() {
        // Configures the picker for a single photo, with camera, edit, rotate and crop enabled and
        // images loaded through GlideImageLoader.
        GalleryConfig.Builder builder = new GalleryConfig.Builder(activity);
        builder.imageloader(new GlideImageLoader());
        builder.singleSelect();
        builder.enableEdit();
        builder.enableRotate();
        builder.showCamera();
        builder.enableCrop();
        GalleryConfig galleryConfig = builder.build();
        GalleryFinal.open(galleryConfig);
    }

    private void getTypeTitleById(String tid) {
        // Any id other than "1" or "2" falls through to the "其他类" title. equals is called on tid,
        // so tid must not be null; the popup only ever passes "1", "2" or "3".
        if (tid.equals("1")) {
            type_title = "酒水类";
        } else if (tid.equals("2")) {
            type_title = "小吃类";
        } else {
            type_title = "其他类";
        }
    }

    private void addGoods() {
        if (checkInfo()) {
            showDialog();

            // AQuery sends a File value as a multipart upload, so the image goes under the name
            // "img[]" in the same request as the text fields.
            Map<String, Object> aparams = new HashMap<>();
            aparams.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
            aparams.put("name", et_name.getText().toString().trim());
            aparams.put("price", et_price.getText().toString().trim());
            aparams.put("unit", et_unit.getText().toString().trim());
            aparams.put("stock", et_store_num.getText().toString().trim());
            aparams.put("goods_type", type_id);
            aparams.put("desc", et_desc.getText().toString().trim());
            aparams.put("is_seckill", is_seckill);
            aparams.put("img[]", new File(path));

            AQuery aq = new AQuery(activity);
            aq.ajax("https://203.0.113.10/shop/ShopGoods/add_goods", aparams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject obj, AjaxStatus status) {
                    // The dialog is closed before any outcome is handled, including a null reply.
                    dismissDialog();

                    // AQuery passes null when no JSON object could be obtained, and that case is
                    // reported as a failed upload.
                    if (obj == null) {
                        toast("上传失败,请重试");
                    } else {
                        RespVo<GoodsVo> resp = GsonTools.getVo(obj.toString(), RespVo.class);
                        if (resp.isSuccess() && resp.getRes().isSuccessResp()) {
                            GoodsVo goodsVo = resp.getData(obj, GoodsVo.class);

                            // Type -1 is posted the same way in ShopAddGoods2Activity, so
                            // OnSaleFragment subscribers are told to refresh after each of the two
                            // steps.
                            OnSaleFragment.ReFreshEvent reFreshEvent = new OnSaleFragment.ReFreshEvent();
                            reFreshEvent.setType(-1);
                            EventBus.getDefault().post(reFreshEvent);

                            // ShopAddGoods2Activity reads the id with getVo("0") and the path with
                            // getVo("1"), which matches the order of these arguments.
                            activity.skip(ShopAddGoods2Activity.class, goodsVo.getId(), path);
                            finish();
                        } else {
                            activity.toast(resp.getFailedMsg());
                        }
                    }

                }
            });
        }
    }

    private boolean checkInfo() {
        // Checks run in order, and only the first failing field gets a toast. The result stays
        // false unless every check passes.
        boolean isFlag = false;
        if (!is_pic_change) {
            toast("请上传图片");
        } else if (Utils.isEmpty(et_name.getText().toString().trim())) {
            toast("请填写正确的名称");
        } else if (Utils.isEmpty(et_price.getText().toString().trim()) || !SimpleUtils.isPrice(et_price.getText()
                .toString().trim())) {
            toast("请填写正确的价格");
        } else if (Utils.isEmpty(et_unit.getText().toString().trim())) {
            toast("请填写正确的单位");
        } else if (Utils.isEmpty(et_store_num.getText().toString().trim()) || !SimpleUtils.isInteger(et_store_num
                .getText().toString().trim())) {
            toast("请填写正确的库存数量");
        } else if ((SimpleUtils.isInteger(et_store_num.getText().toString().trim())) && Integer.parseInt(et_store_num
                .getText().toString().trim()) < 0) {
            toast("请填写正确的库存数量");
        } else if (Utils.isEmpty(type_id)) {
            toast("请选择商品类型");
        } else if (Utils.isEmpty(et_desc.getText().toString().trim())) {
            toast("请填写商品描述");
        } else {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * 点击类型弹出框
     */
    private void showTypePopup() {
        // A new view and window are built on every call, so each tap on the type row wires the
        // options to fresh listeners.
        popupView = this.makeView(R.layout.popop_dialog_type);
        // The final true makes the full-screen window focusable, so it takes touches and the back
        // key while it is open.
        mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.MATCH_PARENT, true);

        // A background drawable is set so that outside touches can dismiss the window. Because it
        // is transparent, only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        LinearLayout ll_popup = (LinearLayout) popupView.findViewById(R.id.ll_popup);
        final TextView tv_type1 = (TextView) popupView.findViewById(R.id.tv_type1);// 类型 酒水
        final TextView tv_type2 = (TextView) popupView.findViewById(R.id.tv_type2);// 小吃
        final TextView tv_type3 = (TextView) popupView.findViewById(R.id.tv_type3);// 其他

        // Tapping ll_popup outside the option views closes the popup without changing type_id.
        ll_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        tv_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the id that is sent as goods_type, then derives the matching title and
                // shows it.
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

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 点击单位弹出框
     */
    private void showUnitPopup() {
        popupViewUnit = this.makeView(R.layout.popop_dialog_unit);
        mPopupWindowUnit = new PopupWindow(popupViewUnit, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.MATCH_PARENT, true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindowUnit.setBackgroundDrawable(dw);
        mPopupWindowUnit.setTouchable(true);
        mPopupWindowUnit.setOutsideTouchable(true);

        LinearLayout ll_popup = (LinearLayout) popupViewUnit.findViewById(R.id.ll_popup);
        final TextView tv_type1 = (TextView) popupViewUnit.findViewById(R.id.tv_type1);
        final TextView tv_type2 = (TextView) popupViewUnit.findViewById(R.id.tv_type2);
        final TextView tv_type3 = (TextView) popupViewUnit.findViewById(R.id.tv_type3);

        ll_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindowUnit.dismiss();
            }
        });

        tv_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the tapped option's text into the unit field, where the user can still
                // edit it.
                et_unit.setText(tv_type1.getText());
                mPopupWindowUnit.dismiss();
            }
        });

        tv_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_unit.setText(tv_type2.getText());
                mPopupWindowUnit.dismiss();
            }
        });

        tv_type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_unit.setText(tv_type3.getText());
                mPopupWindowUnit.dismiss();
            }
        });

        if (mPopupWindowUnit.isShowing()) {
            mPopupWindowUnit.dismiss();
        } else {
            mPopupWindowUnit.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 paired with result code 1000 is handled. Any other result leaves
        // path and is_pic_change as they were.
        if (requestCode == 1002 && resultCode == 1000) {
            List<PhotoInfo> photoInfoList = (List<PhotoInfo>) data.getSerializableExtra("gallery_result_list_data");
            if (photoInfoList != null) {
                // Only the first photo is used, which matches the singleSelect setting in
                // selectPic.
                path = photoInfoList.get(0).getPhotoPath();
                Bitmap newBitmap = Utils.getSmallBitmap(path);
                iv_thumb.setImageBitmap(newBitmap);
                // Marks the picture as chosen, so checkInfo lets addGoods proceed.
                is_pic_change = true;
            }
        }
    }
}
