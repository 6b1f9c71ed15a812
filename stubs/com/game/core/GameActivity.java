// Stand-in for the game engine's GameActivity (the engine is not rebuilt here): the Activity the
// Lua game calls into. The platform hooks are plain bases that MainActivity overrides.
package com.game.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class GameActivity extends Activity {

    private boolean enableVirtualButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine's game view; the window's decor exists from here on.
        setContentView(new FrameLayout(this));
        if (!enableVirtualButton) {
            hideVirtualButton();
        }
        // The engine clears its cache before the game loads its assets.
        cleanCocosCache();
    }

    public void setEnableVirtualButton(boolean enable) {
        enableVirtualButton = enable;
    }

    protected void hideVirtualButton() {
    }

    public void cleanCocosCache() {
    }

    /**
     * The available memory in bytes.
     */
    public long availMem() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public String getChannelName() {
        return "";
    }

    public void initializePlatform() {
    }

    public void loginPlatformAccount() {
    }

    public void switchingPlatformAccounts() {
    }

    public void submitPlatformData(String info) {
    }

    public void topup(String info) {
    }

    public void logPlatform(String params) {
    }

    public boolean isSwitchPlatformAccountsAvailable() {
        return false;
    }

    public void logEvent(String eventName) {
    }

    public void logFinishAchievement(String achievementId) {
    }

    public void logFinishGuide(String guideId) {
    }

    public void reviewInApp() {
    }

    public void clipboardCopyText(String text) {
    }

    public void share(String info) {
    }

    public void showAccountAssistant(String isShow) {
    }

    public String getUserAgent() {
        return "";
    }

    public String getIdfa() {
        return "";
    }

    public String getPushId() {
        return "";
    }

    public void setGameFlag(boolean isInit) {
    }
}
