/* Replacement for the support library's FileProvider (support-v4 r7 predates it): the member the app calls. */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    /** content://authority/ followed by the file's absolute path. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
