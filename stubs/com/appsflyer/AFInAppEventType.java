// Stand-in for the AppsFlyer SDK's AFInAppEventType (not served on Maven Central): the documented
// event names the project uses.
package com.appsflyer;

public final class AFInAppEventType {
    public static final String ACHIEVEMENT_UNLOCKED = "af_achievement_unlocked";
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
    public static final String LOGIN = "af_login";
    public static final String PURCHASE = "af_purchase";
    public static final String TUTORIAL_COMPLETION = "af_tutorial_completion";

    private AFInAppEventType() {
    }
}
