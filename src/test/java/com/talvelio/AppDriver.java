/*
 * Base for the screen tests, run under Robolectric. Before each test it clears the static state of
 * WelcomeActivity and sets an English default locale. After each test it drains the main looper,
 * destroys the welcome screen and clears the camera.ip, camera.fw and camera.power properties, so
 * one test's values don't leak into the next. Tests set those properties before launching, then
 * use the helpers to start the app from its launcher intent, pass real and looper time, follow
 * started activities and fake the Wi-Fi SSID.
 */
package com.talvelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.storage.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

/** Drives the app from its launcher, with the stand-in camera set by system properties. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last welcome screen built, kept so that stopScan() can destroy it; null when none is
     * alive.
     */
    ActivityController<WelcomeActivity> welcome;
    /** The activity that follow() built last. */
    ActivityController<? extends Activity> screen;

    @Before
    public void reset() {
        stopScan();
        // Static fields outlive a test in the same JVM, so each test starts from no camera and
        // both flags false.
        WelcomeActivity.wel_ipcam = null;
        WelcomeActivity.isEar = false;
        WelcomeActivity.isRHTY03 = false;
        // A test that changes the default locale, such as the consent-language test, does not pass
        // it on.
        Locale.setDefault(Locale.ENGLISH);
    }

    /** Also runs what the test left queued, such as Butter Knife's re-enabling of clicks. */
    @After
    public void stop() {
        // Drained before the welcome screen is destroyed, so queued callbacks still find it alive.
        shadowOf(Looper.getMainLooper()).idle();
        stopScan();
        for (String key : new String[]{"camera.ip", "camera.fw", "camera.power"}) {
            System.clearProperty(key);
        }
    }

    private void stopScan() {
        // Called before each new welcome() too, so at most one welcome screen is alive at a time.
        if (welcome != null) {
            welcome.destroy();
            welcome = null;
        }
    }

    WelcomeActivity welcome() {
        stopScan();
        welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(app).getNextStartedActivity(); // the permission request
        return welcome.get();
    }

    /** Lets the main looper and the scan timer run. */
    void run(long millis) throws InterruptedException {
        // Each step sleeps 100 ms of real time and advances the looper 100 ms, so background
        // threads and posted tasks both move on. The count rounds up to whole steps: run(150)
        // makes two steps, 200 ms.
        for (long done = 0; done < millis; done += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    WelcomeActivity connected() throws InterruptedException {
        // Set before the screen is built. The 600 ms that follow must end in CONNECTED, or the
        // test fails here.
        System.setProperty("camera.ip", "127.0.0.1");
        WelcomeActivity activity = welcome();
        run(600);
        assertEquals(IPCam.CONN_STATUS.CONNECTED, WelcomeActivity.wel_ipcam.status());
        return activity;
    }

    /** The live view as welcome_start opens it, with storage allowed. */
    MainActivity liveView() throws InterruptedException {
        // Storage is granted before the tap so the live view starts with it already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        connected().findViewById(R.id.welcome_start).performClick();
        return follow(MainActivity.class);
    }

    /** Builds the activity that the last tap started, which must be of this class. */
    <T extends Activity> T follow(Class<T> cls) {
        // The started intent is consumed here. A second follow() for the same tap finds null and
        // fails on getComponent().
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> built = Robolectric.buildActivity(cls, next).setup();
        // Kept so tests can drive this activity's lifecycle, such as pause and resume.
        screen = built;
        return built.get();
    }

    void ssid(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports SSIDs in double quotes, so the name is wrapped the same way.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static File[] album(String ending) {
        // Lists the album folder by name ending. listFiles returns null if the folder does not
        // exist.
        return new File(Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID)).listFiles((dir, name) -> name.endsWith(ending));
    }
}
