/*
 * Collects an email and a password, checks them on the device, and passes them to PasswordLogin
 * together with the shared callback held by LoginFlow. The sign-in request and what follows it
 * happen inside PasswordLogin. The screen is left only by starting another screen and finishing
 * itself: back_img goes to MainView and forgot_txt goes to FindPassView. The support link appears
 * only when SdkManager allows it.
 */
package com.renvidor.sdk.view;

import app.auth.PasswordLogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.billing.LoginFlow;
import app.billing.SdkManager;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.R;

import app.util.StringUtils;

import app.util.SupportHelper;

/**
 * Email and password sign-in. The checks in the button handler stop at the first failure, so one
 * tap shows one toast.
 */
public class SignInView extends Activity {

    /**
     * Read again on each tap, so the checks and the request use whatever is in the field at that
     * moment.
     */
    private TextView emailText;

    private TextView pwdText;

    private void initViews() {
        emailText = findViewById(R.id.email_txt);

        pwdText = findViewById(R.id.pwd_txt);
        pwdText.setTypeface(Typeface.DEFAULT);
        // Masking changes only how the text is drawn; getText still returns the typed characters,
        // and the login handler reads those.
        pwdText.setTransformationMethod(new PasswordTransformationMethod());

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts a fresh MainView and then finishes, so this screen does not stay on the
                // back stack under it.
                Intent intent = new Intent(SignInView.this, MainView.class);
                startActivity(intent);
                finish();
            }
        });

        // When support is off the link is hidden and gets no listener; otherwise a tap opens a
        // feedback mail through SupportHelper.
        if (!SdkManager.getInstance().shouldShowSupport()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SupportHelper.sendFeedbackEmail(SignInView.this);
                }
            });
        }

        findViewById(R.id.forgot_txt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() removes this screen, so the reset flow runs with sign-in already gone.
                Intent intent = new Intent(SignInView.this, FindPassView.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check shows one toast and returns. For example, "ann@example" passes the
                // empty check but fails isEmail, so only sw_txt_email_error shows and the password
                // is never read.
                if (StringUtils.isEmpty(emailText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_email_is_empty);
                    return;
                }

                if (!StringUtils.isEmail(emailText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_email_error);
                    return;
                }

                // For sign-in the password is only checked for emptiness; no length or character
                // rule applies before the request.
                if (StringUtils.isEmpty(pwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_passwrod_is_empty);
                    return;
                }

                // On success PasswordLogin finishes this screen before the shared callback runs.
                PasswordLogin pl = new PasswordLogin(SignInView.this, LoginFlow.getInstance().getCallback());
                // Both fields are read again here, after the checks passed on the same values.
                pl.loginWithPassword(emailText.getText().toString(), pwdText.getText().toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sw_layout_signin);

        // Runs after setContentView because initViews finds every view by id in the inflated
        // layout.
        initViews();
    }

    /**
     * Back is swallowed, so back_img is the only way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false for KEYCODE_BACK ends it here; every other key keeps the default
            // handling.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
