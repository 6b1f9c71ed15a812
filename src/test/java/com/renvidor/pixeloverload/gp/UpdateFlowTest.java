/*
 * Robolectric tests of MainActivity's in-app update path. Each test sets the update availability
 * and the remote-config values check_update and force_update before the activity starts, then
 * reads the flows AppUpdateManager recorded and the dialogs and intents that follow
 * onActivityResult with request code 10010. updatingGame builds a game that has already started
 * exactly one flow, and flows counts only that activity's flows because the recorded list spans
 * every activity built in a test. resolvable registers a matching activity with the shadow package
 * manager so a store intent can resolve.
 */
package com.renvidor.pixeloverload.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateFlowTest extends AppTestBase {
    /**
     * The message expected when neither the store app nor the store page resolves.
     */
    private static final String STORE_FAILED = "Open Play Store failed, please open Play Store manually to update the game.";

    /** First focus reads check_update (default false: no flow); fetched true with an update available starts an IMMEDIATE flow, request 10010. */
    @Test
    public void availableUpdateStartsImmediateFlow() {
        AppUpdateManagerFactory.setUpdateAvailability(UpdateAvailability.UPDATE_AVAILABLE);
        startGame();
        // check_update is not fetched yet and defaults to false, so even an available update
        // starts no flow.
        assertTrue(AppUpdateManager.getStartedFlows().isEmpty());
        FirebaseRemoteConfig.setFetchedValue("check_update", true);
        MainActivity game = startGame();
        assertEquals(1, AppUpdateManager.getStartedFlows().size());
        AppUpdateManager.StartedFlow flow = AppUpdateManager.getStartedFlows().get(0);
        assertEquals(AppUpdateType.IMMEDIATE, flow.updateType);
        assertEquals(10010, flow.requestCode);
        // The flow is started with the game activity itself as its host.
        assertSame(game, flow.activity);
    }

    /** With force_update the first cancel restarts the flow, later cancels show the non-cancelable dialog (store / update now). */
    @Test
    public void forcedUpdateCancelRestartsThenInsists() {
        MainActivity game = updatingGame(true);
        game.onActivityResult(10010, Activity.RESULT_CANCELED, null);
        // The first cancel under force_update starts the flow again, so this game now has two.
        assertEquals(2, flows(game));
        game.onActivityResult(10010, Activity.RESULT_CANCELED, null);
        // A second cancel starts no flow and shows the dialog instead.
        assertEquals(2, flows(game));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The neutral button opens the store; no store intent resolves here, so the error dialog
        // with STORE_FAILED appears.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(STORE_FAILED, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        game.onActivityResult(10010, Activity.RESULT_CANCELED, null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Update Now dismisses the dialog and starts a third flow for this game.
        assertEquals(3, flows(game));
    }

    /** Unforced, a cancel or failure does nothing; forced, a failure opens the store app, else its web page, else an error dialog. */
    @Test
    public void failedUpdateOpensStoreOnlyWhenForced() {
        MainActivity game = updatingGame(false);
        game.onActivityResult(10010, Activity.RESULT_CANCELED, null);
        game.onActivityResult(10010, ActivityResult.RESULT_IN_APP_UPDATE_FAILED, null);
        idle();
        // Unforced, a cancel and a failure leave the single first flow and show or start nothing.
        assertEquals(1, flows(game));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(game).getNextStartedActivity());

        game = updatingGame(true);
        game.onActivityResult(10010, ActivityResult.RESULT_IN_APP_UPDATE_FAILED, null);
        // Forced, with nothing resolvable, a failure ends in the error dialog.
        assertEquals(STORE_FAILED, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String page = "https://play.google.com/store/apps/details?id=com.renvidor.pixeloverload.gp";
        resolvable(game, new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        game.onActivityResult(10010, ActivityResult.RESULT_IN_APP_UPDATE_FAILED, null);
        // Once the web page resolves, a failure opens it instead of the dialog.
        assertEquals(page, shadowOf(game).getNextStartedActivity().getDataString());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renvidor.pixeloverload.gp"))
                .setPackage("com.android.vending");
        resolvable(game, market);
        game.onActivityResult(10010, ActivityResult.RESULT_IN_APP_UPDATE_FAILED, null);
        // With the store app's market intent also resolvable, it wins over the web page;
        // filterEquals compares action, data, package and the like, not extras.
        assertTrue(market.filterEquals(shadowOf(game).getNextStartedActivity()));
    }

    /** OnResume restarts an update in progress, once the update check has run. */
    @Test
    public void resumeContinuesUpdateInProgress() {
        AppUpdateManagerFactory.setUpdateAvailability(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS);
        launch().pause().resume();
        // check_update is still false here, so pause and resume restart no update in progress.
        assertTrue(AppUpdateManager.getStartedFlows().isEmpty());
        FirebaseRemoteConfig.setFetchedValue("check_update", true);
        ActivityController<MainActivity> controller = launch();
        // launch's own resume runs before windowFocusChanged, when the check has not yet run, so
        // no flow starts even with check_update true.
        assertTrue(AppUpdateManager.getStartedFlows().isEmpty());
        controller.pause().resume();
        // After the focus-triggered check, the next resume starts the in-progress flow with
        // request 10010.
        assertEquals(1, AppUpdateManager.getStartedFlows().size());
        assertEquals(10010, AppUpdateManager.getStartedFlows().get(0).requestCode);
    }

    private MainActivity updatingGame(boolean force) {
        AppUpdateManagerFactory.setUpdateAvailability(UpdateAvailability.UPDATE_AVAILABLE);
        FirebaseRemoteConfig.setFetchedValue("check_update", true);
        FirebaseRemoteConfig.setFetchedValue("force_update", force);
        MainActivity game = startGame();
        // Every helper-built game has started exactly one flow before a test feeds it results.
        assertEquals(1, flows(game));
        return game;
    }

    private static long flows(MainActivity game) {
        // Matches the activity by identity, so flows of games built earlier in the same test are
        // not counted.
        return AppUpdateManager.getStartedFlows().stream().filter(f -> f.activity == game).count();
    }

    /**
     * Returns the controller rather than the activity so a test can pause and resume it later.
     */
    private static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume().visible().windowFocusChanged(true);
        idle();
        return controller;
    }

    private static void resolvable(Activity activity, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Uses the intent's package when it names one, else a fixed package name, so the
        // ResolveInfo matches the intent's target.
        info.activityInfo.packageName = intent.getPackage() != null ? intent.getPackage() : "com.android.chrome";
        info.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
