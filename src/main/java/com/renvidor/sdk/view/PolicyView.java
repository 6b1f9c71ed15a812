/*
 * Shows the terms and privacy text as a full-screen, untitled screen. onCreate sets the window up,
 * loads the layout, then wires the back image and the optional support link. The back key is
 * swallowed, so the back image is the only way out, and it returns to MainView.
 */
package com.renvidor.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.billing.SdkManager;

import com.renvidor.sdk.R;

import app.util.SupportHelper;

/**
 * Terms of service and privacy policy, opened from MainView's terms link. The text lives in the
 * layout's scrolling view.
 */
public class PolicyView extends Activity {

    private void initViews() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // MainView finished itself when it opened this screen, so it is started again.
                Intent intent = new Intent(PolicyView.this, MainView.class);
                startActivity(intent);
                // Finishing after the start keeps this screen from staying under the reopened
                // MainView.
                finish();
            }
        });

        // With support off, the link is hidden and gets no listener.
        if (!SdkManager.getInstance().shouldShowSupport()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SupportHelper.sendFeedbackEmail(PolicyView.this);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title request must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sw_layout_policy);

        // Runs after setContentView, since findViewById only finds views once the layout is set.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning without calling super skips the default back handling that would finish
            // this screen without reopening MainView.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
