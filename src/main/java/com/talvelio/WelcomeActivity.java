/*
 * Runs the start screen for a Wi-Fi camera. It sets up the camera manager, storage and Wi-Fi
 * helpers under a local offline user, then polls every 500 ms on a Timer thread and connects the
 * shared static camera to the first camera discovered. Firmware version strings, from discovery
 * and from a completed connection, set the static isEar and isRHTY03 flags. The timer thread and
 * the camera status callback post CAMERA_SCAN or NO_CAMERA to a main-thread Handler, which swaps
 * the icons and the connection text. Once connected, the start icons open MainActivity with the
 * camera's power value and stop the timer, and onResume restarts polling.
 */
package com.talvelio;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;
import com.sosocam.util.Wifi;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity implements IPCam.IPCam_Listener {

    /**
     * Request code used by getPermissions; the other three codes are only matched in
     * onRequestPermissionsResult.
     */
    private static final int SDK_PERMISSION_FIRST_LAUNCH = 1001;
    private static final int SDK_PERMISSION_PICTURE = 1002;
    private static final int SDK_PERMISSION_RECORD = 1003;
    private static final int SDK_PERMISSION_ALBUM = 1004;

    /**
     * The camera instance is static, so it outlives this activity and is created only once per
     * process; each activity is its listener from create to destroy.
     */
    private static File[] data_files;
    public static IPCam wel_ipcam;
    /**
     * Process-wide flag derived from the firmware version, set both by the scan task from
     * discovery data and by on_status_changed after a connection.
     */
    public static boolean isEar = false;
    /**
     * Set true when a discovered camera's firmware starts with 133.19.4; nothing in this class
     * sets it back to false.
     */
    public static boolean isRHTY03 = false;

    /**
     * Message codes for UI_Handler: CAMERA_SCAN draws the connected state and NO_CAMERA the
     * disconnected one.
     */
    private final int CAMERA_SCAN = 101;
    private final int NO_CAMERA = 100;

    TextView talvelio_ssid, text_conn_wifi_tip;
    ImageView welcome_start, welcome_wifi_1, welcome_wifi_2, talvelio_privacy, welcome_version, welcome_album;
    private boolean viewUpdate = false;
    /**
     * True once a connected camera has been seen; NO_CAMERA handling and onResume clear it, and it
     * decides whether the wifi icon opens the failure dialog.
     */
    private boolean ScanedCamera = false;
    private int scan_time = 10;

    private String current_ip = "";
    private String prev_ip = "";
    private LinkedHashMap<String, DISCOVERED_CAMERA_INFO> ipcam_list = null;
    private ArrayList<DISCOVERED_CAMERA_INFO> list_ipcam = new ArrayList<>();
    private Timer scanTimer;
    TextView wifi_conn_text;
    /**
     * While true, the CAMERA_SCAN posts from onResume, the scan task and on_status_changed are
     * skipped; in this class only the NO_CAMERA branch writes it, setting it false.
     */
    public boolean isUpdateUI = false;
    /**
     * Value from dijia_power(), -1 until a connected camera reports it; handed to MainActivity as
     * the power extra.
     */
    public int power = -1;
    private Handler UI_Handler;
    private String SD_WORK_FOLDER = "/sosocam";
    private String des_path = "";
    private boolean isFileCopy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test", "welcome create");
        setContentView(R.layout.layout_activity_welcome);

        IPCam.hw_decode = 2;
        // The manager, storage and Wi-Fi helpers get the application context before any discovery
        // or camera call, and a fixed local user is registered and made current.
        IPCamMgr.init(getApplicationContext());
        Storage.init(getApplicationContext());
        Wifi.init(getApplicationContext());
        Storage.update_user("local@localhost", "", "", 0, "");
        Storage.set_current_user("local@localhost");

        ScopeApplication.g_offline_mode = true;

        ButterKnife.bind(this);

        // The camera is created only if no earlier instance exists; this activity then registers
        // as its listener, and onDestroy removes it again.
        if (wel_ipcam == null) {
            wel_ipcam = new IPCam();
        }
        wel_ipcam.add_listener(this);
        if(Tools.check_language().equals("es")){
            text_conn_wifi_tip.setTextSize(13);
        }
        // The policy dialog appears only when isFirstRun reports a first launch, and that call
        // also records the launch.
        if (isFirstRun()) {
            new PolicyMsgShowDialog(this).show();
        }

        String language = Locale.getDefault().getLanguage();
        if (language.equals("Ja") || language.equals("jA") || language.equals("JA") || language.equals("ja")) {
            text_conn_wifi_tip.setTextColor(Color.RED);
        }

        // Built on the main thread with no looper argument, so messages run on the main looper;
        // the timer thread and camera callbacks post here instead of touching views directly.
        UI_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case CAMERA_SCAN:
                        Log.e("talvelio", "msg.what   101");
                        // Views change only while ScanedCamera is true.
                        if (ScanedCamera) {
                            Log.e("talvelio", "CAMERA_SCAN");
                            welcome_start.setImageResource(R.drawable.start_ok);
                            welcome_wifi_1.setImageResource(R.drawable.wifi_succeed);
                            welcome_wifi_2.setImageResource(R.drawable.wifi_ok);

                            talvelio_ssid.setText(Wifi.get_9_ssid());
                            wifi_conn_text.setText(getResources().getString(R.string.conn_wifi_text));
                            wifi_conn_text.setTextColor(getResources().getColor(R.color.green));
                        }
                        break;
                    case NO_CAMERA:
                        Log.e("talvelio", "NO_CAMERA");

                        // Clears both flags so a later connection posts CAMERA_SCAN again and the
                        // wifi icon can open the failure dialog.
                        ScanedCamera = false;
                        isUpdateUI = false;

                        welcome_start.setImageResource(R.drawable.start_error);
                        welcome_wifi_1.setImageResource(R.drawable.wifi_disconnected);
                        welcome_wifi_2.setImageResource(R.drawable.wifi_error);

                        talvelio_ssid.setText("talvelio-XXXX");
                        wifi_conn_text.setText(getResources().getString(R.string.conn_wifi_text_no));
                        wifi_conn_text.setTextColor(getResources().getColor(R.color.gray));
                        break;

                }
            }
        };

        Log.e("talvelio", "start  camera task");

        // UI_Handler must already exist here, because the timer's first run has no delay and may
        // post to it at once.
        if (scanTimer == null) {
            StartCameraScanTask();
        }
        // checkSelfPermission and requestPermissions on Activity need API 23, so older systems
        // skip the runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions();
        }
        // Listens for system-dialog close broadcasts to catch the home and recent-apps keys;
        // onDestroy unregisters it.
        registerReceiver(this.mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @OnClick({R.id.talvelio_privacy, R.id.welcome_version, R.id.welcome_start, R.id.welcome_wifi_1, R.id.welcome_wifi_2, R.id.welcome_album})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.talvelio_privacy:
                Intent intent = new Intent(WelcomeActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.welcome_version:
                String version = Tools.GetCurrentVersion(WelcomeActivity.this);
                Tools.showLongToast(WelcomeActivity.this, getResources().getString(R.string.app_version) + version);
                break;
            case R.id.welcome_start:
            case R.id.welcome_wifi_1:
                // The main screen opens only over a live connection; otherwise the tap does
                // nothing. The timer is cancelled and set to null so that onResume starts a fresh
                // one on return.
                if (wel_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
                    Intent intent2 = new Intent(this, MainActivity.class);
                    power = wel_ipcam.dijia_power();
                    intent2.putExtra("power", power);
                    startActivity(intent2);
                    scanTimer.cancel();
                    scanTimer = null;
                }
                break;
            case R.id.welcome_wifi_2:
                // The connection-failure help dialog appears only while no connected camera has
                // been seen.
                if(!ScanedCamera){
                    new ConnFailDialog(WelcomeActivity.this).show();
                }
                break;
            case R.id.welcome_album:
                Intent intent1 = new Intent(WelcomeActivity.this, AlbumFileActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("talvelio", "onResume " + wel_ipcam.status());

        // A connection that lasted through another screen redraws the connected state; if
        // isUpdateUI is set, the method returns here and skips rediscovery and the timer check.
        if (wel_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
            if (isUpdateUI) {
                return;
            }
            ScanedCamera = true;
            Message msg = new Message();
            msg.what = CAMERA_SCAN;
            UI_Handler.sendMessage(msg);
        }

        // A half-finished connection attempt is dropped so the scan task can start a new one; any
        // other status that is not connected clears ScanedCamera.
        if (wel_ipcam.status() == IPCam.CONN_STATUS.CONNECTING || wel_ipcam.status() == IPCam.CONN_STATUS.WAIT_CONNECTING) {
            wel_ipcam.stop_connect();
        } else if (wel_ipcam.status() != IPCam.CONN_STATUS.CONNECTED) {
            ScanedCamera = false;
        }
        Log.e("talvelio", "IPCamMgr--------- restart()--->>> " + IPCamMgr.need_restart());
        // The manager restarts only when it reports the need, then cameras are rediscovered so the
        // scan task reads a fresh list.
        if (IPCamMgr.need_restart()) {

            IPCamMgr.restart();
        }

        IPCamMgr.rediscover_cameras();

        // The timer is null after the start icon opened MainActivity, so polling resumes here.
        if (scanTimer == null) {
            Log.e("talvelio", "StartCameraScanTask");
            StartCameraScanTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("talvelio", "onPause");
    }

    /**
     * Runs for each key event, down and up alike, after the default dispatch; on the back key it
     * drops a live connection and finishes. Returning false reports the event as not consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        super.dispatchKeyEvent(event);
        Log.e("ipc", "dispatchKeyEvent");
        Log.e("ipc", "event   " + event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (wel_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
                Log.e("ipc", "2222");
                wel_ipcam.stop_connect();
            }
            finish();
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("talvelio", "onDestroy");
        // The timer is cancelled so no task posts to this activity's handler after destruction;
        // the listener is removed because the static camera outlives the activity.
        if (null != scanTimer)
            scanTimer.cancel();
        wel_ipcam.remove_listener(this);
        // unregisterReceiver throws when the receiver is not registered, so the exception is
        // caught and only printed.
        if (null != mHomeKeyEventReceiver) {
            try {
                unregisterReceiver(mHomeKeyEventReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS: homekey shows a toast, and recentapps
     * stops a live connection and finishes; any other reason is ignored.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {//关闭系统广播
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";
        final String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                Log.e("onreceive", "reason   " + reason);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    Toast.makeText(getApplicationContext(), "home", Toast.LENGTH_LONG).show();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    if (wel_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
                        wel_ipcam.stop_connect();
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Schedules a task on a Timer thread every 500 ms with no first delay. Each run does one of
     * three things: it reports an existing connection, or it classifies and connects to the first
     * discovered camera, or it posts NO_CAMERA when the list is empty.
     */
    private void StartCameraScanTask() {
        scanTimer = new Timer();
        Log.e("talvelio", "StartCameraScanTask");
        scanTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // An existing connection only posts CAMERA_SCAN, without reading the discovery
                // list.
                if (wel_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
                    if (isUpdateUI) {
                        return;
                    }
                    ScanedCamera = true;
                    Message msg = new Message();
                    msg.what = CAMERA_SCAN;
                    UI_Handler.sendMessage(msg);
                    return;
                }

                ipcam_list = IPCamMgr.get_discovered_cameras_list();
                Log.e("talvelio", "wifi ssid  is ::::" + Wifi.get_9_ssid() + " status   " + wel_ipcam.status() + "   list size   " + ipcam_list.size());
                if (ipcam_list.size() > 0) {
                    // only the first discovered camera is used
                    Iterator<DISCOVERED_CAMERA_INFO> i = ipcam_list.values().iterator();
                    if (i.hasNext()) {
                        DISCOVERED_CAMERA_INFO info = i.next();
                        current_ip = info.current_ip;
                        String current_version = info.fw_version;
                        Log.e("talvelio","version"+current_version);
                        String[] fw_version = current_version.split("\\.");
                        if (fw_version.length > 1) {
                            String minor = fw_version[1];
                            String major = fw_version[0];
                            if(major.equals("133") || major.equals("146") || major.equals("142")
                                    || major.equals("141") || major.equals("122")) {
                                if (minor.equals("19")) {
                                    isEar = false;
                                }
                                if (current_version.startsWith("133.19.4")){
                                    isRHTY03 = true;
                                }
                            }
                            else if (current_version.startsWith("86.12.7") || current_version.startsWith("99.12.13") || current_version.startsWith("86.15.0")
                                    || current_version.startsWith("86.19.3") || current_version.startsWith("114.12")
                                    || minor.equals("16") || minor.equals("15") || minor.equals("17") || minor.equals("18")) {

                                isEar = true;
                            } else {
                                isEar = false;
                            }
                        }
                    }

                    // Status may have changed since the check at the top of the run, so it is
                    // tested again before connecting.
                    if (wel_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
                        Log.e("talvelio", "ipcam status ::::" + wel_ipcam.status());
                        Message msg = new Message();
                        msg.what = CAMERA_SCAN;
                        UI_Handler.sendMessage(msg);
                        ScanedCamera = true;
                        return;
                    }

                    // Each run that finds a camera but no connection calls start_connect on the
                    // first camera's address, with user admin, an empty password and port 80.
                    wel_ipcam.set_user("admin");
                    wel_ipcam.set_pwd("");
                    wel_ipcam.start_connect(current_ip, 80, true, 1);
                    Log.e("talvelio", "start connect ::" + current_ip);

                } else {
                    Message msg = new Message();
                    msg.what = NO_CAMERA;
                    UI_Handler.sendMessage(msg);
                }
            }
        }, 0, 500);
    }


    @Override
    public void on_status_changed(IPCam cam) {
        IPCam.CONN_STATUS status = cam.status();
        Log.e("onreceive", "on_status_changed: " + cam.status());
        if (status == IPCam.CONN_STATUS.CONNECTED) {
            String current_version = cam.current_fw_version();
            String[] fw_version = current_version.split("\\.");
            if (fw_version.length > 1) {
                String minor = fw_version[1];
                if (current_version.startsWith("169.19.3.4")) {
                    isEar = true;
                } else if (current_version.startsWith("86.12.7") || current_version.startsWith("99.12.13") || current_version.startsWith("99.15.0.4")
                        || current_version.startsWith("114.12")
                        || minor.equals("16") || minor.equals("15") || minor.equals("17") || minor.equals("18")) {

                    isEar = true;
                } else {
                    isEar = false;
                }
            }
            Log.e("talvelio", "isEar is --welcome--->>>" + isEar);
            if (isUpdateUI) {
                return;
            }
            Message msg = new Message();
            msg.what = CAMERA_SCAN;
            UI_Handler.sendMessage(msg);
            ScanedCamera = true;
            Log.e("scope","m_ipcam.dijia_power is --welcome--->>>"+cam.dijia_power());
            power = cam.dijia_power();

        } else if (status == IPCam.CONN_STATUS.WAIT_CONNECTING) {
            Log.e("onreceive", "connect failed: " + cam.error());
        }
    }


    /**
     * Reads isFirstRun from the private share preferences, defaulting to true; on that first read
     * it stores false with a synchronous commit, so every later call returns false.
     */
    private boolean isFirstRun() {
        SharedPreferences share = getSharedPreferences("share", MODE_PRIVATE);
        boolean isFirstRun = share.getBoolean("isFirstRun", true);
        SharedPreferences.Editor edit = share.edit();
        if (isFirstRun) {
            edit.putBoolean("isFirstRun", false);
            edit.commit();
            return true;
        }
        return false;
    }

    /**
     * Updates the power field on each change report; the start tap still reads the value from the
     * camera again before passing it on.
     */
    @Override
    public void on_camera_dijia_power_changed(IPCam cam) {
        power = cam.dijia_power();
        Log.e("power changed","power changed---->>>"+power);
    }

    /**
     * The remaining listener callbacks are left empty; this screen reacts only to status and power
     * changes.
     */
    @Override
    public void on_alias_changed(IPCam cam) {

    }

    @Override
    public void on_register_comm_data_event_result(IPCam cam, IPCam.ERROR error) {

    }

    @Override
    public void on_comm_data(IPCam cam, byte[] data) {

    }

    @Override
    public void on_write_comm_result(IPCam cam, IPCam.ERROR error, int res) {

    }

    @Override
    public void on_camera_video_data(IPCam cam, VIDEO_FRAME video_frame) {

    }

    @Override
    public void on_camera_video_yuv420p(IPCam cam, byte[] yuv420p, int width, int height) {

    }

    @Override
    public void on_camera_ir_frame(IPCam cam, IR_FRAME ir_frame) {

    }

    @Override
    public void on_camera_video_bgra(IPCam cam, int[] bgra_frame, int width, int height) {

    }

    @Override
    public void on_audio_status_changed(IPCam cam) {

    }

    @Override
    public void on_cover_changed(IPCam cam) {

    }

    @Override
    public void on_camera_alarm_changed(IPCam cam) {

    }

    @Override
    public void on_camera_bell_changed(IPCam cam) {

    }

    @Override
    public void on_local_record_status_changed(IPCam cam) {

    }

    @Override
    public void on_camera_sessions_changed(IPCam cam) {

    }

    @Override
    public void on_tf_record_status_changed(IPCam cam) {

    }

    @Override
    public void on_statistic(IPCam cam) {

    }

    @Override
    public void on_camera_motor_changed(IPCam cam) {

    }

    @Override
    public void on_video_status_changed(IPCam cam) {

    }

    @Override
    public void on_ir_video_status_changed(IPCam cam) {

    }

    @Override
    public void on_camera_meijing_play_changed(IPCam cam) {

    }

    @Override
    public void on_camera_meijing_led_changed(IPCam cam) {

    }

    @Override
    public void on_camera_recording_changed(IPCam cam) {

    }

    @Override
    public void on_camera_tf_changed(IPCam cam) {

    }

    @Override
    public void on_camera_tf_capacity(IPCam cam) {

    }

    @Override
    public void on_camera_wifi_changed(IPCam cam) {

    }

    @Override
    public void on_camera_temperature_changed(IPCam cam) {

    }

    @Override
    public void on_camera_power_down_changed(IPCam cam) {

    }

    @Override
    public void on_speak_status_changed(IPCam cam) {

    }

    @Override
    public void on_camera_power_down_value_changed(IPCam cam) {

    }

    @Override
    public void on_camera_ewig_status_changed(IPCam cam) {

    }

    @Override
    public void on_camera_dijia_status_changed(IPCam cam) {

    }

    @Override
    public void on_camera_dijia_speed_changed(IPCam cam) {

    }

    @Override
    public void on_camera_working_scenes_changed(IPCam cam) {

    }

    @Override
    public void on_camera_swift_low_voltage_status_changed(IPCam cam) {

    }

    @Override
    public void on_camera_rf_changed_changed(IPCam cam) {

    }

    @Override
    public void on_camera_juyang_led_changed(IPCam cam) {

    }

    @Override
    public void on_camera_dijia_mute_changed(IPCam cam) {

    }

    @Override
    public void on_camera_arm_changed(IPCam cam) {

    }

    @Override
    public void on_monitored_status_changed(IPCam cam, String sn, int status) {

    }

    @Override
    public void on_camera_can_upgrade(IPCam cam) {

    }

    @Override
    public void on_tf_record_event(IPCam cam, boolean can, int sec, boolean known_can) {

    }

    @Override
    public void on_tf_record2_progress(IPCam cam, int can) {

    }

    /**
     * Collects only the permissions not yet granted, storage write and fine location, and requests
     * them in one call; nothing is requested when both are already held.
     */
    private void getPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissionList.size() > 0) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            requestPermissions(permissions, SDK_PERMISSION_FIRST_LAUNCH);
        }
    }


    /**
     * Results for this class's four request codes are consumed with no action, whether granted or
     * denied; any other code goes to the default handler.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SDK_PERMISSION_FIRST_LAUNCH:
            case SDK_PERMISSION_PICTURE:
            case SDK_PERMISSION_RECORD:
            case SDK_PERMISSION_ALBUM:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
