/*
 * Settings screen that shows its layout. When its click handler is called, it opens the privacy
 * policy or the user agreement in UserPrivacyMsgShowActivity, or closes on the back control.
 */
package com.talvelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SettingActivity extends Activity implements View.OnClickListener {

    ImageView push_btn;
    RelativeLayout relative_push;
    ImageView push_line;

    boolean isAP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_settings_fragment);

    }

    @Override
    public void onClick(View view) {
        // Each document case sends both boolean extras, one true and one false, to choose the text
        // shown; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.apk_policy:
                Intent intent = new Intent(this, UserPrivacyMsgShowActivity.class);
                intent.putExtra("UserShow", false);
                intent.putExtra("PrivacyShow", true);
                startActivity(intent);
                break;
            case R.id.apk_user_agree:
                Intent intent2 = new Intent(this, UserPrivacyMsgShowActivity.class);
                intent2.putExtra("UserShow", true);
                intent2.putExtra("PrivacyShow", false);
                startActivity(intent2);
                break;
            case R.id.app_scope_back:
                finish();
                break;
        }
    }


}
