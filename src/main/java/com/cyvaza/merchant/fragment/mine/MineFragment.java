/*
 * Builds the user's profile screen: a header with name and avatar, a blurred background, and
 * entries that open other screens. setListener() fills the header from the merchant_sp preferences
 * when the user is logged in, and it blurs a bundled image for the background. Most entry handlers
 * send a logged-out user to the login screen instead, but settings, discounts and shop channel
 * open without that check. A LoginEvent from EventBus updates the header and may start an avatar
 * upload. A successful upload shows the local image and stores the returned attachment URL under
 * yeah_header, the key setListener() reads.
 */
package com.cyvaza.merchant.fragment.mine;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.Event.LoginEvent;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.mine.EmployeeActivity;
import com.cyvaza.merchant.activity.mine.MyDiscountActivity;
import com.cyvaza.merchant.activity.mine.MyEmployeeActivity;
import com.cyvaza.merchant.activity.mine.MyInfoActivity;
import com.cyvaza.merchant.activity.mine.MyOrderActivity;
import com.cyvaza.merchant.activity.mine.MyPublicityActivity;
import com.cyvaza.merchant.activity.mine.MyWalletActivity;
import com.cyvaza.merchant.activity.mine.SettingsActivity;
import com.cyvaza.merchant.activity.mine.ShopChannelActivity;
import com.cyvaza.merchant.activity.mine.VipActivity;
import com.cyvaza.merchant.activity.portal.LoginActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.FileVo;
import com.cyvaza.merchant.vo.RespVo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {
    @ViewInject(R.id.iv_header)
    private CircleImageView iv_header;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    /**
     * This is a FrameLayout, and blur() sets the blurred bitmap as its background.
     */
    @ViewInject(R.id.iv_bg)
    private FrameLayout iv_bg;

    @Override
    protected void setListener() {
        // Needed for onEventMainThread(LoginEvent); onDestroy() unregisters it.
        EventBus.getDefault().register(this);
        if (SimpleUtils.isLogin(activity)) {
            SpUtil sp = new SpUtil(activity, "merchant_sp");
            tv_name.setText(sp.getStringValue("yeah_name"));
            // The avatar loads only when a stored value exists. The value goes through
            // SimpleUtils.getImageUrl before Glide loads it, and the application context keeps the
            // request off the activity's lifecycle.
            if (!Utils.isEmpty(sp.getStringValue("yeah_header"))) {
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(sp.getStringValue("yeah_header"))).into(iv_header);
            }
            // Only the logged-in state gets a transparent background and the colored name; when
            // logged out, the layout's default look stays.
            tv_name.setBackgroundColor(Color.parseColor("#00000000"));
            tv_name.setTextColor(Color.parseColor("#7bffff"));
        }
        // Runs on every setListener() call, on the main thread, using a bundled image as the
        // source.
        blur(BitmapFactory.decodeResource(getResources(), R.drawable.icon_vivid_bg));
    }

    @OnClick(R.id.rlyt_user)
    void showInfo(View v) {
        if (SimpleUtils.isLogin(activity))
            activity.skip(MyInfoActivity.class);
        else
            activity.skip(LoginActivity.class);
    }

    @OnClick(R.id.tyvt_qianbao)
    void wallet(View v) {
        if (SimpleUtils.isLogin(activity)) {
            activity.skip(MyWalletActivity.class);
        }
        else
            activity.skip(LoginActivity.class);
    }

    @OnClick(R.id.tyvt_order)
    void order(View v) {
        if (SimpleUtils.isLogin(activity)) {
            activity.skip(MyOrderActivity.class);
        }
        else
            activity.skip(LoginActivity.class);
    }

    @OnClick(R.id.tyvt_vip)
    void showVip(View v) {
        if (SimpleUtils.isLogin(activity)) {
            activity.skip(VipActivity.class);
        }
        else
            activity.skip(LoginActivity.class);
    }

    @OnClick(R.id.tyvt_beer)
    void myEmployees(View view){
        if (SimpleUtils.isLogin(activity))
            activity.skip(MyEmployeeActivity.class);
        else
            activity.skip(LoginActivity.class);
    }

    @OnClick(R.id.zk)
    void businessStatus(View v) {
        if (SimpleUtils.isLogin(activity)) {
            activity.skip(EmployeeActivity.class);
        }
        else
            activity.skip(LoginActivity.class);
    }

    @OnClick(R.id.tyvt_dynamic)
    void myDynamics(View v) {
        if (SimpleUtils.isLogin(activity))
            activity.skip(MyPublicityActivity.class);
        else
            activity.skip(LoginActivity.class);
    }

    /**
     * Unlike the entries above, these three open without a login check.
     */
    @OnClick(R.id.tyvt_setting)
    void settings(View v) {
        activity.skip(SettingsActivity.class);
    }

    @OnClick(R.id.tyvt_gifts)
    void myDiscount(View v) {
        activity.skip(MyDiscountActivity.class);
    }

    @OnClick(R.id.tyvt_employee)
    void shopChannel(View v) {
        activity.skip(ShopChannelActivity.class);
    }

    /**
     * The avatar tap leads where the user row does: to login when logged out, otherwise to the
     * profile screen.
     */
    @OnClick(R.id.iv_header)
    void updateHeader(View v) {
        if (!SimpleUtils.isLogin(activity)) {
            activity.skip(LoginActivity.class);
        } else {
            activity.skip(MyInfoActivity.class);
        }
    }

    /**
     * Each non-null field of the event is handled on its own. One event can therefore set the
     * name, load a remote avatar, start an upload and show a local file together.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getNickName() != null) {
            tv_name.setText(event.getNickName());
            tv_name.setBackgroundColor(Color.parseColor("#00000000"));
            tv_name.setTextColor(Color.parseColor("#7bffff"));
        }
        if (event.getThumb() != null) {
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(event.getThumb())).into(iv_header);
        }
        // A local image starts an upload, and the header changes only after the server confirms
        // it.
        if (event.getLocalImageUrl() != null) {
            uploadHeader(event.getLocalImageUrl());
        }
        if (event.getPath() != null) {
            Bitmap bit = Utils.getSmallBitmap(event.getPath());
            iv_header.setImageBitmap(bit);
        }
    }

    /**
     * Posts the token, a type of "1" and the file under the "file[]" key through AQuery. The
     * callback updates the header image and the stored yeah_header value only when the reply
     * reports success.
     */
    private void uploadHeader(final String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("type", "1");
        params.put("file[]", new File(path));
        AQuery aq = new AQuery(activity);
        aq.ajax("https://203.0.113.10/shop/User/user_upload_attach", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject obj, AjaxStatus status) {
                // AQuery passes a null object when no JSON reply could be read, for example on a
                // network error. In that case the user gets an upload-failure toast.
                if (obj == null) {
                    activity.toast("上传失败,请重试");
                } else {
                    RespVo respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                    if (respVo != null && respVo.isSuccess()) {
                        // The preview is decoded from the local path rather than downloaded. The
                        // first attachment's URL is saved so that the next setListener() loads it.
                        Bitmap bit = Utils.getSmallBitmap(path);
                        iv_header.setImageBitmap(bit);
                        List<FileVo> data = respVo.getListData(obj, FileVo.class);
                        SpUtil sp = new SpUtil(activity, "merchant_sp");
                        sp.setValue("yeah_header", data.get(0).getAttach_url());
                    } else {
                        activity.toast("更新头像失败");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_mine;
    }

    /**
     * Shrinks the image to 80%, blurs it with RenderScript's intrinsic blur at radius 5, and then
     * scales it by 1.5. The result is 1.2 times the source size: a 1000x500 image becomes 800x400,
     * then 1200x600. The annotation reflects that ScriptIntrinsicBlur needs API level 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void blur(Bitmap bkg) {
        float radius = 5;     //0<r<=25
        Bitmap bitmap = small(bkg);
        // A mutable copy of the same size receives the blur output. The output Allocation takes
        // the input's type, so both have the same dimensions.
        Bitmap outBitmap = bitmap.copy(bitmap.getConfig(), true);
        final RenderScript rs = RenderScript.create(getContext());
        final Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(outBitmap);
        outBitmap = big(outBitmap);
        iv_bg.setBackground(new BitmapDrawable(getResources(), outBitmap));
        // Released only after output.copyTo has moved the pixels into a regular bitmap.
        rs.destroy();
    }

    /**
     * Returns a new bitmap scaled by 1.5 on both axes with filtering, leaving the input unchanged.
     */
    private static Bitmap big(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1.5f, 1.5f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    /**
     * Same as big() but at 0.8, which shrinks the image before the blur.
     */
    private static Bitmap small(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f, 0.8f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }
}
