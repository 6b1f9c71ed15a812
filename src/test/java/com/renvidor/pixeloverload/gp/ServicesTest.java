/*
 * Robolectric tests that drive MainActivity's calls for analytics, review, clipboard, sharing, the
 * account assistant, platform logging and extra SDK features. They check results through the three
 * analytics services' log lines, started intents, the view tagged FloatMenuController.TAG and the
 * latest AlertDialog. Each test gets its activity from AppTestBase's startGame or loggedInGame and
 * calls idle() after asynchronous calls, before asserting on results that arrive later. Server
 * config such as assativeOpen is put before the game is built, and the StarwaveSdk singleton's
 * debug log is switched off after every test.
 */
package com.renvidor.pixeloverload.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.renvidor.sdk.StarwaveEvents;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.StarwaveSdk;
import com.renvidor.sdk.view.AccountView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.billing.SdkManager;
import app.ui.FloatMenuController;

public class ServicesTest extends AppTestBase {

    /**
     * StarwaveSdk is a single shared instance, so the debug-log switch is reset after each test;
     * otherwise a failure in sdkVersionAndDebugLog before its own reset would leave debug lines on
     * for later tests.
     */
    @After
    public void debugLogOff() {
        StarwaveSdk.getInstance().enableDebugLog(false);
    }

    /** logEvent, logFinishAchievement and logFinishGuide reach AppsFlyer, Firebase and Facebook. */
    @Test
    public void analyticsEventsReachTheThreeServices() {
        MainActivity game = startGame();
        game.logEvent("boss_killed");
        // The empty name is expected to log nothing: each list below holds exactly three lines,
        // one each for boss_killed, the achievement and the guide.
        game.logEvent("");
        game.logFinishAchievement("ach_7");
        game.logFinishGuide("guide_3");
        idle();
        // AppsFlyer gets a map, empty for a plain event, while Firebase and Facebook get a null
        // Bundle; achievements and guides become each service's own event and parameter names.
        assertEquals(List.of("logEvent boss_killed {}", "logEvent af_achievement_unlocked {af_achievement_id=ach_7}",
                "logEvent af_tutorial_completion {af_tutorial_id=guide_3}"), events("AppsFlyerLib"));
        assertEquals(List.of("logEvent boss_killed null", "logEvent unlock_achievement Bundle[{achievement_id=ach_7}]",
                "logEvent tutorial_complete Bundle[{index=guide_3}]"), events("FirebaseAnalytics"));
        assertEquals(List.of("logEvent boss_killed null", "logEvent fb_mobile_achievement_unlocked Bundle[{fb_content_id=ach_7}]",
                "logEvent fb_mobile_tutorial_completion Bundle[{fb_content_id=guide_3}]"), events("AppEventsLogger"));
    }

    /** reviewInApp launches the in-app review; a failed request opens the store's web page. */
    @Test
    public void reviewInAppElseStorePage() {
        MainActivity game = startGame();
        game.reviewInApp();
        idle();
        assertEquals(1, ReviewManagerFactory.getLaunchedFlowCount());
        // One launched flow and no started activity mean a successful request stays in the app.
        assertNull(shadowOf(game).getNextStartedActivity());
        ReviewManagerFactory.setRequestFails(true);
        game.reviewInApp();
        idle();
        // The count is still 1 after the failing request, so failure launches no review flow and
        // falls back to a VIEW intent for the store page.
        assertEquals(1, ReviewManagerFactory.getLaunchedFlowCount());
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.renvidor.pixeloverload.gp", store.getDataString());
    }

    /** clipboardCopyText sets the clipboard; share sends the file through the FileProvider chooser. */
    @Test
    public void clipboardAndShare() throws Exception {
        MainActivity game = startGame();
        game.clipboardCopyText("GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The file must lie under a root of the provider's paths XML, here the files dir; outside
        // every root FileProvider.getUriForFile would throw IllegalArgumentException.
        File shot = new File(game.getFilesDir(), "shots/shot.png");
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[]{1, 2, 3, 4});
        // The text before '#' becomes the chooser title and the text after it the file path.
        game.share("My score#" + shot.getAbsolutePath());
        idle();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("My score", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content Uri without access to this app's
        // files dir.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // getUriForFile builds the authority, then the matching root's name, then the path
        // relative to that root, here shots/shot.png under the files dir.
        assertEquals("content://com.renvidor.pixeloverload.gp.fileprovider/files/shots/shot.png", uri.toString());
        // Opening the Uri goes through the provider's read-only openFile, and the four bytes
        // written above come back in order.
        try (InputStream in = game.getContentResolver().openInputStream(uri)) {
            assertEquals(List.of(1, 2, 3, 4), List.of(in.read(), in.read(), in.read(), in.read()));
        }

        // Without '#', the whole argument is the path and no title extra is set.
        game.share(shot.getAbsolutePath());
        idle();
        Intent untitled = shadowOf(game).getNextStartedActivity();
        assertNull(untitled.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // A missing file and an empty argument must both start nothing; the single null check
        // below covers both calls.
        game.share("Title#" + new File(game.getFilesDir(), "missing.png").getAbsolutePath());
        game.share("");
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** With assativeOpen 1 the assistant is shown / hidden on the game's window and opens AccountView. */
    @Test
    public void accountAssistantShownHiddenAndOpensAccount() {
        server.config.put("assativeOpen", 1);
        MainActivity game = loggedInGame();
        idle();
        View ball = game.getWindow().getDecorView().findViewWithTag(FloatMenuController.TAG);
        // After login the assistant view is attached but hidden until the game asks to show it.
        assertEquals(View.GONE, ball.getVisibility());
        // "1" shows and "0" hides the same view found once above, so the toggles reuse one view
        // instead of attaching new ones.
        game.showAccountAssistant("1");
        idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
        game.showAccountAssistant("0");
        idle();
        assertEquals(View.GONE, ball.getVisibility());
        game.showAccountAssistant("1");
        idle();
        ball.performClick();
        assertEquals(AccountView.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** With assativeOpen 0 no assistant is made, and showAccountAssistant("1") adds none. */
    @Test
    public void noAssistantWhenServerDisablesIt() {
        // assativeOpen is not put here, so the server config's default applies and no assistant
        // view is attached at all, even after "1".
        MainActivity game = loggedInGame();
        game.showAccountAssistant("1");
        idle();
        assertNull(game.getWindow().getDecorView().findViewWithTag(FloatMenuController.TAG));
    }

    /** getUserAgent, getIdfa, getChannelName, isSwitchPlatformAccountsAvailable, setGameFlag. */
    @Test
    public void smallCallsAnswer() {
        MainActivity game = startGame();
        // ANDROID_ID is written after the game started, so getIdfa must read it no earlier than
        // its own call.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertFalse(game.getUserAgent().isEmpty());
        assertEquals("a1b2c3d4", game.getIdfa());
        assertEquals("001", game.getChannelName());
        assertTrue(game.isSwitchPlatformAccountsAvailable());
        // Checked both ways so a flag stuck at true in the SdkManager singleton would fail.
        game.setGameFlag(true);
        assertTrue(SdkManager.getInstance().isFlag());
        game.setGameFlag(false);
        assertFalse(SdkManager.getInstance().isFlag());
    }

    /** logPlatform("level#message") logs "GameLog:message" at that level; unknown level or no '#' at debug. */
    @Test
    public void logPlatformLevels() {
        MainActivity game = startGame();
        // Each case is input, expected message, expected level; the text before '#' picks the
        // level and is dropped with the '#', while "trace" is no known level and "plain text" has
        // no '#', so both go to debug.
        Object[][] cases = {{"warn#low fps", "GameLog:low fps", Log.WARN}, {"info#loaded", "GameLog:loaded", Log.INFO},
                {"error#crash", "GameLog:crash", Log.ERROR}, {"trace#step", "GameLog:step", Log.DEBUG},
                {"plain text", "GameLog:plain text", Log.DEBUG}};
        for (Object[] c : cases) {
            game.logPlatform((String) c[0]);
            // The whole log for the tag is read and only its last entry, the line this call just
            // wrote, is checked.
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(MainActivity.TAG);
            ShadowLog.LogItem last = items.get(items.size() - 1);
            assertEquals(c[1], last.msg);
            // The input string is the assertion message, so a failure names its case.
            assertEquals((String) c[0], c[2], last.type);
        }
    }

    /** SDK extra: exit's dialog; cancel → exitCancel; confirm → exitSuccess, then logout removes the assistant. */
    @Test
    public void exitDialogConfirmAndCancel() {
        server.config.put("assativeOpen", 1);
        MainActivity game = loggedInGame();
        idle();
        View decor = game.getWindow().getDecorView();
        List<String> heard = new ArrayList<>();
        StarwaveListener.IExitListener listener = new StarwaveListener.IExitListener() {
            @Override
            public void exitSuccess(String code) {
                // Records whether the assistant is still attached when exitSuccess runs; the
                // expected "success true" shows the callback comes before the logout removes the
                // view.
                heard.add("success " + (decor.findViewWithTag(FloatMenuController.TAG) != null));
            }

            @Override
            public void exitCancel() {
                heard.add("cancel");
            }
        };
        StarwaveSdk.getInstance().exit(game, listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.sw_txt_exit_game_tip), shadowOf(dialog).getMessage().toString());
        // The negative button cancels: only exitCancel fires and the assistant stays attached.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of("cancel"), heard);
        assertNotNull(decor.findViewWithTag(FloatMenuController.TAG));

        StarwaveSdk.getInstance().exit(game, listener);
        // The positive button fires exitSuccess and afterwards the assistant is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("cancel", "success true"), heard);
        assertNull(decor.findViewWithTag(FloatMenuController.TAG));
    }

    /** SDK extras: getSdkVersion "1.0.0"; enableDebugLog turns the SDK's debug lines on and off. */
    @Test
    public void sdkVersionAndDebugLog() {
        MainActivity game = startGame();
        assertEquals("1.0.0", StarwaveSdk.getInstance().getSdkVersion());
        game.reviewInApp();
        idle();
        // Debug logging is off by default, so the review's success line is not written.
        assertFalse(logs("StarwaveSdk").contains("requestReviewFlow successful"));
        StarwaveSdk.getInstance().enableDebugLog(true);
        game.reviewInApp();
        idle();
        assertTrue(logs("StarwaveSdk").contains("requestReviewFlow successful"));
        StarwaveSdk.getInstance().enableDebugLog(false);
        // Counting every StarwaveSdk line, not one message, shows that switching off stops all
        // debug lines.
        int before = logs("StarwaveSdk").size();
        game.reviewInApp();
        idle();
        assertEquals(before, logs("StarwaveSdk").size());
    }

    /** SDK extras: trackPurchase logs on the three services; getInstallData gives AppsFlyer's organic install. */
    @Test
    public void trackPurchaseAndInstallData() {
        MainActivity game = startGame();
        assertEquals("Organic", StarwaveEvents.getInstallData().get("af_status"));
        StarwaveEvents.trackPurchase(game, "4.99", "USD", "coins_2");
        // last takes each tag's latest line, so trackPurchase must be the most recent call to
        // every service; fields are checked with contains so the order of map and Bundle entries
        // does not matter.
        String af = last("AppsFlyerLib");
        assertTrue(af, af.startsWith("logEvent af_purchase {") && af.contains("af_revenue=4.99")
                && af.contains("af_currency=USD") && af.contains("af_content_id=coins_2"));
        String fa = last("FirebaseAnalytics");
        assertTrue(fa, fa.startsWith("logEvent purchase Bundle[") && fa.contains("price=4.99")
                && fa.contains("currency=USD") && fa.contains("item_id=coins_2"));
        String fb = last("AppEventsLogger");
        // Facebook gets amount and currency as logPurchase arguments, with one item counted in the
        // Bundle.
        assertTrue(fb, fb.startsWith("logPurchase 4.99 USD Bundle[") && fb.contains("fb_content_id=coins_2")
                && fb.contains("fb_num_items=1"));
    }

    /**
     * Keeps only the tag's logEvent lines, dropping others such as logPurchase, so the expected
     * lists hold just event calls.
     */
    private static List<String> events(String tag) {
        List<String> lines = new ArrayList<>();
        for (String line : logs(tag)) {
            if (line.startsWith("logEvent ")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * The tag's latest log line; with no lines for the tag, get(-1) throws and the test fails.
     */
    private static String last(String tag) {
        List<String> lines = logs(tag);
        return lines.get(lines.size() - 1);
    }
}
