package com.renvidor.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import app.auth.ApiEndpoints;
import app.billing.BillingManager;
import app.billing.SdkManager;

import com.renvidor.sdk.R;
import com.renvidor.sdk.StarwaveListener;

import app.util.SupportHelper;

/**
 * The SDK's pay page: the server order page for the order that PayPageLauncher passes as the
 * query string in the extra "data". The widget is named in full, since this class shares its name.
 */
public class WebView extends Activity {

    private android.webkit.WebView webView;

    private void initViews() {
        webView = findViewById(R.id.web_view);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page reports no result here, so leaving it counts as closing the payment.
                StarwaveListener.IPayListener listener = BillingManager.getInstance().getPayListener();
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

                    SupportHelper.sendFeedbackEmail(WebView.this);
                }
            });
        }
    }

    private void loadOrderPage() {
        webView.loadUrl(ApiEndpoints.serverOrderUrl() + "?" + getIntent().getStringExtra("data"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sw_layout_webview);

        initViews();
        loadOrderPage();
    }

    /**
     * PayPageLauncher starts this screen with SINGLE_TOP, so a second order while it is on top
     * arrives here and replaces the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadOrderPage();
    }

    /**
     * Back is swallowed, so back_img is the only way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
