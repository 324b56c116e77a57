/*
 * Stand-in for the Wi-Fi camera of the com.sosocam SDK (a device, not rebuilt; no registry serves
 * the SDK). It opens no socket. Its settings are Java system properties: camera.ip, the camera's
 * address on this machine (127.0.0.1), unset meaning no camera is there; camera.fw, the firmware
 * version it reports; camera.power, its power (100 when unset). Snapshots and local records are
 * written as real files, and the video is a plain frame drawn by IPCamVideoView.
 */
package com.sosocam.ipcam;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IPCam {
    public enum CONN_STATUS { IDLE, CONNECTING, WAIT_CONNECTING, CONNECTED }

    public enum ERROR { NO_ERROR, NOT_CONNECTED, CAMERA_NOT_FOUND, WRITE_FAILED }

    public interface Snapshot_Listener {
        void on_snapshot_result(String path);
    }

    public interface IPCam_Listener {
        void on_status_changed(IPCam cam);
        void on_alias_changed(IPCam cam);
        void on_audio_status_changed(IPCam cam);
        void on_camera_alarm_changed(IPCam cam);
        void on_camera_arm_changed(IPCam cam);
        void on_camera_bell_changed(IPCam cam);
        void on_camera_can_upgrade(IPCam cam);
        void on_camera_dijia_mute_changed(IPCam cam);
        void on_camera_dijia_power_changed(IPCam cam);
        void on_camera_dijia_speed_changed(IPCam cam);
        void on_camera_dijia_status_changed(IPCam cam);
        void on_camera_ewig_status_changed(IPCam cam);
        void on_camera_ir_frame(IPCam cam, IR_FRAME ir_frame);
        void on_camera_juyang_led_changed(IPCam cam);
        void on_camera_meijing_led_changed(IPCam cam);
        void on_camera_meijing_play_changed(IPCam cam);
        void on_camera_motor_changed(IPCam cam);
        void on_camera_power_down_changed(IPCam cam);
        void on_camera_power_down_value_changed(IPCam cam);
        void on_camera_recording_changed(IPCam cam);
        void on_camera_rf_changed_changed(IPCam cam);
        void on_camera_sessions_changed(IPCam cam);
        void on_camera_swift_low_voltage_status_changed(IPCam cam);
        void on_camera_temperature_changed(IPCam cam);
        void on_camera_tf_capacity(IPCam cam);
        void on_camera_tf_changed(IPCam cam);
        void on_camera_video_bgra(IPCam cam, int[] bgra_frame, int width, int height);
        void on_camera_video_data(IPCam cam, VIDEO_FRAME video_frame);
        void on_camera_video_yuv420p(IPCam cam, byte[] yuv420p, int width, int height);
        void on_camera_wifi_changed(IPCam cam);
        void on_camera_working_scenes_changed(IPCam cam);
        void on_comm_data(IPCam cam, byte[] data);
        void on_cover_changed(IPCam cam);
        void on_ir_video_status_changed(IPCam cam);
        void on_local_record_status_changed(IPCam cam);
        void on_monitored_status_changed(IPCam cam, String name, int value);
        void on_register_comm_data_event_result(IPCam cam, ERROR error);
        void on_speak_status_changed(IPCam cam);
        void on_statistic(IPCam cam);
        void on_tf_record2_progress(IPCam cam, int size);
        void on_tf_record_event(IPCam cam, boolean ok, int index, boolean downloaded);
        void on_tf_record_status_changed(IPCam cam);
        void on_video_status_changed(IPCam cam);
        void on_write_comm_result(IPCam cam, ERROR error, int msg_id);
    }

    /** How the video is decoded; the stand-in draws a plain frame whatever it is. */
    public static int hw_decode = 0;

    private final List<IPCam_Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile CONN_STATUS status = CONN_STATUS.IDLE;
    private volatile ERROR error = ERROR.NO_ERROR;
    private String user = "";
    private String pwd = "";
    private IPCamVideoView video_view;
    private int video_stream = -1;
    private FileOutputStream record;

    public void add_listener(IPCam_Listener listener) {
        listeners.add(listener);
    }

    public void remove_listener(IPCam_Listener listener) {
        listeners.remove(listener);
    }

    public CONN_STATUS status() {
        return status;
    }

    /** Why the last connect did not reach the camera. */
    public ERROR error() {
        return error;
    }

    public void set_user(String user) {
        this.user = user;
    }

    public void set_pwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Goes CONNECTING at once, then on the main thread CONNECTED while a camera is there (camera.ip
     * set), else WAIT_CONNECTING with error() set. A stop_connect before then wins.
     */
    public void start_connect(String ip, int port, boolean p2p, int retry) {
        set_status(CONN_STATUS.CONNECTING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status != CONN_STATUS.CONNECTING) {
                    return;
                }
                boolean there = System.getProperty("camera.ip") != null;
                error = there ? ERROR.NO_ERROR : ERROR.CAMERA_NOT_FOUND;
                set_status(there ? CONN_STATUS.CONNECTED : CONN_STATUS.WAIT_CONNECTING);
            }
        });
    }

    public void stop_connect() {
        stop_video();
        stop_local_record();
        set_status(CONN_STATUS.IDLE);
    }

    public String current_fw_version() {
        return System.getProperty("camera.fw", "");
    }

    public int dijia_power() {
        return Integer.getInteger("camera.power", 100);
    }

    public boolean voudp() {
        return false;
    }

    public int ewig_melodies_size() {
        return 0;
    }

    public void set_video_view(IPCamVideoView view) {
        if (video_view != null) {
            video_view.show_stream(-1);
        }
        video_view = view;
        if (view != null) {
            view.show_stream(video_stream);
        }
    }

    public void play_video(int stream) {
        video_stream = stream;
        if (video_view != null) {
            video_view.show_stream(stream);
        }
        notify_listeners(LISTEN_VIDEO);
    }

    public void play_video_over_udp(int stream) {
        play_video(stream);
    }

    public void stop_video() {
        play_video(-1);
    }

    /** The stream that plays (0 vga, 1 720p, 2 1080p), or -1 when the video is stopped. */
    public int video_status() {
        return video_stream;
    }

    /**
     * While connected, writes folder/name.jpg, a width x height JPEG of the current plain frame, and
     * reports its path to the listener on the main thread.
     */
    public ERROR snapshot(int width, int height, String folder, String name, final Snapshot_Listener listener) {
        if (status != CONN_STATUS.CONNECTED) {
            return ERROR.NOT_CONNECTED;
        }
        final String path = folder + "/" + name + ".jpg";
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(IPCamVideoView.FRAME_COLOR);
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return ERROR.WRITE_FAILED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.on_snapshot_result(path);
            }
        });
        return ERROR.NO_ERROR;
    }

    /** While connected, records to folder/name.3gp (a 3GP file header) until stop_local_record. */
    public ERROR start_local_record_with_ipcamvideoview(String folder, String name, int width, int height, int bitrate, int fps, int gop) {
        if (status != CONN_STATUS.CONNECTED) {
            return ERROR.NOT_CONNECTED;
        }
        stop_local_record();
        try {
            record = new FileOutputStream(folder + "/" + name + ".3gp");
            record.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', '3', 'g', 'p', '4', 0, 0, 0, 0, '3', 'g', 'p', '4'});
        } catch (IOException e) {
            return ERROR.WRITE_FAILED;
        }
        notify_listeners(LISTEN_RECORD);
        return ERROR.NO_ERROR;
    }

    public void stop_local_record() {
        if (record == null) {
            return;
        }
        try {
            record.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        record = null;
        notify_listeners(LISTEN_RECORD);
    }

    public boolean camera_recording() {
        return record != null;
    }

    private static final int LISTEN_STATUS = 0;
    private static final int LISTEN_VIDEO = 1;
    private static final int LISTEN_RECORD = 2;

    private void set_status(CONN_STATUS status) {
        this.status = status;
        notify_listeners(LISTEN_STATUS);
    }

    /** Listeners touch views, so they are called on the main thread. */
    private void notify_listeners(final int what) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                for (IPCam_Listener listener : listeners) {
                    if (what == LISTEN_STATUS) {
                        listener.on_status_changed(IPCam.this);
                    } else if (what == LISTEN_VIDEO) {
                        listener.on_video_status_changed(IPCam.this);
                    } else {
                        listener.on_local_record_status_changed(IPCam.this);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }
}
