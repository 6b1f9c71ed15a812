/*
 * Lets a user change the password by typing the old password and the new one twice. Pressing the
 * confirm button runs the checks in a fixed order, showing a toast and stopping at the first one
 * that fails, and only then hands the old and new passwords to PasswordChanger with the shared
 * LoginFlow callback. The back button goes to the account screen when the SDK reports a login and
 * to the main screen otherwise.
 */
package com.renvidor.sdk.view;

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

import app.auth.PasswordChanger;

public class ChangePassView extends Activity {
    private TextView oldPwdText;

    private TextView newPwdText;

    private TextView confirmPwdText;

    /**
     * Each of the three fields is set to the default typeface and masked with a password
     * transformation, so typed characters show as dots.
     */
    private void initViews() {
        oldPwdText = findViewById(R.id.old_pwd_txt);
        oldPwdText.setTypeface(Typeface.DEFAULT);
        oldPwdText.setTransformationMethod(new PasswordTransformationMethod());

        newPwdText = findViewById(R.id.new_pwd_txt);
        newPwdText.setTypeface(Typeface.DEFAULT);
        newPwdText.setTransformationMethod(new PasswordTransformationMethod());

        confirmPwdText = findViewById(R.id.confirm_new_pwd_txt);
        confirmPwdText.setTypeface(Typeface.DEFAULT);
        confirmPwdText.setTransformationMethod(new PasswordTransformationMethod());

        findViewById(R.id.ret_pwd_button).setOnClickListener(new View.OnClickListener() {

            // The checks run in order: old password empty, new password empty, new password
            // format, new and confirm equal, confirm empty.
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(oldPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_old_password_is_empty);
                    return;
                }

                if (StringUtils.isEmpty(newPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_new_password_is_empty);
                    return;
                }

                // The new password must be 6 to 20 characters, letters or digits only; for example
                // "abc12" is too short and "abc_123" fails on the underscore.
                if (!newPwdText.getText().toString().matches("^([A-Za-z]|[0-9]){6,20}$")) {
                    Toaster.show(R.string.sw_txt_password_tip);
                    return;
                }

                if (!newPwdText.getText().toString().equals(confirmPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_password_not_same_tip);
                    return;
                }

                if (StringUtils.isEmpty(confirmPwdText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_confirm_password_is_empty);
                    return;
                }

                // The PasswordChanger gets this activity and the shared LoginFlow callback, so
                // what happens after the change depends on that callback.
                new PasswordChanger(ChangePassView.this, LoginFlow.getInstance().getCallback())
                        .changePassword(oldPwdText.getText().toString(), newPwdText.getText().toString());
            }
        });

        if (!SdkManager.getInstance().shouldShowSupport()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SupportHelper.sendFeedbackEmail(ChangePassView.this);
                }
            });
        }

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                // The back target is chosen at tap time, so a login that ends while this screen is
                // open changes where back leads.
                if (SdkManager.getInstance().isLoggedIn()) {
                    intent = new Intent(ChangePassView.this, AccountView.class);
                } else {
                    intent = new Intent(ChangePassView.this, MainView.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sw_layout_changepass);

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
