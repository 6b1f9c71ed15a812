/*
 * Takes a new password, checks it, and passes it to ResetPassword together with the mail and
 * refresh token from the launching intent; results go to LoginFlow's callback. The checks run in a
 * fixed order, and the first failure shows a toast and stops, so nothing is sent until every check
 * passes. back_img returns to FindPassView, and the hardware back key is swallowed.
 */
package com.renvidor.sdk.view;

import app.auth.ResetPassword;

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
 * Sets a new password after FindPassView confirmed the emailed code. It reads the extras "mail"
 * and "refreshtoken" that FindPassView puts on its intent.
 */
public class ResetPassView extends Activity {

    private TextView newPwdText;

    private TextView confirmPwdText;

    /**
     * Taken from the "mail" extra in onCreate; it is null if the extra is absent and is passed on
     * unchanged.
     */
    private String mail;

    private String token;

    private void initViews() {
        newPwdText = findViewById(R.id.new_pwd_txt);
        newPwdText.setTypeface(Typeface.DEFAULT);
        // Masks the typed characters on screen, while getText still returns the real text for the
        // checks below.
        newPwdText.setTransformationMethod(new PasswordTransformationMethod());

        confirmPwdText = findViewById(R.id.confirm_new_pwd_txt);
        confirmPwdText.setTypeface(Typeface.DEFAULT);
        confirmPwdText.setTransformationMethod(new PasswordTransformationMethod());

        findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty check comes first, so an empty field gets its own message instead of
                // the format tip.
                if (StringUtils.isEmpty(newPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_new_password_is_empty);
                    return;
                }

                // Same rule as ChangePassView: 6 to 20 ASCII letters or digits.
                if (!newPwdText.getText().toString().matches("^([A-Za-z]|[0-9]){6,20}$")) {
                    // For example, "abc123" passes; "abc12" is too short and "abc_123" contains a
                    // character that is not a letter or digit, so both show this tip.
                    Toaster.show(R.string.sw_txt_password_tip);
                    return;
                }

                // Compared only after the format check passes. For example, "abc123" against
                // "abc124" shows the mismatch toast.
                if (!newPwdText.getText().toString().equals(confirmPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_password_not_same_tip);
                    return;
                }

                if (StringUtils.isEmpty(confirmPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_confirm_password_is_empty);
                    return;
                }

                // On success ResetPassword finishes this screen and switches to the returned user.
                ResetPassword rp = new ResetPassword(ResetPassView.this, LoginFlow.getInstance().getCallback());
                // The password is read again from the field; the token is the one FindPassView got
                // when the code was confirmed.
                rp.resetPassword(mail, token, newPwdText.getText().toString());
            }
        });

        if (!SdkManager.getInstance().shouldShowSupport()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SupportHelper.sendFeedbackEmail(ResetPassView.this);
                }
            });
        }

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts a new FindPassView, so the code step is repeated, and finishes this
                // screen so it does not stay behind.
                Intent intent = new Intent(ResetPassView.this, FindPassView.class);
                startActivity(intent);
                finish();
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
        setContentView(R.layout.sw_layout_resetpass);

        // Read before initViews so the reset handler can use them; a missing extra leaves the
        // field null.
        mail = getIntent().getStringExtra("mail");
        token = getIntent().getStringExtra("refreshtoken");

        initViews();
    }

    /**
     * Back is swallowed, so back_img is the only way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default back handling, so the
            // activity is not finished.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
