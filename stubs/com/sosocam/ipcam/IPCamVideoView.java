/*
 * Stand-in for the com.sosocam SDK's video view (the camera is a device, not rebuilt). It draws
 * its background and, while IPCam plays a stream into it, a plain frame of that stream's shape:
 * a rectangle, or a disc for an ear scope (type 1), with a light corner mark. Mirroring, turning
 * and zoom flip, rotate and scale the view. A tap reports CLICK to its listener.
 */
package com.sosocam.ipcam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IPCamVideoView extends View {
    public interface IPCamVideoView_Listener {
        enum TOUCH_EVENT { CLICK }

        void on_touch_event(IPCamVideoView view, TOUCH_EVENT event);
    }

    static final int FRAME_COLOR = 0xFF2E7D6B;
    private static final int MARK_COLOR = 0xFFB2DFDB;
    /** Frame sizes of streams 0, 1 and 2: vga, 720p and 1080p. */
    private static final int[][] STREAM_SIZE = {{640, 480}, {1280, 720}, {1920, 1080}};

    public int BackgroudColor = 0xFF000000;
    private boolean keep_image_radio;
    private IPCamVideoView_Listener listener;
    private boolean mirror;
    private int type;
    private float zoom = 1;
    private int stream = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IPCamVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set_keep_image_radio(boolean keep) {
        keep_image_radio = keep;
        invalidate();
    }

    public void set_listener(IPCamVideoView_Listener listener) {
        this.listener = listener;
    }

    public void set_mirror(boolean mirror) {
        this.mirror = mirror;
        setScaleX(mirror ? -zoom : zoom);
    }

    public void set_type(int type) {
        this.type = type;
        invalidate();
    }

    public void set_degree(int degree) {
        setRotation(degree);
    }

    public void set_zoom(float zoom) {
        this.zoom = zoom;
        setScaleX(mirror ? -zoom : zoom);
        setScaleY(zoom);
    }

    /** Called by IPCam: the stream to show, -1 for none. */
    void show_stream(int stream) {
        this.stream = stream;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BackgroudColor);
        if (stream < 0 || stream >= STREAM_SIZE.length) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float frame_w = STREAM_SIZE[stream][0];
        float frame_h = STREAM_SIZE[stream][1];
        if (keep_image_radio) {
            float scale = Math.min(width / frame_w, height / frame_h);
            frame_w *= scale;
            frame_h *= scale;
        } else {
            frame_w = width;
            frame_h = height;
        }
        float left = (width - frame_w) / 2;
        float top = (height - frame_h) / 2;
        paint.setColor(FRAME_COLOR);
        if (type == 1) {
            canvas.drawCircle(width / 2, height / 2, Math.min(frame_w, frame_h) / 2, paint);
        } else {
            canvas.drawRect(left, top, left + frame_w, top + frame_h, paint);
        }
        paint.setColor(MARK_COLOR);
        canvas.drawRect(left + frame_w / 4, top + frame_h / 4, left + frame_w * 3 / 8, top + frame_h * 3 / 8, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.on_touch_event(this, IPCamVideoView_Listener.TOUCH_EVENT.CLICK);
        }
        return true;
    }
}
