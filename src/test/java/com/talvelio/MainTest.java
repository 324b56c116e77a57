/*
 * Tests the live view MainActivity reached through liveView(). They cover playback, orientation
 * and rotation per firmware, losing and regaining the connection, and the power icon. They also
 * cover snapshots and recordings saved to the album, the lock, bar toggling, mirroring, camera
 * button and zoom events, and the resolution popup. The camera is chosen by setting camera.fw or
 * camera.power before liveView(). drop() cuts the connection while keeping the SSID it sets, so
 * the view stays open for the failure paths. Saved files are checked through newest(), which
 * demands exactly one match.
 */
package com.talvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sosocam.ipcam.IPCam;
import com.sosocam.storage.Storage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class MainTest extends AppDriver {

    private static void idle() {
        // Runs only tasks already due, without moving the clock; wait() is for timed work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the clock one second per step so each per-second task runs in turn. wait(1) then
     * wait(74) takes a recording from 00:01 to 01:15.
     */
    private static void wait(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The camera drops while the phone stays on the scope's Wi-Fi, so the live view stays. */
    private void drop() {
        ssid("talvelio-0001");
        // Ends the shared camera's connection while the activity stays built.
        WelcomeActivity.wel_ipcam.stop_connect();
        idle();
    }

    private static String newest(String ending) {
        File[] files = album(ending);
        // Exactly one file must match, so tests that save more than once clear the folder first.
        assertEquals(1, files.length);
        return files[0].getPath();
    }

    @Test
    public void liveVideoShowsAndPlaysInLandscapeFullScreen() throws Exception {
        MainActivity live = liveView();
        assertEquals(View.VISIBLE, live.ipcam_video_view.getVisibility());
        // 0 is the value the resolution test pairs with the vga row.
        assertEquals(0, WelcomeActivity.wel_ipcam.video_status());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, live.layout_ear_change.getVisibility());
        assertEquals(0f, live.ipcam_video_view.getRotation(), 0);
    }

    @Test
    public void earFirmwareGivesPortraitWithEarControlsAndItsRuleTurnsThePicture() throws Exception {
        // With this firmware string the test expects portrait, ear controls shown and the picture
        // turned 270 degrees.
        System.setProperty("camera.fw", "99.15.0.4.1");
        MainActivity live = liveView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertEquals(View.VISIBLE, live.layout_ear_change.getVisibility());
        assertEquals(View.VISIBLE, live.ear_record_time_layout.getVisibility());
        assertEquals(270f, live.ipcam_video_view.getRotation(), 0);
    }

    @Test
    public void aDroppedCameraClosesTheViewUnlessOnTheScopesWifiAndResumeConnectsAgain() throws Exception {
        ssid("home");
        MainActivity live = liveView();
        // On the "home" SSID, losing the camera closes the view.
        WelcomeActivity.wel_ipcam.stop_connect();
        idle();
        assertTrue(live.isFinishing());

        // reset() destroys the previous welcome screen and clears the statics before a second live
        // view is built.
        reset();
        live = liveView();
        drop();
        assertFalse(live.isFinishing());
        // Pausing and resuming the remembered live view must reconnect and play stream 0 again.
        screen.pause().resume();
        idle();
        assertEquals(IPCam.CONN_STATUS.CONNECTED, WelcomeActivity.wel_ipcam.status());
        assertEquals(0, WelcomeActivity.wel_ipcam.video_status());
    }

    @Test
    public void powerZeroShowsTheBlinkingPowerIconAndOtherPowerHidesIt() throws Exception {
        System.setProperty("camera.power", "0");
        MainActivity live = liveView();
        assertEquals(View.VISIBLE, live.device_power.getVisibility());
        assertNotNull(live.device_power.getAnimation());
        System.setProperty("camera.power", "30");
        // The callback is called directly after each property change, so the icon is checked
        // following the latest value in both directions.
        live.on_camera_dijia_power_changed(WelcomeActivity.wel_ipcam);
        assertEquals(View.INVISIBLE, live.device_power.getVisibility());
        System.setProperty("camera.power", "0");
        live.on_camera_dijia_power_changed(WelcomeActivity.wel_ipcam);
        assertEquals(View.VISIBLE, live.device_power.getVisibility());
    }

    @Test
    public void snapshotSavesAPhotoInTheAlbumPlaysTheShutterAndScansIt() throws Exception {
        MainActivity live = liveView();
        live.snapshot.performClick();
        idle();
        String photo = newest(".jpg");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, so the size check reads no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo, bounds);
        assertEquals(1920, bounds.outWidth);
        assertEquals(1080, bounds.outHeight);
        assertEquals(app.getString(R.string.snapshot_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo));
        assertTrue(shadowOf(live.mSoundPool).wasResourcePlayed(R.raw.capture));
    }

    @Test
    public void snapshotSizeFollowsTheCameraKind() throws Exception {
        // Each row: firmware, expected width, expected height.
        String[][] kinds = {{"86.12.7.2", "1920", "1920"}, {"133.19.4.2", "640", "480"}};
        for (String[] kind : kinds) {
            // Each kind gets a fresh welcome screen and cleared statics, so the previous
            // firmware's flags don't carry over.
            reset();
            System.setProperty("camera.fw", kind[0]);
            MainActivity live = liveView();
            // Old photos are removed so newest() sees only this kind's snapshot.
            for (File old : album(".jpg")) {
                old.delete();
            }
            live.snapshot.performClick();
            idle();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(newest(".jpg"), bounds);
            // The firmware string is the failure message, naming the kind that mismatched.
            assertEquals(kind[0], kind[1] + "x" + kind[2], bounds.outWidth + "x" + bounds.outHeight);
        }
    }

    @Test
    public void snapshotWithoutStorageAsksForItAndWithoutCameraFails() throws Exception {
        MainActivity live = liveView();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        live.snapshot.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_of_storage), shadowOf(dialog).getMessage().toString());
        // With no rationale to show, the negative button opens this app's details in Settings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.talvelio", settings.getDataString());

        // Once a rationale is due, the same button asks for the permission again instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        live.snapshot.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(live).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is granted again but the camera is gone, so the snapshot must fail and leave no
        // photo.
        drop();
        live.snapshot.performClick();
        assertEquals(app.getString(R.string.snapshot_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, album(".jpg").length);
    }

    @Test
    public void recordCountsTheTimeAndLeavesAScannedVideoWhenStopped() throws Exception {
        MainActivity live = liveView();
        live.record.performClick();
        // Starting switches the icon to record_now.
        assertEquals(R.drawable.record_now, drawable(live.record));
        wait(1);
        assertEquals("00:01", live.scope_record_text.getText().toString());
        // 1 + 74 seconds makes 75, shown as 01:15.
        wait(74);
        assertEquals("01:15", live.scope_record_text.getText().toString());
        live.record.performClick();
        String video = newest(".3gp");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video));
        assertEquals(R.drawable.record, drawable(live.record));
        // Stopping leaves one scanned .3gp, restores the icon, and resets and hides the timer.
        assertEquals("00:00", live.scope_record_text.getText().toString());
        assertEquals(View.GONE, live.scope_record_text.getVisibility());
    }

    @Test
    public void recordWithoutCameraFails() throws Exception {
        MainActivity live = liveView();
        drop();
        live.record.performClick();
        assertEquals(app.getString(R.string.record_failed), ShadowToast.getTextOfLatestToast());
        // The toast appears and no recording is left running.
        assertFalse(WelcomeActivity.wel_ipcam.camera_recording());
    }

    @Test
    public void albumButtonSaysTheAlbumIsEmptyOrOpensIt() throws Exception {
        MainActivity live = liveView();
        live.scope_album.performClick();
        // With an empty album, the button only shows a toast.
        assertEquals(app.getString(R.string.no_album_file), ShadowToast.getTextOfLatestToast());
        idle();
        // One snapshot is enough for the button to open the album.
        live.snapshot.performClick();
        idle();
        live.scope_album.performClick();
        follow(AlbumFileActivity.class);
    }

    @Test
    public void lockHidesTheBarsAndIgnoresTapsOnTheVideoUntilUnlocked() throws Exception {
        MainActivity live = liveView();
        live.video_lock_btn.performClick();
        assertEquals(R.drawable.lock, drawable(live.video_lock_btn));
        assertEquals(View.INVISIBLE, live.Layout_bottom_Bar.getVisibility());
        // While locked, a tap on the video leaves the bars hidden.
        live.ipcam_video_view.performClick();
        assertEquals(View.INVISIBLE, live.Layout_bottom_Bar.getVisibility());
        idle();
        live.video_lock_btn.performClick();
        assertEquals(R.drawable.unlock, drawable(live.video_lock_btn));
        // Unlocking shows the bars again, and the video tap toggles them once more.
        assertEquals(View.VISIBLE, live.Layout_bottom_Bar.getVisibility());
        assertEquals(View.VISIBLE, live.scope_bottom.getVisibility());
        live.ipcam_video_view.performClick();
        assertEquals(View.INVISIBLE, live.Layout_bottom_Bar.getVisibility());
    }

    @Test
    public void tapsOnTheScreenOrTheVideoToggleTheBars() throws Exception {
        MainActivity live = liveView();
        // A tap on the screen hides the bars; a tap on the video brings them back.
        live.main_activity.performClick();
        assertEquals(View.INVISIBLE, live.video_back.getVisibility());
        live.ipcam_video_view.performClick();
        assertEquals(View.VISIBLE, live.video_back.getVisibility());
        assertEquals(View.VISIBLE, live.scope_bottom.getVisibility());
    }

    @Test
    public void earSideMirrorsThePictureAndSwitchesItsIcon() throws Exception {
        MainActivity live = liveView();
        live.img_ear_change.performClick();
        assertEquals(R.drawable.purple, drawable(live.img_ear_change));
        // A horizontal scale of -1 mirrors the picture; a second tap restores 1 and the green
        // icon.
        assertEquals(-1f, live.ipcam_video_view.getScaleX(), 0);
        idle();
        live.img_ear_change.performClick();
        assertEquals(R.drawable.green, drawable(live.img_ear_change));
        assertEquals(1f, live.ipcam_video_view.getScaleX(), 0);
    }

    @Test
    public void turnSwitchesPortraitAndLandscapeFullScreen() throws Exception {
        MainActivity live = liveView();
        live.img_roll_over.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        // Portrait drops the full-screen flag, and a second tap goes back to landscape.
        assertEquals(0, live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        idle();
        live.img_roll_over.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
    }

    @Test
    public void backClosesTheLiveView() throws Exception {
        MainActivity live = liveView();
        live.video_back.performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void cameraButtonsPastTheFirstReportSnapOrRecordAndZoomScales() throws Exception {
        MainActivity live = liveView();
        IPCam cam = WelcomeActivity.wel_ipcam;
        // The camera is reconnected directly, without the welcome screen, so the live view keeps
        // its state.
        drop();
        cam.start_connect("127.0.0.1", 80, true, 1);
        idle();
        // The first report of each button saves nothing and starts no recording.
        live.on_monitored_status_changed(cam, "button1", 1);
        live.on_monitored_status_changed(cam, "button2", 1);
        idle();
        assertEquals(0, album(".jpg").length);
        assertFalse(cam.camera_recording());
        // From the second report on, button1 takes a snapshot and button2 toggles recording.
        live.on_monitored_status_changed(cam, "button1", 1);
        idle();
        newest(".jpg");
        live.on_monitored_status_changed(cam, "button2", 1);
        assertTrue(cam.camera_recording());
        live.on_monitored_status_changed(cam, "button2", 1);
        assertFalse(cam.camera_recording());
        newest(".3gp");

        // Each row: zoom value, expected vertical scale of the video view.
        int[][] zooms = {{1, 1}, {25, 2}, {100, 4}};
        for (int[] zoom : zooms) {
            live.on_monitored_status_changed(cam, "zoom", zoom[0]);
            assertEquals(zoom[1], live.ipcam_video_view.getScaleY(), 0.001);
        }
    }

    @Test
    public void resolutionRowsHighlightStoreAndPlayTheirStream() throws Exception {
        MainActivity live = liveView();
        live.findViewById(R.id.scope_resolution).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String[] rows = {"vga", "720p", "1080p"};
        // Streams are tapped in the order 1, 2, 0, so rows[stream] picks 720p, 1080p, then vga.
        // Ids are built from these names.
        for (int stream : new int[]{1, 2, 0}) {
            popup.getContentView().findViewById(app.getResources().getIdentifier("resolution_" + rows[stream], "id", app.getPackageName())).performClick();
            for (int row = 0; row < 3; row++) {
                TextView text = popup.getContentView().findViewById(app.getResources().getIdentifier("text_" + rows[row], "id", app.getPackageName()));
                // Only the tapped row is red.
                assertEquals(app.getColor(row == stream ? R.color.red : R.color.white), text.getCurrentTextColor());
            }
            // The chosen stream is both stored for the camera and playing.
            assertEquals(stream, Storage.get_camera_stream(ScopeApplication.Scope_Cam_ID));
            assertEquals(stream, WelcomeActivity.wel_ipcam.video_status());
        }
    }
}
