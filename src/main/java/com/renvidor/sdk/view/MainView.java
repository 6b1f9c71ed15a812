/*
 * Entry screen offering login, sign-up and guest quick start, all gated on a terms checkbox. When
 * UserCache already has a current user, the checkbox is disabled and a back image leads to the
 * account screen. updateButtonStates, run at setup and on each checkbox tap, enables the three
 * buttons only while the box is checked, and enables quick start only while the guest quota allows
 * another guest. Part of the terms text is made a clickable span that opens the policy screen,
 * with its range picked by locale and clamped to the string's length.
 */
package com.renvidor.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import app.billing.LoginFlow;
import app.billing.SdkManager;
import app.billing.UserCache;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.R;

import app.util.DeviceInfo;
import app.util.StringUtils;
import app.util.SupportHelper;

public class MainView extends Activity {

    private void initViews() {
        // 已有当前用户时显示返回按钮
        if (StringUtils.isEmpty(UserCache.getInstance().getCurrentUserId())) {
            findViewById(R.id.check_btn).setEnabled(true);
            findViewById(R.id.back_img).setVisibility(View.GONE);
        } else {
            // With a current user the checkbox cannot be changed, so the buttons keep the state
            // updateButtonStates sets from its current value.
            findViewById(R.id.check_btn).setEnabled(false);
            findViewById(R.id.back_img).setVisibility(View.VISIBLE);

            findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainView.this, AccountView.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        // The checkbox toggles itself before this listener runs, so updateButtonStates sees the
        // new checked state.
        findViewById(R.id.check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonStates();
            }
        });

        // 根据条款检查状态更新按钮状态
        updateButtonStates();

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button checks the box again, which shows a toast when it is unchecked.
                if (isTermsChecked()) {
                    Intent intent = new Intent(MainView.this, SignInView.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTermsChecked()) {
                    Intent intent = new Intent(MainView.this, SignupView.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        findViewById(R.id.quickstart_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTermsChecked()) {
                    // This screen finishes once the guest login succeeds.
                    LoginFlow.getInstance().doGuestLogin(MainView.this, true);
                }
            }
        });

        if (!SdkManager.getInstance().shouldShowSupport()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SupportHelper.sendFeedbackEmail(MainView.this);
                }
            });
        }

        // Character offsets of the clickable span in the terms string: 8 to 17 for a "zh" locale,
        // 25 to 43 otherwise.
        int sIdx = 8;
        int eIdx;
        String locale = DeviceInfo.getLocaleTag();
        int colorID = getResources().getColor(R.color.sw_color_signup);

        if (locale.startsWith("zh")) {
            // 中文
            eIdx = 17;
        } else {
            sIdx = 25;
            eIdx = 43;
        }

        TextView checkTxt = findViewById(R.id.check_txt);

        String str = getString(R.string.sw_txt_terms_and_policy);

        // If the string is shorter than the end offset, the span is cut to the string's end and
        // drawn in dark gray.
        if (eIdx > str.length()) {
            eIdx = str.length();

            colorID = getResources().getColor(R.color.sw_color_darkgray);
        }

        // 起点超出终点时从头开始
        if (sIdx > eIdx) {
            // For example, an English string of 20 characters gives an end of 20, then start 25 is
            // past it, so the span covers 0 to 20 in gray.
            colorID = getResources().getColor(R.color.sw_color_darkgray);
            sIdx = 0;
        }

        final int color = colorID;

        SpannableString sp = new SpannableString(str);

        // Tapping the span opens the policy screen and finishes this one; updateDrawState draws it
        // in the chosen color with no underline.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent i = new Intent(MainView.this, PolicyView.class);
                startActivity(i);
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };

        sp.setSpan(clickableSpan, sIdx, eIdx, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // A transparent highlight keeps a tapped span from being shaded.
        checkTxt.setHighlightColor(getResources().getColor(android.R.color.transparent));

        checkTxt.setText(sp);

        // LinkMovementMethod is what routes touches on the text to the ClickableSpan; without it
        // the span would not respond.
        checkTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * No guests yet always allows one; otherwise the guest count must stay below the app's limit,
     * so 2 of 3 is allowed and 3 of 3 is not.
     */
    private boolean isGuestQuotaAvailable() {
        int count = UserCache.getInstance().getGuestCount();

        if (count == 0) {
            return true;
        } else {
            int maxCount = SdkManager.getInstance().getAppInfo().getEnableMultiGuestAccount();

            return count < maxCount;
        }
    }

    private boolean isTermsChecked() {
        CheckBox cb = findViewById(R.id.check_btn);
        if (!cb.isChecked()) {
            Toaster.show(R.string.sw_txt_terms_and_policy_tip);
            return false;
        }
        return true;
    }

    /**
     * The limit note shows whenever the quota is used up, whatever the checkbox state.
     */
    private void updateButtonStates() {
        boolean available = isGuestQuotaAvailable();
        View noteView = findViewById(R.id.guest_limited);
        if (available) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
        }

        // This call shows the terms toast when the box is unchecked, including the call made
        // during setup.
        if (isTermsChecked()) {
            findViewById(R.id.login_button).setEnabled(true);
            findViewById(R.id.signup_button).setEnabled(true);
            // Quick start needs both the checked box and free guest quota; login and sign-up need
            // only the box.
            if (available) {
                findViewById(R.id.quickstart_button).setEnabled(true);
            } else {
                findViewById(R.id.quickstart_button).setEnabled(false);
            }
        } else {
            findViewById(R.id.login_button).setEnabled(false);
            findViewById(R.id.signup_button).setEnabled(false);
            findViewById(R.id.quickstart_button).setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sw_layout_main);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning without calling super skips the default back handling, so this screen is
            // left only through its own buttons.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
