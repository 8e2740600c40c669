/*
 * Shows the business license image and lets the user replace it. The upload runs only when the
 * next button is pressed and a new photo has been picked. initBusiness shows the caller's local
 * path or remote URL, passed as values "1" and "0". iv_add opens the picker, and onActivityResult
 * stores the chosen path, previews it and sets hasNewPic. iv_delete hides the preview and clears
 * the flag. loadData refuses to upload unless the flag is set; otherwise it uploads path and posts
 * a RefreshEvent with the license path.
 */
package com.cyvaza.merchant.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class BusinessLicenseImgActivity extends SimpleActivity {
    /**
     * Local file, taken from the caller or from the last picked photo; loadData uploads it and
     * puts it in the refresh event.
     */
    private String path;
    private String url;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    @ViewInject(R.id.fl_thumb)
    private FrameLayout fl_thumb;
    @ViewInject(R.id.iv_thumb)
    private ImageView iv_thumb;
    /**
     * Becomes true only when a photo is picked and false again on delete, so an image that was
     * already shown is never re-uploaded unless a new photo is picked.
     */
    private boolean hasNewPic = false;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_businesslicenseimg;
    }

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("营业执照").back();
        url = (String) getVo("0");
        path = (String) getVo("1");

        // A local path takes precedence over the remote URL, and the preview stays hidden when
        // neither is given.
        if (Utils.isEmpty(path)) {
            if (Utils.isEmpty(url)) {
                fl_thumb.setVisibility(View.GONE);
            } else {
                fl_thumb.setVisibility(View.VISIBLE);
                SimpleUtils.showGlideView(activity, url, iv_thumb);
            }
        } else {
            Bitmap bitmap = Utils.getSmallBitmap(path);
            fl_thumb.setVisibility(View.VISIBLE);
            iv_thumb.setImageBitmap(bitmap);
        }

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete hides the preview and clears the flag but leaves path unchanged, so the
                // next upload is refused until a new photo is picked.
                fl_thumb.setVisibility(View.GONE);
                hasNewPic = false;
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPic();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    //图片选择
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

    private void loadData() {
        // Pressing next without a fresh pick only shows a toast and sends nothing.
        if (!hasNewPic) {
            toast("请选择新的图片再进行上传");
        } else {
            showDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("img_type", "3"); //3修改营业执照
            // The File value makes AQuery send this request as a multipart upload.
            params.put("img[]", new File(path));
            params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

            AQuery aq = new AQuery(activity);
            aq.ajax("https://203.0.113.10/shop/User/modify_info_img", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject obj, AjaxStatus status) {
                    // The dialog closes before the response is parsed, so a null result, caused by
                    // a failed request or unparsable JSON, still closes it.
                    dismissDialog();
                    if (obj == null) {
                        toast("上传失败,请重试");
                    } else {
                        RespVo respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                        // Success requires both the outer response flag and the inner result flag.
                        if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                            toast("修改成功");
                            MyInfoActivity.RefreshEvent event = new MyInfoActivity.RefreshEvent();
                            // The event carries the uploaded path through the license setter, so
                            // receivers can tell it apart from an appearance image update.
                            event.setPath_license(path);
                            EventBus.getDefault().post(event);
                        } else {
                            activity.toast(respVo.getFailedMsg());
                        }
                        dismissDialog();
                    }
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled here; any other result goes only to the superclass.
        if (requestCode == 1002 && resultCode == 1000) {
            List<PhotoInfo> photoInfoList = (List<PhotoInfo>) data.getSerializableExtra("gallery_result_list_data");
            if (photoInfoList != null) {
                // Only the first photo of the single-select result is used; the flag is set after
                // the preview so that loadData will accept the upload.
                path = photoInfoList.get(0).getPhotoPath();
                Bitmap bitmap = Utils.getSmallBitmap(path);
                fl_thumb.setVisibility(View.VISIBLE);
                iv_thumb.setImageBitmap(bitmap);
                hasNewPic = true;
            }
        }
    }
}
