/*
 * Alert dialog that asks the user to accept the user agreement and privacy policy before using the
 * app. onCreate builds one styled text from an opening sentence, two clickable document titles and
 * a closing sentence, in the language chosen by Tools.check_language(), then wires the refuse and
 * accept buttons. Tapping a title opens UserPrivacyMsgShowActivity, with boolean extras selecting
 * which document to show. The boolean isFirstRun in the shared preferences file "share" is set to
 * true when the dialog is built and to false once the user accepts.
 */
package com.talvelio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sosocam.util.Tools;

public class PolicyMsgShowDialog extends AlertDialog {
    /**
     * Each language has an opening, an agreement title, a privacy title and a closing; the
     * unsuffixed strings are the Chinese text, which the first branch of onCreate uses.
     */
    String msg_start = "感谢你选择使用 TalveLio! \n我们做了诸多保护用户个人信息的努力，在使用我们服务前请认真阅读并同意";
    String msg_start_jp = "WeiViewの使用を選択していただきありがとうございます。\n当社は、ユーザーの個人情報の保護に努めておりますので、ご利用前によくお読みいただき、ご同意くださいますようお願い申し上げます";
    String msg_start_ko = "WeiView를 사용해 주셔서 감사합니다!\n이용자의 개인정보를 보호하기 위해 많은 노력을 하고 있으니 잘 읽어보시고 동의하신 후 서비스를 이용하시기 바랍니다.";
    String msg_start_en = "Thank you for choosing TalveLio! \nWe have made many efforts to protect users personal information. Please read and agree before using our services.";
    String msg_start_es = "¡Gracias por elegir TalveLio! \nHemos realizado muchos esfuerzos para proteger la información personal de los usuarios. Lea y acepte antes de utilizar nuestros servicios.";
    String msg_user_agreement = "《用户协议》、";
    String msg_user_agreement_jp = "\"ユーザー規約\"、";
    String msg_user_agreement_ko = "\"이용약관\"、";
    String msg_user_agreement_en = "\"User Agreement\"、";
    String msg_user_agreement_es = "\"Acuerdo de usuario\"、";
    String msg_privacy = "《隐私政策》";
    String msg_privacy_jp = "\"プライバシーポリシー\"";
    String msg_privacy_ko = "\"개인 정보 정책\"";
    String msg_privacy_en = "\"Privacy Policy\"";
    String msg_privacy_es = "\"Política de Privacidad\"";
    String msg_end = "了解信息的使用情况与自主选择的权利。\n我们将严格按照《用户协议》、《隐私政策》为你提供服务。";
    String msg_end_jp = "情報の使用と独立して選択する権利を理解します。\n「ユーザー契約」および「プライバシーポリシー」に厳密に従ってサービスを提供します。";
    String msg_end_ko = "정보의 사용과 독립적인 선택의 권리를 이해합니다.\n\"이용약관\" 및 \"개인정보취급방침\"을 철저히 준수하여 서비스를 제공합니다.";
    String msg_end_en = "Understand the use of information and the right to choose freely.\nWe will provide services to you in strict accordance with the \"User Agreement\" and \"Privacy Policy\"";
    String msg_end_es = "Comprenda el uso de la información y el derecho a elegir libremente.\nLe proporcionaremos servicios en estricta conformidad con el \"Acuerdo de usuario\" y la \"Política de Privacidad\"";

    TextView policy_msg;
    Button policy_refuse;
    Button policy_sure;
    View group;
    private WelcomeActivity m_parent;
    /**
     * Flags set by the buttons; for a freshly created dialog both are still false when onCreate
     * reaches its final check.
     */
    boolean policy_refuse_click;
    boolean policy_sure_click;

    public PolicyMsgShowDialog(WelcomeActivity parent) {
        super(parent);
        m_parent = parent;
        setTitle("");
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        group = inflater.inflate(R.layout.policy_message_show, null, false);
        // setView puts the layout inside the alert dialog's frame; findViewById in onCreate finds
        // its views only after super.onCreate has installed that frame.
        setView(group);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        policy_msg = findViewById(R.id.policy_message);
        // This movement method is replaced at the end of onCreate by LinkMovementMethod, which
        // still scrolls and also delivers taps to the spans.
        policy_msg.setMovementMethod(ScrollingMovementMethod.getInstance());

        ClickableSpan clickspan1;
        ClickableSpan clickspan2;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        SpannableStringBuilder msg_user = new SpannableStringBuilder();
        SpannableStringBuilder msg_private = new SpannableStringBuilder();
        // Every span starts at offset 0 of its own builder and ends near the title's length. For
        // example, the English agreement title is 17 characters (two quotes, 14 letters and
        // spaces, one separator), giving a span from 0 to 16. The English privacy title is 16
        // characters, also giving a span from 0 to 16.
        int msg_user_start = 0;
        int msg_user_end = msg_user_agreement.length();

        int msg_pri_start = 0;
        int msg_pri_end = msg_privacy.length();

        int msg_user_start_en = 0;
        int msg_user_end_en = msg_user_agreement_en.length();

        int msg_pri_start_en = 0;
        int msg_pri_end_en = msg_privacy_en.length();

        int msg_user_start_jp = 0;
        int msg_user_end_jp = msg_user_agreement_jp.length();

        int msg_pri_start_jp = 0;
        int msg_pri_end_jp = msg_privacy_jp.length();

        int msg_user_start_ko = 0;
        int msg_user_end_ko = msg_user_agreement_ko.length();

        int msg_pri_start_ko = 0;
        int msg_pri_end_ko = msg_privacy_ko.length();

        int msg_user_start_es = 0;
        int msg_user_end_es = msg_user_agreement_es.length();

        int msg_pri_start_es = 0;
        int msg_pri_end_es = msg_privacy_es.length();


        // Opens the document screen with UserShow true and PrivacyShow false, which selects the
        // user agreement.
        clickspan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(m_parent, UserPrivacyMsgShowActivity.class);
                intent.putExtra("UserShow", true);
                intent.putExtra("PrivacyShow", false);
                m_parent.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in a fixed opaque color with no underline, replacing the default
                // link style.
                ds.setColor(0xff0fc7a0);
                ds.setUnderlineText(false); // 去除下划线
            }
        };
        // Same as clickspan1 but with the two flags swapped, which selects the privacy policy.
        clickspan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(m_parent, UserPrivacyMsgShowActivity.class);
                intent.putExtra("UserShow", false);
                intent.putExtra("PrivacyShow", true);
                m_parent.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xff0fc7a0);
                ds.setUnderlineText(false); // 去除下划线
            }
        };


        // The trailing separator of the agreement text is left outside the clickable span
        if (Tools.check_language() == "") {
            // Spans are set on each title's own builder before appending, so their offsets are
            // local; appending a Spanned to a SpannableStringBuilder carries its spans over,
            // shifted into the full text.
            msg_user.append(msg_user_agreement);
            msg_private.append(msg_privacy);
            msg_user.setSpan(clickspan1, msg_user_start, msg_user_end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg_private.setSpan(clickspan2, msg_pri_start, msg_pri_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.append(msg_start);
            // msg_user.append(msg_private) joins the two titles inside msg_user, and the result is
            // placed between the opening and closing sentences.
            spannableString.append(msg_user.append(msg_private));
            spannableString.append(msg_end);
        } else {
            // "jp", "ko" and "es" select those texts; any other value falls through to the English
            // text.
            if (Tools.check_language().equals("jp")) {
                msg_user.append(msg_user_agreement_jp);
                msg_private.append(msg_privacy_jp);
                msg_user.setSpan(clickspan1, msg_user_start_jp, msg_user_end_jp - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_private.setSpan(clickspan2, msg_pri_start_jp, msg_pri_end_jp, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.append(msg_start_jp);
                spannableString.append(msg_user.append(msg_private));
                spannableString.append(msg_end_jp);
            } else if (Tools.check_language().equals("ko")) {
                msg_user.append(msg_user_agreement_ko);
                msg_private.append(msg_privacy_ko);
                msg_user.setSpan(clickspan1, msg_user_start_ko, msg_user_end_ko - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_private.setSpan(clickspan2, msg_pri_start_ko, msg_pri_end_ko, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.append(msg_start_ko);
                spannableString.append(msg_user.append(msg_private));
                spannableString.append(msg_end_ko);
            } else if (Tools.check_language().equals("es")) {
                msg_user.append(msg_user_agreement_es);
                msg_private.append(msg_privacy_es);
                msg_user.setSpan(clickspan1, msg_user_start_es, msg_user_end_es - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_private.setSpan(clickspan2, msg_pri_start_es, msg_pri_end_es, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.append(msg_start_es);
                spannableString.append(msg_user.append(msg_private));
                spannableString.append(msg_end_es);
            } else {
                msg_user.append(msg_user_agreement_en);
                msg_private.append(msg_privacy_en);
                msg_user.setSpan(clickspan1, msg_user_start_en, msg_user_end_en - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_private.setSpan(clickspan2, msg_pri_start_en, msg_pri_end_en, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.append(msg_start_en);
                spannableString.append(msg_user.append(msg_private));
                spannableString.append(msg_end_en);
            }
        }
        policy_msg.setText(spannableString);
        // Needed for the ClickableSpans to receive taps; without it the titles are drawn in the
        // link color but do nothing when tapped.
        policy_msg.setMovementMethod(LinkMovementMethod.getInstance());
        policy_msg.setHighlightColor(Color.TRANSPARENT);  //设置点击后的颜色为透明

        policy_refuse = findViewById(R.id.policy_refuse);
        policy_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing finishes the owning activity without dismissing the dialog or saving
                // anything, so isFirstRun keeps the true written when the dialog was built.
                policy_refuse_click = true;
                m_parent.finish();
            }
        });

        policy_sure = findViewById(R.id.policy_sure);
        policy_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policy_sure_click = true;
                // commit writes synchronously, so the false value is stored before the dialog is
                // dismissed.
                SharedPreferences settings = m_parent.getSharedPreferences("share", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isFirstRun", false);
                editor.commit();
                PolicyMsgShowDialog.this.dismiss();
            }
        });

        // Runs while onCreate builds the dialog, before any button handler of a new instance can
        // fire, so isFirstRun is stored as true; accepting later overwrites it with false.
        if (!policy_refuse_click && !policy_sure_click) {
            Log.e("scope", "policy_refuse_click and policy_sure_click both unclick");
            SharedPreferences settings = m_parent.getSharedPreferences("share", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isFirstRun", true);
            editor.commit();
        }
    }
}
