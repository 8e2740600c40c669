package com.cyvaza.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.merchant.activity.portal.GuideActivity;
import com.cyvaza.merchant.activity.portal.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): the host's part. Starts the shop server stand-in, launches the launcher
 * activity, follows the screens it opens, and prints what each one shows; on the guide it taps
 * the start button, as a user would.
 */
public class AppLauncher extends ShopHarness {

    @Test
    public void launch() {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        while (screen != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            if (screen instanceof GuideActivity) {
                screen.findViewById(R.id.tv_start).performClick();
            }
            screen = shadowOf(screen).peekNextStartedActivity() == null ? null : follow(screen);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
