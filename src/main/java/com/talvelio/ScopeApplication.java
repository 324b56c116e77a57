/*
 * Application subclass holding two process-wide static values: an offline-mode flag and a camera
 * ID string.
 */
package com.talvelio;

import android.app.Application;

public class ScopeApplication extends Application {
    public static boolean g_offline_mode = false;

    public static String Scope_Cam_ID = "TalveLio_Cam_ID";
    @Override
    public void onCreate() {
        super.onCreate();

    }
}
