/* Replacement for the com.sosocam SDK's helpers (no registry serves the SDK): the members the app calls. */
package com.sosocam.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import java.util.Locale;

public class Tools {
    /** "" for Chinese, "jp", "ko" or "es" for those languages, "en" for any other. */
    public static String check_language() {
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                return "";
            case "ja":
                return "jp";
            case "ko":
                return "ko";
            case "es":
                return "es";
            default:
                return "en";
        }
    }

    public static String GetCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** Hands the file to the media scanner. */
    public static void add_media(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
