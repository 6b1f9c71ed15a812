/*
 * Recovers a password by email code in two steps. The send button checks the email, starts a
 * one-minute countdown that disables the button and shows the seconds left, then asks
 * SendVerifyCode to mail a code. The confirm button logs in with the email and the entered code
 * through EmailCodeLogin. On success it opens the reset screen with the email and the user's reset
 * token, and finishes this one. The countdown is kept in a field so onDestroy can cancel it.
 */
package com.renvidor.sdk.view;

import app.auth.EmailCodeLogin;
import app.auth.SendVerifyCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.billing.SdkManager;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.R;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.UserInfo;

import app.util.StringUtils;

import app.util.SupportHelper;

public class FindPassView extends Activity {
    /**
     * Kept as a field because the countdown callbacks change its text and enabled state.
     */
    private Button sendButton = null;

    private TextView emailText;

    private TextView codeText;

    /**
     * Set each time the send button passes its checks; stays null until then, which is why
     * onDestroy checks it.
     */
    private CountDownTimer timer;

    private void initViews() {
        emailText = findViewById(R.id.email_txt);
        codeText = findViewById(R.id.code_txt);

        sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked before format, so a blank field gets the empty-email toast.
                if (StringUtils.isEmpty(emailText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_email_is_empty);
                    return;
                }

                if (!emailText.getText().toString()
                        .matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                    Toaster.show(R.string.sw_txt_email_error);
                    return;
                }

                // 60000 ms total with a tick every 1000 ms; each tick disables the button, and
                // onFinish enables it and restores the plain send label.
                timer = new CountDownTimer(1 * 60 * 1000, 1 * 1000) {

                    @Override
                    public void onFinish() {
                        sendButton.setEnabled(true);
                        sendButton.setText(FindPassView.this.getString(R.string.sw_btn_send));
                    }

                    @Override
                    public void onTick(long remainMs) {
                        sendButton.setEnabled(false);

                        // Whole seconds come from integer division, so 59500 ms left shows as (59)
                        // after the send label.
                        sendButton
                                .setText(FindPassView.this.getString(R.string.sw_btn_send) + "(" + (remainMs / 1000) + ")");
                    }
                };

                // The countdown starts before the code request is made, so the button is locked
                // even if sending fails.
                timer.start();

                new SendVerifyCode(FindPassView.this).sendVerifyCode(emailText.getText().toString());
            }
        });

        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness of the code is checked here; the email is not checked again
                // before the code login.
                if (StringUtils.isEmpty(codeText.getText().toString())) {
                    Toaster.show(R.string.sw_txt_enter_verify_code);
                    return;
                }

                EmailCodeLogin codeLogin = new EmailCodeLogin(FindPassView.this, new StarwaveListener.ILoginListener() {
                    @Override
                    public void loginSuccess(UserInfo user) {
                        // The email is read from the field at the moment of success, so it is
                        // whatever the field holds then.
                        Intent i = new Intent(FindPassView.this, ResetPassView.class);

                        i.putExtra("mail", emailText.getText().toString());

                        // The token from the logged-in user is passed under "refreshtoken"
                        // alongside the email under "mail" for the reset screen to read.
                        i.putExtra("refreshtoken", user.getResetPwdToken());

                        startActivity(i);

                        finish();
                    }

                    @Override
                    public void loginFail(UserInfo user) {
                    }

                    @Override
                    public void loginError() {
                    }
                });

                codeLogin.loginWithCode(emailText.getText().toString(), codeText.getText().toString());
            }
        });

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back always leads to the sign-in screen, whatever the login state.
                Intent intent = new Intent(FindPassView.this, SignInView.class);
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

                    SupportHelper.sendFeedbackEmail(FindPassView.this);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sw_layout_findpass);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen, so it no longer updates its views.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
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
