/*
 * Tests the welcome screen the launcher opens. They cover its binding and permission request, and
 * how scan results and the connected camera's firmware set its icons, texts and the static isEar
 * and isRHTY03 flags. They also cover the consent dialog and its pages, the settings, version,
 * Wi-Fi help, start and album buttons, and the back key and system-dialog broadcasts. Connection
 * state comes from setting camera.ip and letting run() pass real and looper time. Clearing the
 * property and calling stop_connect leads the test to expect the not-found look.
 */
package com.talvelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class WelcomeTest extends AppDriver {

    @Test
    public void launcherStartsWelcomeWithItsLayoutBoundAndAsksForStorageAndLocation() {
        WelcomeActivity activity = welcome();
        assertEquals(WelcomeActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        // The bound field must be the same object as the layout's view.
        assertSame(activity.findViewById(R.id.welcome_wifi_name), activity.talvelio_ssid);
        // Both permissions are asked in one request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void scanShowsTheConnectedLookWhileACameraIsThereAndTheNotFoundLookWhenItIsGone() throws Exception {
        // Set before connecting; the screen shows the name without its quotes.
        ssid("talvelio-0001");
        WelcomeActivity activity = connected();
        assertEquals(R.drawable.start_ok, drawable(activity.welcome_start));
        assertEquals(R.drawable.wifi_succeed, drawable(activity.welcome_wifi_1));
        assertEquals(R.drawable.wifi_ok, drawable(activity.welcome_wifi_2));
        assertEquals("talvelio-0001", activity.talvelio_ssid.getText().toString());
        assertEquals(app.getString(R.string.conn_wifi_text), activity.wifi_conn_text.getText().toString());
        assertEquals(app.getColor(R.color.green), activity.wifi_conn_text.getCurrentTextColor());

        System.clearProperty("camera.ip");
        WelcomeActivity.wel_ipcam.stop_connect();
        run(600);
        assertEquals(R.drawable.start_error, drawable(activity.welcome_start));
        assertEquals(R.drawable.wifi_disconnected, drawable(activity.welcome_wifi_1));
        assertEquals(R.drawable.wifi_error, drawable(activity.welcome_wifi_2));
        // With no camera, the name falls back to this placeholder.
        assertEquals("talvelio-XXXX", activity.talvelio_ssid.getText().toString());
        assertEquals(app.getString(R.string.conn_wifi_text_no), activity.wifi_conn_text.getText().toString());
        assertEquals(app.getColor(R.color.gray), activity.wifi_conn_text.getCurrentTextColor());
    }

    @Test
    public void firmwareSetsEarByTheScanRulesThenByTheConnectedRules() throws Exception {
        welcome();
        // Set after the screen is built, so the first loop pass reconnects through the scan.
        System.setProperty("camera.ip", "127.0.0.1");
        // version, isEar from the scan, isEar once connected, isRHTY03
        String[][] cases = {{"169.19.3.4", "false", "true", "false"}, {"86.19.3.1", "true", "false", "false"},
                {"99.15.0.4", "true", "true", "false"}, {"133.19.4.2", "false", "false", "true"}};
        for (String[] rule : cases) {
            System.setProperty("camera.fw", rule[0]);
            // Starts from the opposite of the expected scan value, so the assert proves the scan
            // wrote it.
            WelcomeActivity.isEar = !Boolean.parseBoolean(rule[1]);
            WelcomeActivity.wel_ipcam.stop_connect();
            // The looper is not advanced while sleeping, so only work off the main thread runs
            // before the scan checks.
            Thread.sleep(700);
            assertEquals(rule[0], Boolean.parseBoolean(rule[1]), WelcomeActivity.isEar);
            assertEquals(rule[0], Boolean.parseBoolean(rule[3]), WelcomeActivity.isRHTY03);
            run(100);
            assertEquals(IPCam.CONN_STATUS.CONNECTED, WelcomeActivity.wel_ipcam.status());
            assertEquals(rule[0], Boolean.parseBoolean(rule[2]), WelcomeActivity.isEar);
        }
    }

    @Test
    public void consentShowsAtEveryStartUntilAgreedAndRefuseClosesTheScreen() {
        WelcomeActivity first = welcome();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused instanceof PolicyMsgShowDialog && refused.isShowing());
        refused.findViewById(R.id.policy_refuse).performClick();
        // Refusing consent closes the screen.
        assertTrue(first.isFinishing());

        welcome();
        Dialog agreed = ShadowDialog.getLatestDialog();
        // A new screen shows a new dialog until consent is given.
        assertTrue(agreed != refused && agreed.isShowing());
        agreed.findViewById(R.id.policy_sure).performClick();
        assertFalse(agreed.isShowing());

        welcome();
        // After agreeing, the next screen shows no new dialog.
        assertSame(agreed, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentSpeaksTheLanguageAndItsLinksOpenTheAgreementAndPrivacyPages() {
        Locale.setDefault(Locale.CHINESE);
        welcome();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.policy_message);
        // The text switches with the locale; the two bracketed titles carry the two links.
        assertTrue(message.getText().toString().contains("《用户协议》、《隐私政策》"));
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(message);
        UserPrivacyMsgShowActivity page = follow(UserPrivacyMsgShowActivity.class);
        // The agreement page uses the title view, the privacy page below uses privacy_title.
        assertEquals(app.getString(R.string.user_agreement), ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.user_content), ((TextView) page.findViewById(R.id.privacy_content)).getText().toString());

        links[1].onClick(message);
        page = follow(UserPrivacyMsgShowActivity.class);
        assertEquals(app.getString(R.string.policy), ((TextView) page.findViewById(R.id.privacy_title)).getText().toString());
        assertEquals(app.getString(R.string.new_privacy_content), ((TextView) page.findViewById(R.id.privacy_content)).getText().toString());
        page.findViewById(R.id.scope_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsRowsOpenThePrivacyAndAgreementPagesAndBackCloses() {
        welcome().talvelio_privacy.performClick();
        SettingActivity settings = follow(SettingActivity.class);
        settings.findViewById(R.id.apk_policy).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UserPrivacyMsgShowActivity.class.getName(), page.getComponent().getClassName());
        // The defaults are the opposite of the expected values, so a missing extra fails the
        // check.
        assertTrue(page.getBooleanExtra("PrivacyShow", false) && !page.getBooleanExtra("UserShow", true));
        settings.findViewById(R.id.apk_user_agree).performClick();
        page = shadowOf(app).getNextStartedActivity();
        assertTrue(page.getBooleanExtra("UserShow", false) && !page.getBooleanExtra("PrivacyShow", true));
        settings.findViewById(R.id.app_scope_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void versionShowsTheAppVersion() {
        welcome().welcome_version.performClick();
        // The toast is the app_version text followed by the version "1.0".
        assertEquals(app.getString(R.string.app_version) + "1.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiHelpShowsTheFailDialogOnlyWithoutCameraAndItsImagesCloseItOrPickWifi() throws Exception {
        WelcomeActivity activity = welcome();
        activity.welcome_wifi_2.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConnFailDialog && dialog.isShowing());
        // The English image is shown, since reset() makes English the default locale.
        assertEquals(R.drawable.talvelio_wifi_fail_en, drawable(dialog.findViewById(R.id.imageview_running)));
        dialog.findViewById(R.id.go_to_wifi).performClick();
        // The go_to_wifi button starts the system Wi-Fi picker action.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(app).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.wifi_dialog_delete).performClick();
        assertFalse(dialog.isShowing());

        System.setProperty("camera.ip", "127.0.0.1");
        run(600);
        activity.welcome_wifi_2.performClick();
        // Once connected, the tap opens no new dialog; the latest is still the closed one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void startAndWifiOpenTheLiveViewWithThePowerOnlyWhileConnected() throws Exception {
        WelcomeActivity activity = welcome();
        activity.welcome_start.performClick();
        run(100);
        activity.welcome_wifi_1.performClick();
        // Without a camera, neither start nor the Wi-Fi icon starts anything.
        assertNull(shadowOf(app).getNextStartedActivity());

        System.setProperty("camera.ip", "127.0.0.1");
        System.setProperty("camera.power", "42");
        run(600);
        activity.welcome_start.performClick();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), live.getComponent().getClassName());
        // The power read from the camera rides along as an extra; -1 would mean it is missing.
        assertEquals(42, live.getIntExtra("power", -1));

        // After a full stop and restart, the Wi-Fi icon also opens the live view.
        welcome.pause().stop().restart().resume();
        run(100);
        activity.welcome_wifi_1.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumOpensTheAlbum() {
        welcome().welcome_album.performClick();
        follow(AlbumFileActivity.class);
    }

    @Test
    public void backKeyAndRecentAppsDisconnectTheCameraAndClose() throws Exception {
        WelcomeActivity activity = connected();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key disconnects the camera to IDLE and finishes the screen.
        assertEquals(IPCam.CONN_STATUS.IDLE, WelcomeActivity.wel_ipcam.status());
        assertTrue(activity.isFinishing());

        // connected() builds a fresh screen and destroys the finished one.
        activity = connected();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("home", ShadowToast.getTextOfLatestToast());
        // The home key only shows a toast and keeps the screen.
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        // Recent apps disconnects the camera and finishes the screen, like back.
        assertEquals(IPCam.CONN_STATUS.IDLE, WelcomeActivity.wel_ipcam.status());
        assertTrue(activity.isFinishing());
    }
}
