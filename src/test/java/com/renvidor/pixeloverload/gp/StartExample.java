package com.renvidor.pixeloverload.gp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.SdkServer;

/**
 * The start example (README): plays the Android host and the game engine. It starts the SDK
 * server stand-in on 127.0.0.1, builds MyApplication and MainActivity from the manifest, makes
 * the Lua game's first two calls and prints each GameHelper.callLuaFunction call that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start();
        System.setProperty("sdk.api.url", server.baseUrl());
        try {
            MainActivity game = Robolectric.buildActivity(MainActivity.class)
                    .create().start().resume().visible().windowFocusChanged(true).get();
            game.initializePlatform();
            int printed = waitAndPrint(0, "callGameInitialize");
            game.loginPlatformAccount();
            waitAndPrint(printed, "callGameLoginResult");
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until a GameHelper line starting with name arrives, printing new lines. */
    private static int waitAndPrint(int printed, String name) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        boolean seen = false;
        while (!seen && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameHelper").subList(printed, ShadowLog.getLogsForTag("GameHelper").size())) {
                System.out.println(item.msg);
                seen |= item.msg.startsWith(name + " ");
                printed++;
            }
            Thread.sleep(20);
        }
        return printed;
    }
}
