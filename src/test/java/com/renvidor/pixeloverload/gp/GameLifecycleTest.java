/*
 * Launches MainActivity under Robolectric to check what application start, the first window focus,
 * back and trim-memory callbacks and destroy do. seedCache writes the engine's cache keys into the
 * "Cocos2dxPrefsFile" preferences and its cache files into the files directory before a launch,
 * and the tests then check what survives. Cleaning happens while the activity is created, so
 * seeding must always come before the launch. The base class restarts the server and resets
 * singletons between tests.
 */
package com.renvidor.pixeloverload.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.onesignal.OneSignal;
import com.renvidor.sdk.StarwaveApplication;
import com.renvidor.sdk.StarwaveEvents;
import com.renvidor.sdk.StarwaveSdk;
import com.renvidor.sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public class GameLifecycleTest extends AppTestBase {
    /**
     * Seeded with "9" next to a "player" key. A cleaning launch must leave only "player", and
     * startCleans looks only at the first of these keys.
     */
    private static final String[] CACHE_KEYS = {"lasted_version", "local_version", "local_try_version", "init_version",
            "initzip_index", "init_exa_version", "down_initzip_num"};
    /**
     * Names ending in ".xml" are seeded as plain files and the rest as name/sub/f.bin, so a
     * cleaning has to delete whole directory trees.
     */
    private static final String[] CACHE_FILES = {"assets", "tryver", "voice", "zip", "UserDefault.xml"};

    /** MyApplication starts AppsFlyer, OneSignal (permission granted), Firebase and Facebook; the game keeps the screen on with bars hidden. */
    @Test
    public void appStartSetsUpServicesAndScreen() {
        // The cast checks that the manifest's application class is MyApplication; the service
        // checks below run before any activity exists.
        StarwaveApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(logs("AppsFlyerLib").containsAll(Arrays.asList("init YOUR_DEV_KEY", "start")));
        assertEquals("Organic", StarwaveEvents.getInstallData().get("af_status"));
        assertEquals("YOUR_SERVICE_APP_ID", OneSignal.getAppId());
        assertTrue(OneSignal.getNotifications().getPermission());
        assertTrue(app.isFirebaseEnable());
        assertTrue(logs("AppEventsLogger").contains("activateApp com.renvidor.pixeloverload.gp"));

        MainActivity game = startGame();
        // A non-zero masked value means the window keeps FLAG_KEEP_SCREEN_ON.
        assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read after startGame's idle, once the activity has applied its system-bar settings.
        WindowInsets insets = game.getWindow().getDecorView().getRootWindowInsets();
        assertFalse(insets.isVisible(WindowInsets.Type.statusBars()));
        assertFalse(insets.isVisible(WindowInsets.Type.navigationBars()));
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                game.getWindow().getInsetsController().getSystemBarsBehavior());
    }

    /** An upgrade clears the engine's cache keys and files, keeps other keys; first focus saves the version code. */
    @Test
    public void upgradeCleansEngineCache() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        seedCache();
        startGame();
        // Only "player" remains, so all seven cache keys went and a key outside the list was kept.
        assertEquals(Collections.singleton("player"), cocosPrefs().getAll().keySet());
        for (String name : CACHE_FILES) {
            assertFalse(name, new File(app.getFilesDir(), name).exists());
        }
        // A non-empty marker for this version shows that the cleaning recorded itself.
        assertFalse(SPUtil.getString(app, "clean_game_cache_1", "").isEmpty());
        // Written at first focus, which startGame gives through windowFocusChanged(true); the
        // value 1 is the app's version code.
        assertEquals(1, SPUtil.getInt(app, "game_vercode", 0));
    }

    /** A version cleans once (its marker), and never when the stored version is not lower. */
    @Test
    public void cacheCleanedOnlyOncePerHigherVersion() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // With the marker present, no cleaning happens even though no version code is stored yet.
        SPUtil.putString(app, "clean_game_cache_1", "1");
        assertFalse(startCleans());
        // Clears the preferences named after StarwaveSdk; the test expects this to remove the
        // marker so that only the stored version decides.
        app.getSharedPreferences(StarwaveSdk.class.getName(), Context.MODE_PRIVATE).edit().clear().commit();
        // 1 equals the app's version code and 2 is above it; in neither case may the cache be
        // cleaned.
        for (int stored : new int[]{1, 2}) {
            SPUtil.putInt(app, "game_vercode", stored);
            assertFalse("stored " + stored, startCleans());
        }
    }

    /** One back press asks the game to exit; key repeats and key-up don't. */
    @Test
    public void backKeyAsksGameToExit() {
        MainActivity game = startGame();
        // A first press (repeat count 0) is consumed, so dispatchKeyEvent returns true.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        awaitLua("callGameExit 0 Exit Game");
        // This constructor gives a repeat count of 1: a held key, which must not ask again.
        game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // The single Lua call is the exit request, so the repeat and the key-up added nothing.
        assertEquals(1, lua().size());
    }

    /** The low-memory callback reports trim levels from 15 as level#availMem; lower levels are not reported. */
    @Test
    public void memoryTrimReachesGame() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // A fixed availMem makes the reported message exact: level 15 gives "15#123456789".
        info.availMem = 123456789L;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(info);
        MainActivity game = startGame();
        // Level 10 is below 15, so no Lua call is made.
        game.onTrimMemory(10);
        idle();
        assertTrue(lua().isEmpty());
        game.onTrimMemory(15);
        awaitLua("callGameMemoryRunningLow 0 15#123456789");
    }

    /** Destroying the game logs the SDK out: its push listeners are released, so a notification tap is no longer tracked. */
    @Test
    public void destroyLogsOut() {
        // setup() runs create to visible and keeps the controller, so the activity can later be
        // paused, stopped and destroyed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        game.initializePlatform();
        awaitLua("callGameInitialize 0");
        game.loginPlatformAccount();
        awaitLua("callGameLoginResult 1");
        OneSignal.getNotifications().fireClick("t1", "before");
        controller.pause().stop().destroy();
        OneSignal.getNotifications().fireClick("t2", "after");
        // Only the "before" click is counted; the click after destroy is not logged.
        assertEquals(1, logs("AppsFlyerLib").stream().filter(l -> l.startsWith("logEvent notification_click")).count());
    }

    /**
     * Seeds the cache again, then creates a fresh activity without focusing it. It returns true if
     * either the first cache key or the "zip" directory is gone, since either is a sign of
     * cleaning.
     */
    private boolean startCleans() throws IOException {
        seedCache();
        Robolectric.buildActivity(MainActivity.class).create();
        return !cocosPrefs().contains(CACHE_KEYS[0]) || !new File(RuntimeEnvironment.getApplication().getFilesDir(), "zip").exists();
    }

    /**
     * The engine's own preferences file, where the cache keys are stored.
     */
    private static SharedPreferences cocosPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    private static void seedCache() throws IOException {
        // "player" is the key outside the cache list that a cleaning must keep.
        SharedPreferences.Editor edit = cocosPrefs().edit().putString("player", "p");
        for (String key : CACHE_KEYS) {
            edit.putString(key, "9");
        }
        edit.commit();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : CACHE_FILES) {
            File file = name.endsWith(".xml") ? new File(dir, name) : new File(dir, name + "/sub/f.bin");
            file.getParentFile().mkdirs();
            // createNewFile returns false for an existing file, so seeding twice in one test still
            // passes.
            assertTrue(file.createNewFile() || file.exists());
        }
    }
}
