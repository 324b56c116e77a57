/*
 * Replacement for the com.sosocam SDK's storage (no registry serves the SDK): the local users, each
 * camera's album folder on the app's external storage, its photos (.jpg) and videos (.3gp), with
 * content URIs of the app's file provider, and the video stream chosen per camera, kept in shared
 * preferences across starts.
 */
package com.sosocam.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Storage {
    private static Context context;
    private static SharedPreferences cameras;
    private static final Set<String> users = new HashSet<>();
    private static String current_user = "";
    private static final Map<String, Integer> streams = new HashMap<>();

    public static void init(Context app_context) {
        context = app_context;
        cameras = app_context.getSharedPreferences("sosocam_cameras", Context.MODE_PRIVATE);
        users.clear();
        streams.clear();
    }

    public static void update_user(String user, String pwd, String token, int type, String extra) {
        users.add(user);
    }

    /** Only a user that update_user registered can become current. */
    public static void set_current_user(String user) {
        if (users.contains(user)) {
            current_user = user;
        }
    }

    /** The current user's folder for this camera, made if missing. */
    public static String get_album_folder2(String cam_id) {
        File folder = new File(context.getExternalFilesDir(null), current_user + "/" + cam_id);
        folder.mkdirs();
        return folder.getPath();
    }

    /** The camera's photos and videos, newest first. */
    public static ArrayList<ALBUM_ITEM> get_local_records_list2(String cam_id) {
        ArrayList<ALBUM_ITEM> list = new ArrayList<>();
        File[] files = new File(get_album_folder2(cam_id)).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
        for (File file : files) {
            boolean image = file.getName().endsWith(".jpg");
            if (!image && !file.getName().endsWith(".3gp")) {
                continue;
            }
            ALBUM_ITEM item = new ALBUM_ITEM(file.getPath(), new Date(file.lastModified()), image);
            item.uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            if (image) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                item.width = bounds.outWidth;
                item.height = bounds.outHeight;
            }
            list.add(item);
        }
        return list;
    }

    public static int get_camera_stream(String cam_id) {
        Integer stream = streams.get(cam_id);
        return stream != null ? stream : cameras.getInt(cam_id, 0);
    }

    public static void update_camera_stream(String cam_id, int stream) {
        streams.put(cam_id, stream);
    }

    public static void save_cameras() {
        SharedPreferences.Editor editor = cameras.edit();
        for (Map.Entry<String, Integer> stream : streams.entrySet()) {
            editor.putInt(stream.getKey(), stream.getValue());
        }
        editor.commit();
    }

    public static void delete_media(Uri uri) {
        new File(uri.getPath()).delete();
    }

    public static void delete_local_records_list_file2(String path) {
        new File(path).delete();
    }
}
