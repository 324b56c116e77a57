/*
 * Binds MainActivity's view fields to views found by id under a source view, and routes clicks on
 * nine of those views to MainActivity.onViewClicked. The constructor looks up each view and casts
 * it to the field's type. For clickable views it also keeps the view in a private field so that
 * unbind can later detach its listener. unbind may be called at most once after construction: it
 * clears the activity's fields, drops the listeners and forgets the target.
 */
package com.talvelio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sosocam.ipcam.IPCamVideoView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; it becomes null after unbind, which is how a second unbind
     * is detected.
     */
    private MainActivity target;

    /**
     * Clicked views are kept only so unbind can remove their listeners; resolutionView has no
     * matching field in the activity.
     */
    private View mainActivityView;
    private View imgRollOverView;
    private View snapshotView;
    private View recordView;
    private View scopeAlbumView;
    private View videoBackView;
    private View videoLockView;
    private View imgEarChangeView;
    private View resolutionView;

    public MainActivity_ViewBinding(MainActivity target) {
        // Searches the whole window from its decor view, so the activity's content must already be
        // set before this binding is created.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, naming the field and method from the
        // description string, when the id is absent, so every listed id must exist in the layout.
        view = Utils.findRequiredView(source, R.id.main_activity, "field 'main_activity' and method 'onViewClicked'");
        // castView throws if the view found is not a RelativeLayout, naming the field in the
        // message.
        target.main_activity = Utils.castView(view, R.id.main_activity, "field 'main_activity'", RelativeLayout.class);
        mainActivityView = view;
        // DebouncingOnClickListener drops a click that arrives while another debounced click is
        // being handled, until clicks are re-enabled on the next frame. All nine listeners share
        // that gate, so two taps on different buttons within one frame produce one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Views bound only as fields, with no click handling, use findRequiredViewAsType, which
        // does the lookup and the cast in one step.
        target.ipcam_video_view = Utils.findRequiredViewAsType(source, R.id.ipcam_video_view, "field 'ipcam_video_view'", IPCamVideoView.class);
        target.scope_bottom = Utils.findRequiredViewAsType(source, R.id.scope_bottom, "field 'scope_bottom'", LinearLayout.class);
        target.Layout_bottom_Bar = Utils.findRequiredViewAsType(source, R.id.scope_bottom_bar, "field 'Layout_bottom_Bar'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.img_roll_over, "field 'img_roll_over' and method 'onViewClicked'");
        target.img_roll_over = Utils.castView(view, R.id.img_roll_over, "field 'img_roll_over'", ImageView.class);
        imgRollOverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_snapshot, "field 'snapshot' and method 'onViewClicked'");
        target.snapshot = Utils.castView(view, R.id.scope_snapshot, "field 'snapshot'", ImageView.class);
        snapshotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_record, "field 'record' and method 'onViewClicked'");
        target.record = Utils.castView(view, R.id.scope_record, "field 'record'", ImageView.class);
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_album, "field 'scope_album' and method 'onViewClicked'");
        target.scope_album = Utils.castView(view, R.id.scope_album, "field 'scope_album'", ImageView.class);
        scopeAlbumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.scope_record_text = Utils.findRequiredViewAsType(source, R.id.scope_record_text, "field 'scope_record_text'", TextView.class);
        target.scope_battery_power = Utils.findRequiredViewAsType(source, R.id.scope_battery_power, "field 'scope_battery_power'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.video_back, "field 'video_back' and method 'onViewClicked'");
        target.video_back = Utils.castView(view, R.id.video_back, "field 'video_back'", ImageView.class);
        videoBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_lock, "field 'video_lock_btn' and method 'onViewClicked'");
        target.video_lock_btn = Utils.castView(view, R.id.video_lock, "field 'video_lock_btn'", ImageView.class);
        videoLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.device_power = Utils.findRequiredViewAsType(source, R.id.video_power, "field 'device_power'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.img_ear_change, "field 'img_ear_change' and method 'onViewClicked'");
        target.img_ear_change = Utils.castView(view, R.id.img_ear_change, "field 'img_ear_change'", ImageView.class);
        imgEarChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // scope_resolution is looked up only to attach a click listener; no activity field
        // receives it.
        view = Utils.findRequiredView(source, R.id.scope_resolution, "method 'onViewClicked'");
        resolutionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.layout_ear_change = Utils.findRequiredViewAsType(source, R.id.layout_ear_change, "field 'layout_ear_change'", LinearLayout.class);
        target.ear_record_time_layout = Utils.findRequiredViewAsType(source, R.id.ear_record_time_layout, "field 'ear_record_time_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local before clearing it, so the steps below still reach the
        // activity.
        MainActivity t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the other steps makes any later unbind throw, even if a step
        // below fails.
        target = null;

        t.main_activity = null;
        t.ipcam_video_view = null;
        t.scope_bottom = null;
        t.Layout_bottom_Bar = null;
        t.img_roll_over = null;
        t.snapshot = null;
        t.record = null;
        t.scope_album = null;
        t.scope_record_text = null;
        t.scope_battery_power = null;
        t.video_back = null;
        t.video_lock_btn = null;
        t.device_power = null;
        t.img_ear_change = null;
        t.layout_ear_change = null;
        t.ear_record_time_layout = null;

        // Each kept view gets a null listener, because the anonymous listeners hold the activity
        // and would otherwise keep it reachable from the view.
        mainActivityView.setOnClickListener(null);
        mainActivityView = null;
        imgRollOverView.setOnClickListener(null);
        imgRollOverView = null;
        snapshotView.setOnClickListener(null);
        snapshotView = null;
        recordView.setOnClickListener(null);
        recordView = null;
        scopeAlbumView.setOnClickListener(null);
        scopeAlbumView = null;
        videoBackView.setOnClickListener(null);
        videoBackView = null;
        videoLockView.setOnClickListener(null);
        videoLockView = null;
        imgEarChangeView.setOnClickListener(null);
        imgEarChangeView = null;
        resolutionView.setOnClickListener(null);
        resolutionView = null;
    }
}
