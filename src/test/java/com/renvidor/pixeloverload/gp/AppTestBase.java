package com.renvidor.pixeloverload.gp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/**
 * Runs the app as it joins itself: the SDK server stand-in on 127.0.0.1 with sdk.api.url pointed
 * at it, MyApplication and MainActivity built from the manifest, the Lua game's calls made on
 * MainActivity. The SDK's singletons and the stand-ins' process state are reset after each test,
 * as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        System.setProperty("sdk.api.url", server.baseUrl());
    }

    @After
    public void resetProcess() throws Exception {
        server.stop();
        resetSingletons();
        setStatic(MainActivity.class, "initTimes", 0);
        setStatic(MainActivity.class, "updateCancelTimes", 0);
        BillingClient.resetForTest();
        OneSignal.resetForTest();
        FirebaseRemoteConfig.resetForTest();
        AppUpdateManagerFactory.resetForTest();
        ReviewManagerFactory.resetForTest();
    }

    /** The SDK's singletons, as a new process has them. */
    protected static void resetSingletons() throws Exception {
        for (String name : new String[]{"app.billing.SdkManager", "app.billing.LoginFlow", "app.billing.UserCache",
                "app.billing.BillingManager", "com.renvidor.sdk.StarwaveSdk"}) {
            setStatic(Class.forName(name), "instance", null);
        }
    }

    protected static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** MainActivity created, started, resumed, shown and focused, as the host does at launch. */
    protected MainActivity startGame() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume().visible().windowFocusChanged(true).get();
        idle();
        return game;
    }

    /** The game started, the SDK initialized and the player logged in (a guest by default). */
    protected MainActivity loggedInGame() {
        MainActivity game = startGame();
        game.initializePlatform();
        awaitLua("callGameInitialize 0");
        game.loginPlatformAccount();
        awaitLua("callGameLoginResult 1");
        return game;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the HTTP calls run on their thread. */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Every GameHelper.callLuaFunction so far, as "name code message". */
    protected static List<String> lua() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameHelper")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Waits for the first Lua call starting with prefix and returns it. */
    protected static String awaitLua(String prefix) {
        String[] found = new String[1];
        await(() -> {
            for (String call : lua()) {
                if (call.startsWith(prefix)) {
                    found[0] = call;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The messages logged under tag, such as a stand-in's lines. */
    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
