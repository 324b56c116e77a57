/*
 * Dialog shown after a failed connection that offers to open the system Wi-Fi network picker. The
 * constructor inflates the layout once, and onCreate installs it and looks up its image views. It
 * then swaps in images for the language and wires a close button that dismisses the dialog and a
 * button that starts the picker from the parent activity. Images are chosen first by
 * Tools.check_language() and then by the default locale's language code.
 */
package com.talvelio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sosocam.util.Tools;

import java.util.Locale;

public class ConnFailDialog extends Dialog implements View.OnClickListener {
    /**
     * Owning activity, used as the context that starts the Wi-Fi picker.
     */
    private WelcomeActivity m_parent;
    private View group;
    private TextView m_textview_prompt;
    private ImageView m_imageview_running;

    public ConnFailDialog(WelcomeActivity parent) {
        super(parent, R.style.dialog);
        m_parent = parent;
        setTitle("");
        LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root view's own layout width and height attributes are
        // not applied; the view is kept in group until onCreate installs it.
        group = inflater.inflate(R.layout.dialog_conn_fail, null, false);
    }

    private ImageView wifi_dialog_cancel;
    private ImageView go_to_wifi;
    private ImageView wifi_tip_show;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(group);
        wifi_dialog_cancel = findViewById(R.id.wifi_dialog_delete);
        go_to_wifi = findViewById(R.id.go_to_wifi);
        // The tip image is looked up under the id imageview_running.
        wifi_tip_show = findViewById(R.id.imageview_running);

        String cur_language = Locale.getDefault().getLanguage();
        Log.e("talvelio", "conn fail lauguage--->>" + cur_language);
        // An empty result from check_language() takes the default images. Otherwise the locale
        // language picks Japanese, Korean, Spanish or English images, with each code compared in
        // every mix of letter case. Any other language keeps the images set in the layout.
        if (Tools.check_language().equals("")) {
            go_to_wifi.setImageResource(R.drawable.talvelio_goto_wifi_yellow);
            wifi_tip_show.setImageResource(R.drawable.talvelio_wifi_fail);
        } else if (cur_language.equals("Ja") || cur_language.equals("jA") || cur_language.equals("JA") || cur_language.equals("ja")) {
            go_to_wifi.setImageResource(R.drawable.talvelio_goto_wifi_japan_yellow);
            wifi_tip_show.setImageResource(R.drawable.talvelio_wifi_fail_japan);
        } else if (cur_language.equals("Ko") || cur_language.equals("KO") || cur_language.equals("kO") || cur_language.equals("ko")) {
            go_to_wifi.setImageResource(R.drawable.talvelio_goto_wifi_korea_yellow);
            wifi_tip_show.setImageResource(R.drawable.talvelio_wifi_fail_korea);
        } else if (cur_language.equals("ES") || cur_language.equals("Es") || cur_language.equals("eS") || cur_language.equals("es")) {
            go_to_wifi.setImageResource(R.drawable.talvelio_goto_wifi_es_yellow);
            wifi_tip_show.setImageResource(R.drawable.talvelio_wifi_fail_es);
        } else if (cur_language.equals("en") || cur_language.equals("En") || cur_language.equals("EN") || cur_language.equals("eN")) {
            go_to_wifi.setImageResource(R.drawable.talvelio_goto_wifi_en_yellow);
            wifi_tip_show.setImageResource(R.drawable.talvelio_wifi_fail_en);
        }
        wifi_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        go_to_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Launches by action string only, so whichever system component handles
                // PICK_WIFI_NETWORK shows the network list; this dialog is not dismissed.
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                m_parent.startActivity(intent);
            }
        });
    }

    /**
     * Sets cancel by back key and cancel by touching outside together, to the same value.
     */
    private void cancelable(boolean status) {
        setCancelable(status);
        setCanceledOnTouchOutside(status);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the Wi-Fi picker only for a view whose id is imageview_running; other ids do
        // nothing.
        if (id == R.id.imageview_running) {
            Intent intent = new Intent();
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            m_parent.startActivity(intent);
        }
    }
}
