package com.renvidor.pixeloverload.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.renvidor.sdk.R;
import com.renvidor.sdk.view.MainView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.billing.SdkManager;
import app.billing.UserCache;
import server.SdkServer;

import java.util.List;
import java.util.stream.Collectors;

public class LoginTest extends AppTestBase {

    /** initializePlatform → /user/init → callGameInitialize(0, "1"). */
    @Test
    public void initializeReportsSuccess() {
        startGame().initializePlatform();
        assertEquals("callGameInitialize 0 1", awaitLua("callGameInitialize"));
    }

    /** A failing init is retried twice, then reported once with code 1; login then fails. */
    @Test
    public void initializeFailureRetriedTwiceThenReported() {
        server.stop();
        MainActivity game = startGame();
        game.initializePlatform();
        assertTrue(awaitLua("callGameInitialize").startsWith("callGameInitialize 1 init call error!"));
        idle();
        assertEquals(1, lua().stream().filter(c -> c.startsWith("callGameInitialize")).count());
        assertEquals(3, logs(MainActivity.TAG).stream().filter(m -> m.startsWith("initFail")).count());
        game.loginPlatformAccount();
        assertEquals("callGameLoginResult 0 Login fail", awaitLua("callGameLoginResult"));
    }

    /** A game activity launched again in the same process is answered too. */
    @Test
    public void relaunchedGameIsAnswered() {
        loggedInGame();
        startGame().initializePlatform();
        await(() -> lua().stream().filter(c -> c.equals("callGameInitialize 0 1")).count() == 2);
    }

    /** After init, the Play price of the server's product reaches Lua as "sku,price". */
    @Test
    public void productPricesAfterInit() {
        BillingClient.addTestProduct("coins_1", "$0.99");
        startGame().initializePlatform();
        assertEquals("callGameSkuDetails 0 coins_1,$0.99", awaitLua("callGameSkuDetails"));
    }

    /** No Play product for the server's ids → (1, "Sku Detail don't exist"). */
    @Test
    public void noProductPricesReportsFailure() {
        startGame().initializePlatform();
        assertEquals("callGameSkuDetails 1 Sku Detail don't exist", awaitLua("callGameSkuDetails"));
    }

    /** First login makes a guest account on the server and shows its credentials; a loading HUD shown twice is hidden at once. */
    @Test
    public void firstLoginMakesGuestWithCredentialsDialog() {
        MainActivity game = loggedInGame();
        String[] result = awaitLua("callGameLoginResult 1 ").substring(22).split("#");
        SdkServer.User guest = server.users.get(result[0]);
        assertTrue(guest.guest);
        assertEquals(guest.token, result[1]);
        assertEquals(guest.tokenExpire, result[2]);
        assertEquals("001#YOUR_APP_ID#android", result[3] + "#" + result[4] + "#" + result[5]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(guest.email, ((TextView) dialog.findViewById(R.id.email_txt)).getText().toString());
        assertEquals(guest.password, ((TextView) dialog.findViewById(R.id.password_txt)).getText().toString());
        SdkManager.getInstance().showLoading(game);
        SdkManager.getInstance().showLoading(game);
        SdkManager.getInstance().hideLoading();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d != dialog));
    }

    /** A cached user logs in again by token, without a new server account. */
    @Test
    public void cachedUserLogsInByToken() {
        MainActivity game = loggedInGame();
        String first = awaitLua("callGameLoginResult 1 ");
        game.loginPlatformAccount();
        await(() -> loginResults().size() == 2);
        assertEquals(first.split("#")[0], loginResults().get(1).split("#")[0]);
        assertEquals(1, server.users.size());
    }

    /** A refused token login shows the server's message and reopens MainView. */
    @Test
    public void expiredTokenShowsMessageAndMainView() {
        MainActivity game = loggedInGame();
        server.users.values().iterator().next().tokenExpire = "1";
        game.loginPlatformAccount();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(MainView.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Login expired, please sign in again", ShadowToast.getTextOfLatestToast());
    }

    /** A login that the server can't answer → (0, "Login fail"), by token and as a new guest. */
    @Test
    public void unansweredLoginFails() {
        MainActivity game = loggedInGame();
        server.stop();
        game.loginPlatformAccount();
        await(() -> loginResults().size() == 2);
        assertEquals("callGameLoginResult 0 Login fail", loginResults().get(1));
        UserCache.getInstance().setCurrentUserId(null);
        game.loginPlatformAccount();
        await(() -> loginResults().size() == 3);
        assertEquals("callGameLoginResult 0 Login fail", loginResults().get(2));
    }

    /** UserCache: current user, list and guest mark persist; a guest id logging in as non-guest loses the mark. */
    @Test
    public void userCachePersistsUsersAndGuestMark() throws Exception {
        loggedInGame();
        String id = awaitLua("callGameLoginResult 1 ").substring(22).split("#")[0];
        UserCache cache = reloadedCache();
        assertEquals(id, cache.getCurrentUserId());
        assertEquals(1, cache.getUsers().size());
        assertEquals(server.users.get(id).token, cache.getCurrentUser().getToken());
        assertTrue(cache.isGuest(id));
        cache.addUser(cache.getCurrentUser(), false);
        assertFalse(reloadedCache().isGuest(id));
        assertEquals(id, UserCache.getInstance().getCurrentUserId());
    }

    private static List<String> loginResults() {
        return lua().stream().filter(c -> c.startsWith("callGameLoginResult")).collect(Collectors.toList());
    }

    private static UserCache reloadedCache() throws Exception {
        setStatic(UserCache.class, "instance", null);
        UserCache.getInstance().load(RuntimeEnvironment.getApplication());
        return UserCache.getInstance();
    }
}
