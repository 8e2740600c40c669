/*
 * Shows the shop's appearance image and replaces it by picking a new photo and uploading it at
 * once. initBusiness receives a remote URL and a local path from the caller as values "0" and "1",
 * and shows whichever one applies. The right title button opens a single-select gallery picker,
 * and its result comes back through onActivityResult. That method stores the chosen file in path,
 * previews it and calls loadData. loadData uploads the file and, on success, posts a
 * MyInfoActivity.RefreshEvent carrying the same path.
 */
package com.cyvaza.merchant.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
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
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.GlideImageLoader;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppearanceImgActivity extends SimpleActivity {

    /**
     * Local image file, taken from the caller or from the latest picked photo; loadData uploads
     * this file and reports it in the refresh event.
     */
    private String path;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.iv_image)
    private ImageView iv_image;
    /**
     * Remote image address from the caller, used only for display when no local path was passed.
     */
    private String url;


    @Override
    public int setLayoutResID() {
        return R.layout.activity_appearanceimg;
    }

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("形象图").back();
        url = (String) getVo("0");
        path = (String) getVo("1");

         // A local path takes precedence over the URL; in that branch the right button keeps the
         // text from its layout.
         if(Utils.isEmpty(path)){
             if(Utils.isEmpty(url)){
                 iv_image.setVisibility(View.GONE);
                 tv_right.setText("添加");
             }else{
                 tv_right.setText("更换");
                 iv_image.setVisibility(View.VISIBLE);
                 SimpleUtils.showGlideView(activity,url,iv_image);
             }
         }else {
             Bitmap bitmap = Utils.getSmallBitmap(path);
             iv_image.setVisibility(View.VISIBLE);
             iv_image.setImageBitmap(bitmap);
         }

        // Tapping the button opens the picker, and the chosen photo arrives later in
        // onActivityResult.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPic();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //图片选择
    private void selectPic() {
        // Builds a single-select picker with editing, rotation, camera and cropping enabled, using
        // Glide to load the thumbnails.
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

    private void loadData() {
        showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("img_type", "2"); //2修改形象图
        // AQuery treats a File value in the params map as a file to upload, so this request is
        // sent as a multipart upload.
        params.put("img[]", new File(path));
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

        AQuery aq = new AQuery(activity);
        aq.ajax("https://203.0.113.10/shop/User/modify_info_img", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject obj, AjaxStatus status) {
                // The dialog is dismissed before any branch, so it closes on every outcome; obj is
                // null when the request or the JSON parsing failed.
                dismissDialog();
                if (obj == null) {
                    toast("上传失败,请重试");
                } else {
                    RespVo respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                    // The upload counts as successful only when both the outer response flag and
                    // the inner result flag are set.
                    if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                        toast("修改成功");
                        MyInfoActivity.RefreshEvent event = new MyInfoActivity.RefreshEvent();
                        event.setPath_appearance(path);
                        // Subscribers to the event receive the new local path through
                        // setPath_appearance.
                        EventBus.getDefault().post(event);
                    } else {
                        activity.toast(respVo.getFailedMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled here; any other result goes only to the superclass.
        if (requestCode == 1002 && resultCode == 1000) {//是选择图片返回的
            List<PhotoInfo> photoInfoList = (List<PhotoInfo>) data.getSerializableExtra("gallery_result_list_data");
            if (photoInfoList != null) {
                // Only the first photo is used, which matches the single-select picker.
                path = photoInfoList.get(0).getPhotoPath();
                Bitmap bitmap = Utils.getSmallBitmap(path);
                iv_image.setVisibility(View.VISIBLE);
                iv_image.setImageBitmap(bitmap);
                // The upload starts right after the preview, with no confirmation step, and it
                // sends the path that was just stored.
                loadData();
            }

        }
    }
}
