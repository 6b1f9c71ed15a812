/*
 * Builds one button per channel id from the SDK's AppInfo at creation and hands the tapped id to
 * BillingManager before closing. The exits are a channel button or back_img, which reports
 * payClose to the stored pay listener; the hardware back key is swallowed. A support link shows
 * only when SdkManager allows it.
 */
package com.renvidor.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import app.billing.BillingManager;
import app.billing.SdkManager;

import com.renvidor.sdk.R;
import com.renvidor.sdk.StarwaveListener;

import app.util.SupportHelper;

/**
 * Pay channel list, opened by BillingManager when the game flag is on and the config offers
 * several channels. One button per entry of the app's item ids; 18 is Google Play.
 */
public class OpView extends Activity {

    private void initViews() {
        LinearLayout channelLayout = findViewById(R.id.channel_layout);
        // getAppInfo is used without a null check, so this screen must open only after the app
        // info is loaded. A null id array shows no buttons, which leaves back_img as the only
        // exit.
        int[] channels = SdkManager.getInstance().getAppInfo().getItemids();
        if (channels != null) {
            for (final int channel : channels) {
                Button button = new Button(this);
                // Id 18 is the only one with its own label; any other id, such as 5, shows the
                // generic sw_txt_channel text formatted with that number.
                if (channel == 18) {
                    button.setText(R.string.sw_txt_google_play);
                } else {
                    button.setText(getString(R.string.sw_txt_channel, channel));
                }
                button.setBackgroundResource(R.drawable.sw_selector_signin);
                button.setTextColor(getResources().getColor(android.R.color.white));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order and pay listener were stored by BillingManager.startPay.
                        BillingManager.getInstance().payWithType(channel);
                        // Finishing after the hand-off keeps this screen out of the back stack
                        // while the pay flow goes on.
                        finish();
                    }
                });

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 12dp gap converted to pixels; at density 3.0 that is 36 px.
                lp.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
                channelLayout.addView(button, lp);
            }
        }

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing without picking a channel cancels the payment.
                StarwaveListener.IPayListener listener = BillingManager.getInstance().getPayListener();
                // With no listener stored, the callback is skipped, but the screen still closes.
                if (listener != null) {
                    listener.payClose("");
                }
                finish();
            }
        });

        if (!SdkManager.getInstance().shouldShowSupport()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SupportHelper.sendFeedbackEmail(OpView.this);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar while the channel list is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sw_layout_opview);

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
