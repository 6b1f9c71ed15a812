/*
 * Registers an account from an email, a password and a confirmation. The button handler runs local
 * checks and, once all of them pass, passes the email and password to EmailPasswordLogin with the
 * shared callback from LoginFlow. Navigation is the same as on the sign-in screen: back_img
 * restarts MainView and finishes, the support link appears only when SdkManager allows it, and the
 * system back key is ignored. initViews runs from onCreate after setContentView, because it finds
 * every view in the inflated layout.
 */
package com.renvidor.sdk.view;

import app.auth.EmailPasswordLogin;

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
 * Email registration. The checks in the button handler run in order and stop at the first
 * failure, so one tap shows at most one toast.
 */
public class SignupView extends Activity {

    private TextView emailText;

    private TextView pwdText;

    /**
     * Masked the same way as pwdText; its text is compared with the password exactly, character
     * for character.
     */
    private TextView confirmPwdText;

    private void initViews() {
        emailText = findViewById(R.id.email_txt);

        pwdText = findViewById(R.id.pwd_txt);
        pwdText.setTypeface(Typeface.DEFAULT);
        pwdText.setTransformationMethod(new PasswordTransformationMethod());

        confirmPwdText = findViewById(R.id.confirm_pwd_txt);
        confirmPwdText.setTypeface(Typeface.DEFAULT);
        confirmPwdText.setTransformationMethod(new PasswordTransformationMethod());

        // Starting MainView and finishing takes this screen off the back stack instead of leaving
        // it under the menu.
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignupView.this, MainView.class);
                startActivity(intent);
                finish();
            }
        });

        if (!SdkManager.getInstance().shouldShowSupport()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SupportHelper.sendFeedbackEmail(SignupView.this);
                }
            });
        }

        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failed check returns at once, so the order decides which tip shows: empty
                // email, email form, empty password, character rule, match, then empty confirm.
                if (StringUtils.isEmpty(emailText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_email_is_empty);
                    return;
                }

                if (!StringUtils.isEmail(emailText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_email_error);
                    return;
                }

                if (StringUtils.isEmpty(pwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_passwrod_is_empty);
                    return;
                }

                // Same rule as ChangePassView: 6 to 20 ASCII letters or digits.
                if (!pwdText.getText().toString().matches("^([A-Za-z]|[0-9]){6,20}$")) {
                    // Worked cases for the pattern: "abc12" has 5 characters and fails. "abc_123"
                    // fails on the underscore. "abcdefghij0123456789" has 20 characters and
                    // passes. A 21-character string fails.
                    Toaster.show(R.string.sw_txt_password_tip);
                    return;
                }

                // equals compares exact text, so "abc123" against "abc124" shows the mismatch tip.
                // A blank confirm under a valid password also lands here, as
                // credentialChecksInOrder expects.
                if (!pwdText.getText().toString().equals(confirmPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_password_not_same_tip);
                    return;
                }

                if (StringUtils.isEmpty(confirmPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_confirm_password_is_empty);
                    return;
                }

                // Sign-up goes through loginWithEmail; signUpMakesAccount expects it to create a
                // non-guest account on the server with this password and then log in.
                EmailPasswordLogin epl = new EmailPasswordLogin(SignupView.this, LoginFlow.getInstance().getCallback());
                epl.loginWithEmail(emailText.getText().toString(), pwdText.getText().toString());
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
        setContentView(R.layout.sw_layout_signup);

        // initViews needs the layout from setContentView above, since every view is looked up by
        // id.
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
