package com.cyvaza.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.obdatia.networkapp.network.SingleRequestQueue;
import com.obdatia.networkapp.utils.SpUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.shop.ShopServer;

/**
 * Runs each test against a fresh shop server stand-in in this JVM, reached through the proxy
 * settings and trusted through the trust store setting, with the start data that {@link #seed()} gives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopHarness {
    protected ShopServer server;

    /** The start data of the server: a JSON object of record arrays by kind. */
    protected String seed() {
        return "{}";
    }

    @Before
    public void startServer() throws Exception {
        File seedFile = File.createTempFile("seed", ".json");
        Files.write(seedFile.toPath(), seed().getBytes(StandardCharsets.UTF_8));
        synchronized (requests()) {
            requests().clear();
        }
        server = new ShopServer(seedFile);
        int[] ports = server.start(0, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(ports[0]));
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(ports[1]));
        System.setProperty("javax.net.ssl.trustStore", ShopServer.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", ShopServer.STORE_PASSWORD);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Runs the main looper, its clock going on 20 ms a round, until the condition holds once every
     * request sent has had its reply delivered (replies arrive on other threads).
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (settled() && condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The requests sent and not yet answered (a former test's ones are dropped with its looper). */
    private static java.util.Set<?> requests() {
        try {
            java.lang.reflect.Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            return (java.util.Set<?>) current.get(SingleRequestQueue.getRequestQueue(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean settled() {
        synchronized (requests()) {
            return requests().isEmpty();
        }
    }

    /** Waits for a toast with this text. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Serializable... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i++) {
            intent.putExtra(String.valueOf(i), extras[i]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity another one asked for. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view to click", view != null);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A small PNG picture. */
    protected static final byte[] PICTURE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP47+AARAwQCgAs7gX9oTawMgAAAABJRU5ErkJggg==");

    /**
     * Puts a picture in the phone's gallery, then does what the phone does when the screen opens
     * its picker: runs the picker and hands its result back to the screen.
     */
    protected static File pickPicture(Activity screen, String name) throws Exception {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File picture = new File(dir, name);
        Files.write(picture.toPath(), PICTURE);
        picture.setLastModified(System.currentTimeMillis() + 1000);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue("no picker opened", request != null);
        Activity picker = Robolectric.buildActivity(cn.finalteam.galleryfinal.GalleryActivity.class, request.intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picture;
    }

    /** Calls the shop server as any client would (a form POST to its fixed address). */
    protected static JSONObject post(String path, String... keyValues) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://203.0.113.10/shop/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a merchant (password "secret") and keeps its session as the login screen does. */
    protected JSONObject loggedIn(String phone) throws Exception {
        post("User/send_code", "phone", phone, "send_type", "4");
        JSONObject user = post("User/user_register", "phone", phone, "code", server.codeSentTo(phone),
                "pwd", SimpleUtils.md5Pass("secret"), "commer_type", "1").getJSONObject("data");
        SpUtil sp = new SpUtil(RuntimeEnvironment.getApplication(), "merchant_sp");
        sp.setValue("yeah_uid", user.getString("id"));
        sp.setValue("yeah_token", user.getString("token"));
        sp.setValue("yeah_phone", phone);
        sp.setValue("yeah_name", phone);
        return user;
    }
}
