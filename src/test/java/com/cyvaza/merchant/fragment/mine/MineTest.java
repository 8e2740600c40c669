/*
 * Checks the mine entries on the main screen before and after a login: the wallet entry asks for a
 * login first while settings opens either way, and the shown name follows the login or a
 * LoginEvent posted on the default EventBus.
 */
package com.cyvaza.merchant.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvaza.merchant.Event.LoginEvent;
import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.activity.mine.MyWalletActivity;
import com.cyvaza.merchant.activity.mine.SettingsActivity;
import com.cyvaza.merchant.activity.portal.LoginActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;

public class MineTest extends ShopHarness {

    /**
     * getNextStartedActivity takes the start off Robolectric's queue, so each call sees the next
     * one.
     */
    private static String nextScreen(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void beforeLoginTheEntriesAskForALogin() {
        MainActivity main = start(MainActivity.class);
        // Runs the main looper's queued tasks so the screen has settled before clicking.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.tyvt_qianbao);
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        click(main, R.id.tyvt_setting);
        assertEquals(SettingsActivity.class.getName(), nextScreen(main));

        LoginEvent event = new LoginEvent();
        event.setNickName("夜店老板");
        EventBus.getDefault().post(event);
        // Read right after post returns, so the subscriber runs on the posting thread.
        assertEquals("夜店老板", text(main, R.id.tv_name));
    }

    @Test
    public void afterLoginTheNameShowsAndTheEntriesOpen() throws Exception {
        loggedIn("13800000011");
        MainActivity main = start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // A merchant logged in with no nickname is shown by phone number.
        assertEquals("13800000011", text(main, R.id.tv_name));
        click(main, R.id.tyvt_qianbao);
        assertEquals(MyWalletActivity.class.getName(), nextScreen(main));
    }
}
