// Stand-in for Play Core's AppUpdateManagerFactory (not served on Maven Central). It also holds
// the test hooks for the update service: by default no update is available.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateManagerFactory {
    static int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    /** Test hook: the availability every update info reports from now on (UpdateAvailability). */
    public static void setUpdateAvailability(int availability) {
        updateAvailability = availability;
    }

    /** Test hook: no update available and no started flows. */
    public static void resetForTest() {
        updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
        AppUpdateManager.startedFlows.clear();
    }
}
