/*
 * A manual runner, not an assertion test. It launches the app, grants and reports back whatever
 * the first screen asked for, lets time pass, applies the -Dtaps taps and then dumps what is
 * visible. The started activities form a stack. open() pauses and stops the top before pushing the
 * next, and run() pops a finishing top and restarts the one below, as a back stack would. tap()
 * and show() both look past the activity into other windows, such as dialogs and popups.
 */
package com.talvelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app as a user would, under Robolectric: the manifest's launcher activity, the first
 * screen's permissions allowed, a few seconds of scanning. Prints each window's views with their ids
 * and texts and writes a PNG of each under target/. Not a test that `mvn test` runs:
 * mvn test -Dtest=StartApp [-Dcamera.ip=127.0.0.1] [-Dwifi.ssid=talvelio-0001] [-Dtaps=id,id,...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The head is the activity on screen.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // Optional, and wrapped in double quotes as WifiInfo reports SSIDs.
        String ssid = System.getProperty("wifi.ssid");
        if (ssid != null) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("\"" + ssid + "\"");
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity first = screens.peek().get();
        String[] asked = shadowOf(first).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // An int array starts as zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every asked
        // permission is reported granted.
        first.onRequestPermissionsResult(shadowOf(first).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        // Reads -Dseconds, with 3 as the default.
        run(Integer.getInteger("seconds", 3));
        // An empty -Dtaps splits into one empty string, which the check below skips. Each tap gets
        // one second afterwards.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                tap(tap);
                run(1);
            }
        }
        show();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!screens.isEmpty()) {
            // The covered activity is paused and stopped first, as Android does when another opens
            // on top.
            screens.peek().pause().stop();
        }
        // Needs an explicit intent; a class that isn't an Activity throws ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Lets the main looper and the camera's timer run, in steps of 100 ms. */
    private void run(int seconds) throws Exception {
        // run(3) makes 30 steps of 100 ms in both real and looper time.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // At most one started intent is taken per step.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only intents naming a component in this package are built; anything else, such as a
            // settings screen, is printed.
            if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                open(next);
            } else if (next != null) {
                System.out.println("started outside the app: " + next);
            }
            // The bottom screen is never popped, even when it is finishing.
            if (screens.size() > 1 && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                screens.peek().restart().resume();
            }
        }
    }

    /** Taps the view with this id in the activity on screen, or else in the window on top. */
    private void tap(String name) {
        // The id is resolved from its resource name at run time.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = screens.peek().get().findViewById(id);
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        // Searched from the last root backwards, only when the activity has no such view, so
        // buttons in dialogs and popups can be tapped.
        for (int i = windows.length - 1; view == null && i >= 0; i--) {
            view = WindowManagerGlobal.getInstance().getRootView(windows[i]).findViewById(id);
        }
        System.out.println("tap " + name + (view == null ? ": not on screen" : ""));
        if (view != null) {
            view.performClick();
        }
    }

    private void show() throws Exception {
        System.out.println("screen: " + screens.peek().get().getClass().getSimpleName());
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = 0; i < windows.length; i++) {
            View root = WindowManagerGlobal.getInstance().getRootView(windows[i]);
            // Skips hidden roots, roots not laid out and windows of covered activities. i still
            // counts every window, so file numbers match window numbers.
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0 || covered(root)) {
                continue;
            }
            File png = new File("target/screen-" + i + ".png");
            System.out.println("window " + i + " (" + png + "):");
            print(root, "  ");
            // Drawing gives real pixels because the class runs in native graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The last toast is printed only if at least one was shown.
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The window of an activity below the one on screen. */
    private boolean covered(View root) {
        for (ActivityController<? extends Activity> screen : screens) {
            // Compared by identity, so only a decor view of a non-top activity counts as covered.
            if (screen != screens.peek() && screen.get().getWindow().getDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    private void print(View view, String indent) {
        // A GONE view is skipped with its whole subtree; INVISIBLE ones are still printed, marked.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // ids above 0 skip NO_ID (-1), which has no entry name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hidden = view.getVisibility() == View.INVISIBLE ? " (invisible)" : "";
        // Views with neither id nor text aren't printed, but their children still are, one level
        // deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text + hidden);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
