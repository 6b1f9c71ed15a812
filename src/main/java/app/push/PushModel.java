package app.push;

/**
 * Push service as SdkManager uses it. OneSignalPushModelImpl is the implementation.
 */
public interface PushModel {
    void release();

    void removeTag(String tag);

    void addTag(String key, String value);

    void reportPushToken();

    void switchUser(String uid);

    String getSubscriptionId();

    void login(String uid);

    void enablePush();

    boolean isPermissionGranted();

    void disablePush();

    boolean isOptedIn();
}
