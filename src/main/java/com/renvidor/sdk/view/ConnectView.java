/*
 * Binds an email and password to the account. The bind button checks the email's presence and
 * format, then the password and its confirmation, showing a toast and stopping at the first
 * failure. Only when all checks pass does it call EmailLogin with the email and the new password
 * and the shared LoginFlow callback. The back image returns to the account screen when the SDK
 * reports a login and to the main screen otherwise.
 */
package com.renvidor.sdk.view;

import app.auth.EmailLogin;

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

public class ConnectView extends Activity {

    private TextView emailText;

    private TextView newPwdText;

    private TextView confirmPwdText;

    private void initViews() {
        emailText = findViewById(R.id.email_txt);

        newPwdText = findViewById(R.id.new_pwd_txt);
        confirmPwdText = findViewById(R.id.confirm_new_pwd_txt);
        // Both password fields use the default typeface and a password transformation, so input is
        // masked; the email field is left as typed.
        newPwdText.setTypeface(Typeface.DEFAULT);
        newPwdText.setTransformationMethod(new PasswordTransformationMethod());
        confirmPwdText.setTypeface(Typeface.DEFAULT);
        confirmPwdText.setTransformationMethod(new PasswordTransformationMethod());

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (SdkManager.getInstance().isLoggedIn()) {
                    intent = new Intent(ConnectView.this, AccountView.class);
                } else {
                    intent = new Intent(ConnectView.this, MainView.class);
                }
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

                    SupportHelper.sendFeedbackEmail(ConnectView.this);
                }
            });
        }

        findViewById(R.id.bind_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked first, so a blank field gets the empty-email toast rather
                // than the format toast.
                if (StringUtils.isEmpty(emailText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_email_is_empty);
                    return;
                }

                if (!emailText.getText().toString()
                        .matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                    Toaster.show(R.string.sw_txt_email_error);
                    return;
                }

                if (StringUtils.isEmpty(newPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_passwrod_is_empty);
                    return;
                }

                // The two password fields must match exactly, including case and spaces.
                if (!newPwdText.getText().toString().equals(confirmPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_password_not_same_tip);
                    return;
                }

                if (StringUtils.isEmpty(confirmPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_confirm_password_is_empty);
                    return;
                }

                // The email and the new password go together to loginWithEmail; the result is
                // handled by the shared LoginFlow callback, not by this screen.
                new EmailLogin(ConnectView.this, LoginFlow.getInstance().getCallback())
                        .loginWithEmail(emailText.getText().toString(), newPwdText.getText().toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sw_layout_accountconnect);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning without calling super skips the default back handling, so only the back
            // image leaves this screen.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
