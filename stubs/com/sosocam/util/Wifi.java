/* Replacement for the com.sosocam SDK's Wi-Fi helper (no registry serves the SDK): the members the app calls. */
package com.sosocam.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class Wifi {
    private static WifiManager wifi_manager;

    public static void init(Context context) {
        wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** The current Wi-Fi's SSID, without its quotes. */
    public static String get_9_ssid() {
        return wifi_manager.getConnectionInfo().getSSID().replace("\"", "");
    }
}
