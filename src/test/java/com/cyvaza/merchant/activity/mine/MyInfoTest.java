/*
 * Exercises the merchant profile screen and its avatar, appearance picture, licence and address
 * subscreens. @Before logs in and names the shop in the server's profile record. Each test opens
 * MyInfoActivity, edits fields or uploads pictures, and then checks both that profile record and a
 * freshly opened screen. Saving the form with tv_next and uploading a picture each end with a 修改成功
 * toast.
 */
package com.cyvaza.merchant.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.widget.TimeDateSelectView.TimePicker;
import com.google.gson.JsonObject;
import com.obdatia.networkapp.utils.SpUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyInfoTest extends ShopHarness {
    private static final String PHONE = "13900000001";
    /**
     * The server's own profile record, so whatever the app saves can be read here without another
     * request.
     */
    private JsonObject profile;

    @Before
    public void merchant() throws Exception {
        // Resets the device location, which is static and is set by the address test, so the other
        // tests start with no located address.
        LocationClient.setDeviceLocation(null);
        loggedIn(PHONE);
        profile = server.merchant(PHONE).profile;
        profile.addProperty("name", "夜色酒吧");
    }

    /**
     * Waits until tv_type is filled, which shows the profile load has finished before any field is
     * read.
     */
    private static MyInfoActivity open() {
        MyInfoActivity info = start(MyInfoActivity.class);
        await(() -> !text(info, R.id.tv_type).isEmpty());
        return info;
    }

    /**
     * Asserts the view is visible and returns it, so a test can check a picture is shown.
     */
    private static View visible(MyInfoActivity info, int id) {
        View v = info.findViewById(id);
        assertEquals(View.VISIBLE, v.getVisibility());
        return v;
    }

    @Test
    public void profileIsSavedAndShownAfterReopening() throws Exception {
        MyInfoActivity info = open();
        assertEquals("酒吧", text(info, R.id.tv_type));
        assertEquals("资料未认证", text(info, R.id.tv_status));
        assertEquals(PHONE, text(info, R.id.et_register_tel));

        // Picking an avatar uploads it at once, with its own toast, before the form is saved.
        click(info, R.id.iv_header);
        pickPicture(info, "avatar.png");
        awaitToast("修改成功");
        String logo = profile.get("img_logo_url").getAsString();
        assertTrue(logo.endsWith("avatar.png"));
        // Clearing toasts stops the later 修改成功 check from passing on the avatar's toast.
        ShadowToast.reset();

        type(info, R.id.et_name, "新店名");
        type(info, R.id.et_tel, "02155550000");
        type(info, R.id.et_legal_person, "张三");
        type(info, R.id.et_desc, "新简介");
        click(info, R.id.rl_time);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TimePicker) pw.getContentView().findViewById(R.id.tp_begin_time)).setTime(20, 0);
        pw.getContentView().findViewById(R.id.tv_ok).performClick();
        String hours = text(info, R.id.tv_time);
        // Only the start time is set, so the end time is matched loosely.
        assertTrue(hours, hours.matches("20:00-\\d{1,2}:\\d\\d"));
        click(info, R.id.rl_type);
        // The fifth item is KTV, which the server stores as commer_type 5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("KTV", text(info, R.id.tv_type));

        click(info, R.id.tv_next);
        awaitToast("修改成功");
        // Saving also caches the shop name in the merchant_sp preferences under yeah_name.
        assertEquals("新店名", new SpUtil(info, "merchant_sp").getStringValue("yeah_name"));

        MyInfoActivity again = open();
        // Reopening the screen caches the uploaded logo path under yeah_header.
        assertEquals(logo, new SpUtil(again, "merchant_sp").getStringValue("yeah_header"));
        assertEquals("新店名", text(again, R.id.et_name));
        assertEquals("02155550000", text(again, R.id.et_tel));
        assertEquals("张三", text(again, R.id.et_legal_person));
        assertEquals("新简介", text(again, R.id.et_desc));
        assertEquals(hours, text(again, R.id.tv_time));
        assertEquals("KTV", text(again, R.id.tv_type));
        assertEquals("5", profile.get("commer_type").getAsString());
    }

    @Test
    public void aPlaceFoundInTheLocatedCityIsSavedAsTheAddress() {
        // Places the device in Shanghai and offers two places for the search, one of them in
        // Beijing.
        LocationClient.setDeviceLocation(new BDLocation(31.23, 121.47, "上海市黄浦区南京东路1号", "上海"));
        PoiSearch.setPlaces(Arrays.asList(
                new PoiInfo("外滩酒吧", "中山东一路18号", "上海", new LatLng(31.24, 121.49)),
                new PoiInfo("外滩小馆", "长安街1号", "北京", new LatLng(39.9, 116.4))));
        MyInfoActivity info = open();
        // The located street address fills tv_address before the user picks anything.
        await(() -> "上海市黄浦区南京东路1号".equals(text(info, R.id.tv_address)));

        click(info, R.id.rl_address);
        PoiSearchActivity search = (PoiSearchActivity) follow(info);
        // The search screen receives the located city as the extra named 0.
        assertEquals("上海", search.getIntent().getStringExtra("0"));
        click(search, R.id.tv_right);
        // Searching with an empty keyword is refused with a toast.
        assertEquals("请输入地址关键字", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_keyword, "外滩");
        click(search, R.id.tv_right);
        ListView list = search.findViewById(R.id.lv_poi);
        await(() -> list.getAdapter() != null);
        // Only the Shanghai place is listed, because results from other cities are dropped.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Picking a place closes the search and writes its address back into the profile screen.
        assertTrue(search.isFinishing());
        assertEquals("中山东一路18号", text(info, R.id.tv_address));

        click(info, R.id.tv_next);
        awaitToast("修改成功");
        JsonObject location = profile.getAsJsonObject("location");
        // The saved location keeps the chosen street address in local_city and the place's
        // latitude.
        assertEquals("中山东一路18号", location.get("local_city").getAsString());
        assertEquals("31.24", location.get("latitude").getAsString());
        assertEquals("中山东一路18号", text(open(), R.id.tv_address));
    }

    @Test
    public void anAppearancePictureIsUploadedAndShownInTheProfile() throws Exception {
        MyInfoActivity info = open();
        // With no appearance picture yet, its image view is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.iv_appearance).getVisibility());
        click(info, R.id.rl_appearance);
        AppearanceImgActivity appearance = (AppearanceImgActivity) follow(info);
        assertEquals("添加", text(appearance, R.id.tv_right));

        click(appearance, R.id.tv_right);
        pickPicture(appearance, "front.png");
        awaitToast("修改成功");
        // The stored path starts with Uploads/, which shows the file went through the upload.
        assertTrue(profile.get("img_publicity_url").getAsString().startsWith("Uploads/"));
        visible(info, R.id.iv_appearance);

        // A reopened screen shows the picture too, so it comes from the saved profile.
        visible(open(), R.id.iv_appearance);
    }

    @Test
    public void aLicenceIsUploadedOnlyWhenOneIsChosenAndNotDeleted() throws Exception {
        MyInfoActivity info = open();
        click(info, R.id.rl_license);
        BusinessLicenseImgActivity licence = (BusinessLicenseImgActivity) follow(info);
        // With no picture chosen, pressing the button only shows a toast.
        click(licence, R.id.btn_next);
        assertEquals("请选择新的图片再进行上传", ShadowToast.getTextOfLatestToast());

        click(licence, R.id.iv_add);
        pickPicture(licence, "licence1.png");
        // Deleting the chosen picture counts as having none, so nothing is uploaded.
        click(licence, R.id.iv_delete);
        ShadowToast.reset();
        click(licence, R.id.btn_next);
        assertEquals("请选择新的图片再进行上传", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.has("img_license_url"));

        click(licence, R.id.iv_add);
        pickPicture(licence, "licence2.png");
        click(licence, R.id.btn_next);
        awaitToast("修改成功");
        assertTrue(profile.get("img_license_url").getAsString().endsWith("licence2.png"));
        visible(info, R.id.iv_license);
        // Once a licence is shown, the tv_license text is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.tv_license).getVisibility());
    }
}
