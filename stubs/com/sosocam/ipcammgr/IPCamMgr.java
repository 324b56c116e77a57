/*
 * Stand-in for the com.sosocam SDK's camera manager (the camera is a device, not rebuilt). Its
 * discovery is read live from the system properties camera.ip and camera.fw (see IPCam); it sends
 * nothing over the network.
 */
package com.sosocam.ipcammgr;

import android.content.Context;

import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.storage.Storage;

import java.util.LinkedHashMap;

public class IPCamMgr {
    private static boolean started = false;

    public static void init(Context context) {
        started = true;
    }

    public static boolean need_restart() {
        return !started;
    }

    public static void restart() {
        started = true;
    }

    /** Discovery is read live by get_discovered_cameras_list, so there is nothing to redo. */
    public static void rediscover_cameras() {
    }

    /** One camera while camera.ip is set, keyed by its address; else none. */
    public static LinkedHashMap<String, DISCOVERED_CAMERA_INFO> get_discovered_cameras_list() {
        LinkedHashMap<String, DISCOVERED_CAMERA_INFO> cameras = new LinkedHashMap<>();
        String ip = System.getProperty("camera.ip");
        if (ip != null) {
            DISCOVERED_CAMERA_INFO info = new DISCOVERED_CAMERA_INFO();
            info.current_ip = ip;
            info.fw_version = System.getProperty("camera.fw", "");
            cameras.put(ip, info);
        }
        return cameras;
    }

    /** Records the camera with Storage, keeping the stream it already has. */
    public static void add_camera(String id, String cam_id, String user, String pwd, boolean share) {
        Storage.update_camera_stream(cam_id, Storage.get_camera_stream(cam_id));
        Storage.save_cameras();
    }
}
