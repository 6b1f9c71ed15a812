// Stand-in for Play Core's AppUpdateManager (not served on Maven Central): the store's update
// service. Its update info reports the availability that AppUpdateManagerFactory holds (by default
// no update), and an update flow only records that it was asked to start; no activity is shown and
// no result is delivered.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {

    /** One update flow that startUpdateFlowForResult was asked to start. */
    public static final class StartedFlow {
        public final int updateType;
        public final Activity activity;
        public final int requestCode;

        StartedFlow(int updateType, Activity activity, int requestCode) {
            this.updateType = updateType;
            this.activity = activity;
            this.requestCode = requestCode;
        }
    }

    static final List<StartedFlow> startedFlows = new ArrayList<>();

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Task.completed(new AppUpdateInfo(AppUpdateManagerFactory.updateAvailability));
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                            int requestCode) throws IntentSender.SendIntentException {
        startedFlows.add(new StartedFlow(appUpdateType, activity, requestCode));
        return true;
    }

    /** Test hook: the flows started so far, oldest first. */
    public static List<StartedFlow> getStartedFlows() {
        return new ArrayList<>(startedFlows);
    }
}
