/*
 * Robolectric tests of login, registration, password reset and change, and logout, driving the
 * real screens against a fake server that records the verification codes it sends. Success is
 * judged by what the app leaves in the "merchant_sp" preferences (token, name, phone), by the
 * screen it starts next, and by the chat user EMChatManager reports. Checks made on the device
 * toast at once and are read with getTextOfLatestToast. Server replies are waited for with
 * awaitToast.
 */
package com.cyvaza.merchant.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.activity.ADVActivity;
import com.cyvaza.merchant.activity.mine.SettingsActivity;
import com.cyvaza.merchant.activity.mine.UpdatePassActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.easemob.chat.EMChatManager;
import com.obdatia.networkapp.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopHarness {

    private static String sp(Activity a, String key) {
        return new SpUtil(a, "merchant_sp").getStringValue(key);
    }

    private void registerThroughServer(String phone, String pass) throws Exception {
        // Requests a code with send_type "4". It then registers with the code the server recorded
        // and the password hashed by md5Pass, as the app would send it.
        post("User/send_code", "phone", phone, "send_type", "4");
        post("User/user_register", "phone", phone, "code", server.codeSentTo(phone), "pwd", SimpleUtils.md5Pass(pass));
    }

    /**
     * Only fills and submits the form; callers wait for the outcome themselves.
     */
    private LoginActivity login(String phone, String pass) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_name, phone);
        type(login, R.id.et_pass, pass);
        click(login, R.id.tv_login);
        return login;
    }

    @Test
    public void logInWithTheWrongPasswordThenTheRightOne() throws Exception {
        registerThroughServer("13800000001", "secret1");
        MainActivity oldMain = start(MainActivity.class);

        LoginActivity login = login("13800000001", "wrong-pass");
        awaitToast("手机号或密码错误");
        assertEquals("", sp(login, "yeah_token"));
        // The main screen opened earlier is expected to be finishing by now.
        assertTrue(oldMain.isFinishing());

        login = login("13800000001", "secret1");
        await(login::isFinishing);
        assertNotEquals("", sp(login, "yeah_token"));
        assertEquals("13800000001", sp(login, "yeah_name"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        await(() -> "13800000001".equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void loginChecksThePhoneAndThePasswordLength() {
        login("12345", "secret1");
        // Both checks run on the device, so the toast is there without waiting.
        assertEquals("请输入合法的手机号", ShadowToast.getTextOfLatestToast());
        login("13800000001", "123");
        assertEquals("请输入6位以上的密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithTheIssuedCodeAndNotWithAWrongOne() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_right).performClick();
        RegisterStep1Activity reg = (RegisterStep1Activity) follow(login);

        type(reg, R.id.et_name, "13800000002");
        click(reg, R.id.tv_get_code);
        awaitToast("验证码已发送");
        String code = server.codeSentTo("13800000002");

        click(reg, R.id.tv_agreement);
        Intent rules = shadowOf(reg).getNextStartedActivity();
        assertEquals(ADVActivity.class.getName(), rules.getComponent().getClassName());
        // The agreement screen receives the rules address in extra "0".
        assertEquals("https://203.0.113.10/shop/Company/reg_rules", rules.getStringExtra("0"));

        click(reg, R.id.select_tv);
        // Choice index 4 shows as "KTV" and later reaches the server as commer_type "5".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("KTV", text(reg, R.id.tv_gender));
        type(reg, R.id.et_pass, "secret2");
        type(reg, R.id.et_re_pass, "secret2");

        click(reg, R.id.tv_next);
        // Without tb_check ticked, the form stops before any request.
        assertEquals("请阅读隐私条例", ShadowToast.getTextOfLatestToast());
        click(reg, R.id.tb_check);

        // Picks a six-digit code sure to differ from the issued one: "000000", or "111111" if
        // "000000" was issued.
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.tv_next);
        awaitToast("验证码错误");

        type(reg, R.id.et_code, code);
        click(reg, R.id.tv_next);
        await(reg::isFinishing);
        // Finishing registration also finishes the login screen beneath it.
        assertTrue(login.isFinishing());
        assertEquals("13800000002", sp(reg, "yeah_phone"));
        assertEquals("5", server.merchant("13800000002").profile.get("commer_type").getAsString());
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerStep2RegistersWithTheGivenExtras() throws Exception {
        post("User/send_code", "phone", "13800000006", "send_type", "4");
        // Extras in order: phone, issued code, a password already hashed, and an empty fourth
        // value.
        RegisterStep2Activity step2 = start(RegisterStep2Activity.class, "13800000006",
                server.codeSentTo("13800000006"), "HASHED", "");
        click(step2, R.id.tv_next);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.tv_gender, "男");
        // The gender text and its tag "1" are set directly instead of through a dialog.
        step2.findViewById(R.id.tv_gender).setTag("1");
        click(step2, R.id.select_tv);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(step2, R.id.tv_select_sex);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        step2.findViewById(R.id.tv_birth).setTag("1990-5-6");
        click(step2, R.id.tv_next);
        await(step2::isFinishing);
        // Logging in with "HASHED" itself succeeds, so this step sends the password it was given
        // unchanged.
        assertEquals(1, post("User/user_login", "phone", "13800000006", "pwd", "HASHED").getJSONObject("res").getInt("res_code"));
        assertNotEquals("", sp(step2, "yeah_token"));
        await(() -> "13800000006".equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        registerThroughServer("13800000003", "oldpass");
        ForgetPassActivity forget = start(ForgetPassActivity.class);
        type(forget, R.id.et_name, "13800000003");
        click(forget, R.id.tv_get_code);
        awaitToast("验证码已发送");
        type(forget, R.id.et_code, server.codeSentTo("13800000003"));
        type(forget, R.id.et_pass, "newpass");
        type(forget, R.id.et_re_pass, "other");
        click(forget, R.id.btn_register);
        // The mismatch is caught on the device, before any request.
        assertEquals("密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_re_pass, "newpass");
        click(forget, R.id.btn_register);
        awaitToast("密码已重置,请登录");

        LoginActivity login = login("13800000003", "newpass");
        await(login::isFinishing);
        assertNotEquals("", sp(login, "yeah_token"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        loggedIn("13800000004");
        UpdatePassActivity update = start(UpdatePassActivity.class);
        type(update, R.id.et_old, "nothing");
        type(update, R.id.et_pass, "brandnew");
        type(update, R.id.et_repass, "brandnew");
        click(update, R.id.btn_publish);
        awaitToast("原密码错误");

        // "secret" is the old password this test expects loggedIn to have registered.
        type(update, R.id.et_old, "secret");
        click(update, R.id.btn_publish);
        awaitToast("更新成功");
        // The server now accepts the md5 hash of the new password.
        assertEquals(1, post("User/user_login", "phone", "13800000004", "pwd", SimpleUtils.md5Pass("brandnew"))
                .getJSONObject("res").getInt("res_code"));
    }

    @Test
    public void settingsClearsTheCacheAndLogsOut() throws Exception {
        loggedIn("13800000005");
        // Logs chat in so that logging out has a session to end.
        SimpleUtils.loginHx(org.robolectric.RuntimeEnvironment.getApplication());
        MainActivity main = start(MainActivity.class);
        SettingsActivity settings = start(SettingsActivity.class);

        click(settings, R.id.tv_about);
        assertEquals("https://203.0.113.10/shop/Index/about_yeah", shadowOf(settings).getNextStartedActivity().getStringExtra("0"));
        click(settings, R.id.tv_clear);
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.tv_exit);
        assertTrue(main.isFinishing());
        assertEquals("", sp(settings, "yeah_token"));
        // Logging out clears the token but keeps the phone under temp_phone.
        assertEquals("13800000005", sp(settings, "temp_phone"));
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
