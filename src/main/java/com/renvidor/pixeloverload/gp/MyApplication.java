/*
 * Application class that, after the SDK application's own startup, initializes it with fixed keys
 * and two true flags.
 */
package com.renvidor.pixeloverload.gp;

import com.renvidor.sdk.StarwaveApplication;

public class MyApplication extends StarwaveApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        init("YOUR_DEV_KEY",
                "YOUR_SERVICE_APP_ID",
                true,
                true);
    }
}
