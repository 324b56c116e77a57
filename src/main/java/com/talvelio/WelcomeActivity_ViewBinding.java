/*
 * Connects the welcome screen's widgets to fields on WelcomeActivity and routes their clicks to
 * the activity. The constructor looks up each view by id in a root view, casts it, and stores it
 * on the activity. Six of those views get a click listener that forwards to the activity's single
 * onViewClicked method. The binding also keeps its own reference to those six views, so that
 * unbind can later null the activity's fields and detach every listener.
 */
package com.talvelio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    /**
     * Kept only so unbind can remove the listeners; the activity's fields are nulled before those
     * listeners are detached.
     */
    private View privacyView;
    private View startView;
    private View wifi2View;
    private View albumView;
    private View versionView;
    private View wifi1View;

    /**
     * Uses the window's decor view as the root, so ids are searched across the whole activity
     * window.
     */
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the quoted description
        // goes into that error message. castView throws if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.welcome_start, "field 'welcome_start' and method 'onViewClicked'");
        target.welcome_start = Utils.castView(view, R.id.welcome_start, "field 'welcome_start'", ImageView.class);
        startView = view;
        // The debouncing listener drops repeat clicks that arrive before an earlier click has been
        // handled. The anonymous class captures the final target parameter, so it keeps the
        // activity reachable until unbind clears it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every bound view calls the same method and passes the clicked view, which is
                // what lets the handler tell the six apart.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.welcome_wifi_1, "field 'welcome_wifi_1' and method 'onViewClicked'");
        target.welcome_wifi_1 = Utils.castView(view, R.id.welcome_wifi_1, "field 'welcome_wifi_1'", ImageView.class);
        wifi1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.welcome_wifi_2, "field 'welcome_wifi_2' and method 'onViewClicked'");
        target.welcome_wifi_2 = Utils.castView(view, R.id.welcome_wifi_2, "field 'welcome_wifi_2'", ImageView.class);
        wifi2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.welcome_album, "field 'welcome_album' and method 'onViewClicked'");
        target.welcome_album = Utils.castView(view, R.id.welcome_album, "field 'welcome_album'", ImageView.class);
        albumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.welcome_version, "field 'welcome_version' and method 'onViewClicked'");
        target.welcome_version = Utils.castView(view, R.id.welcome_version, "field 'welcome_version'", ImageView.class);
        versionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // These three text views are only fields and have no click handling, so no View reference
        // is kept for them, and unbind just nulls them.
        target.talvelio_ssid = Utils.findRequiredViewAsType(source, R.id.welcome_wifi_name, "field 'talvelio_ssid'", TextView.class);
        target.wifi_conn_text = Utils.findRequiredViewAsType(source, R.id.wifi_conn_text, "field 'wifi_conn_text'", TextView.class);
        target.text_conn_wifi_tip = Utils.findRequiredViewAsType(source, R.id.text_conn_wifi_tip, "field 'text_conn_wifi_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.talvelio_privacy, "field 'talvelio_privacy' and method 'onViewClicked'");
        target.talvelio_privacy = Utils.castView(view, R.id.talvelio_privacy, "field 'talvelio_privacy'", ImageView.class);
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of touching views that
        // were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.welcome_start = null;
        target.welcome_wifi_1 = null;
        target.welcome_wifi_2 = null;
        target.welcome_album = null;
        target.welcome_version = null;
        target.talvelio_ssid = null;
        target.wifi_conn_text = null;
        target.text_conn_wifi_tip = null;
        target.talvelio_privacy = null;

        // Removing the listeners releases the anonymous classes that hold the activity, so the
        // views no longer keep it alive.
        startView.setOnClickListener(null);
        startView = null;
        wifi1View.setOnClickListener(null);
        wifi1View = null;
        wifi2View.setOnClickListener(null);
        wifi2View = null;
        albumView.setOnClickListener(null);
        albumView = null;
        versionView.setOnClickListener(null);
        versionView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }
}
