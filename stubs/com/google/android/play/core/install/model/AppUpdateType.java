// Stand-in for Play Core's AppUpdateType (not served on Maven Central).
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
