/*
 * Checks start-up navigation. On a fresh run the welcome screen leads to the guide, the guide's
 * start button leads to main with seven tabs, and a second welcome launch in the same test goes
 * straight to main. A second test checks that recreating the main screen leaves its content
 * container with seven pages.
 */
package com.cyvaza.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaza.merchant.activity.portal.GuideActivity;
import com.cyvaza.merchant.activity.portal.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ShopHarness {

    @Test
    public void welcomeGoesToGuideThenMainOnANewVersion() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper four seconds, so anything welcome posts with a delay up to that
        // long has run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.tv_start).performClick();
        MainActivity main = (MainActivity) follow(guide);
        // Lets work that main posted during setup run before its tabs are counted.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        assertEquals(7, tabs.getChildCount());
        // Index 6 is the last of the seven tab entries.
        assertEquals("我的", ((TextView) tabs.getChildAt(6)).getText().toString());

        // Preferences written during the guide pass persist within this test, so this launch sees
        // what a returning user sees.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedMainScreenKeepsItsSevenTabPages() {
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        // Recreation runs the destroy and create path again. Afterwards the content container must
        // still hold exactly seven children, no more and no fewer.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, ((ViewGroup) main.get().findViewById(R.id.fl_main_content)).getChildCount());
    }
}
