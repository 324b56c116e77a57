/* Replacement for the com.sosocam SDK's album entry (no registry serves the SDK): a photo or video of Storage's album. */
package com.sosocam.storage;

import android.net.Uri;
import android.widget.ImageView;

import java.util.Date;

public class ALBUM_ITEM {
    public Uri uri;
    /** A photo's decoded size; 0 for a video. */
    public int width;
    public int height;
    public boolean selected = false;
    public ImageView image_view;
    private final String path;
    private final Date date;
    private final boolean image;
    private String duration = "";

    ALBUM_ITEM(String path, Date date, boolean image) {
        this.path = path;
        this.date = date;
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public Date getDate() {
        return date;
    }

    /** True for a photo, false for a video. */
    public boolean getImage() {
        return image;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
