/*
 * Shows one legal text, either the user agreement or the privacy policy, in a scrollable view
 * chosen by two boolean extras on the launching intent, and finishes when the back control is
 * clicked.
 */
package com.talvelio;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class UserPrivacyMsgShowActivity extends Activity {

    private TextView activity_title, title, content;
    private ImageView scope_back;
    private boolean UserShow = false;
    private boolean PrivacyShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_user_privacy_show);

        // Both flags come from getExtras(), so the launching intent must carry an extras bundle; a
        // key that is absent from it reads as false.
        UserShow = getIntent().getExtras().getBoolean("UserShow");
        PrivacyShow = getIntent().getExtras().getBoolean("PrivacyShow");

        activity_title = findViewById(R.id.title);
        title = findViewById(R.id.privacy_title);
        content = findViewById(R.id.privacy_content);
        // Lets the TextView scroll its own long text without being wrapped in a ScrollView.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        scope_back = findViewById(R.id.scope_back);

        if (UserShow) {
            activity_title.setText(R.string.user_agreement);
            title.setText(R.string.user_agreement);
            content.setText(R.string.user_content);
        }

        // Checked after UserShow, so when both flags are true the policy text overwrites the
        // agreement; when neither is true the layout's default text stays.
        if (PrivacyShow) {
            activity_title.setText(R.string.policy);
            title.setText(R.string.policy);
            content.setText(R.string.new_privacy_content);
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.scope_back:
                finish();
                break;
        }
    }
}
