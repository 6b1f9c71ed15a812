/*
 * Covers role reporting and payment through MainActivity's Lua-facing calls against SdkServer.
 * Results are checked in the server's extData and orders, in Play billing's owned purchases, in
 * started activities and in analytics logs. Most tests start from rolePlayed: a logged-in game
 * whose role has already been uploaded. The server's "itemids" and "flag" config choose the
 * payment route: item 18 goes to Play, 17 to the browser, other items to the SDK's web view, and
 * OpView offers a choice of channels. nextStarted and loadedPayPage wait for, and then open, the
 * activity each route launches.
 */
package com.renvidor.pixeloverload.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.onesignal.OneSignal;
import com.renvidor.sdk.R;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.StarwaveSdk;
import com.renvidor.sdk.data.model.OrderInfo;
import com.renvidor.sdk.view.OpView;
import com.renvidor.sdk.view.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PayTest extends AppTestBase {

    /**
     * '#'-separated fields: submit type 2, zone id s1, role id r1, role name, zone name, an
     * unchecked field, level 10 and another unchecked field. This mapping follows from the extData
     * assertions below.
     */
    private static final String ROLE = "2#s1#r1#Knight#Server One#x#10#y#";
    /**
     * Game order o1, role r1, server s1, goods coins_1, price 0.99 and USD, matching the
     * cpOrderId, roleId, serverId and goodsId asserted on the server order.
     */
    private static final String TOPUP = "o1#r1#s1#coins_1#0.99#USD#";

    /** submitPlatformData 2/3/4 uploads the role, logs signup/login/level-up and tags the push server. */
    @Test
    public void roleDataIsUploadedTrackedAndTagged() {
        MainActivity game = loggedInGame();
        game.submitPlatformData(ROLE);
        // The upload runs on the HTTP thread, so the test waits on the server's record rather than
        // idling once.
        await(() -> server.extData.size() == 1);
        Map<String, String> role = server.extData.get(0);
        assertEquals(Arrays.asList("r1", "Knight", "s1", "Server One", "10"), Arrays.asList(role.get("roleId"),
                role.get("roleName"), role.get("zoneId"), role.get("zoneName"), role.get("level")));
        // The "gameserver" push tag takes the zone id of the submitted role.
        assertEquals("s1", OneSignal.getUser().getTags().get("gameserver"));
        game.submitPlatformData("3#s1#r1#Knight#Server One#x#10#y#");
        await(() -> server.extData.size() == 2);
        game.submitPlatformData("4#s1#r1#Knight#Server One#x#11#y#");
        await(() -> server.extData.size() == 3);
        assertEquals("11", server.extData.get(2).get("level"));
        assertTrue(logs("AppsFlyerLib").containsAll(Arrays.asList("logEvent af_complete_registration null",
                "logEvent af_login {af_level=10}", "logEvent af_level_achieved {af_level=11}")));
        assertTrue(logs("FirebaseAnalytics").containsAll(Arrays.asList("logEvent sign_up null",
                "logEvent login Bundle[{level=10}]", "logEvent level_up Bundle[{level=11}]")));
        assertTrue(logs("AppEventsLogger").containsAll(Arrays.asList("logEvent fb_mobile_complete_registration",
                "logEvent fb_mobile_login", "logEvent fb_mobile_level_achieved Bundle[{fb_level=11}]")));
        // With push disabled, a zone change to s2 still uploads but leaves the tag at s1.
        StarwaveSdk.getInstance().enablePush(false);
        game.submitPlatformData("3#s2#r1#Knight#Server Two#x#11#y#");
        await(() -> server.extData.size() == 4);
        assertEquals("s1", OneSignal.getUser().getTags().get("gameserver"));
    }

    /** Item 18 registers the order, buys on Play, confirms it (paid) and consumes the purchase. */
    @Test
    public void item18IsBoughtOnPlayConfirmedAndConsumed() {
        BillingClient.addTestProduct("coins_1", "$0.99");
        MainActivity game = rolePlayed();
        // Makes the next Play flow end in a purchase; without this call the flow is cancelled, as
        // payResultsAndOwnedPurchaseResubmittedAtLogin shows.
        BillingClient.payNextFlow();
        game.topup(TOPUP);
        // Waits for both the registered order and its "paid" status, which only the confirmation
        // step sets.
        await(() -> server.orders.size() == 1 && "paid".equals(server.orders.values().iterator().next().get("status")));
        Map<String, String> order = server.orders.values().iterator().next();
        assertEquals(Arrays.asList("o1", "s1", "r1", "coins_1"),
                Arrays.asList(order.get("cpOrderId"), order.get("serverId"), order.get("roleId"), order.get("goodsId")));
        // An empty owned list means the purchase was consumed after confirmation.
        await(() -> BillingClient.getOwnedPurchases().isEmpty());
    }

    /** A server order routed to item 17 opens the browser, to another item the SDK's pay web view. */
    @Test
    public void serverRoutedOrdersOpenThePayPage() {
        // Item 17 routes the order to an ACTION_VIEW intent aimed at the server's order URL.
        server.config.put("itemids", new int[]{17});
        MainActivity game = rolePlayed();
        game.topup(TOPUP);
        Intent browser = nextStarted(game);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(server.baseUrl() + "/v1/order/reqserverorder?"));
        assertTrue(browser.getDataString().contains("gameOrderNo=o1"));
        // The config is read again for each topup, so item 5 now routes to the SDK's WebView.
        server.config.put("itemids", new int[]{5});
        game.topup("o2#r1#s1#coins_2#4.99#USD#");
        String url = loadedPayPage(nextStarted(game));
        assertTrue(url.startsWith(server.baseUrl() + "/v1/order/reqserverorder?"));
        assertTrue(url.contains("gameOrderNo=o2") && url.contains("itemid=5"));
    }

    /** With the game flag on, app flag 1 and several channels, OpView's channel 5 button opens its pay page. */
    @Test
    public void opViewPaysByTheChosenChannel() {
        // Flag 1 and two item ids give OpView two channels: index 0 for 18 and index 1 for 5.
        server.config.put("flag", 1);
        server.config.put("itemids", new int[]{18, 5});
        MainActivity game = rolePlayed();
        game.setGameFlag(true);
        game.topup(TOPUP);
        Intent intent = nextStarted(game);
        assertEquals(OpView.class.getName(), intent.getComponent().getClassName());
        // OpView is built from the launched intent so that its channel buttons are actually
        // created.
        OpView opView = Robolectric.buildActivity(OpView.class, intent).setup().get();
        ViewGroup channels = opView.findViewById(R.id.channel_layout);
        assertEquals(2, channels.getChildCount());
        Button five = (Button) channels.getChildAt(1);
        assertEquals(opView.getString(R.string.sw_txt_channel, 5), five.getText().toString());
        five.performClick();
        assertTrue(opView.isFinishing());
        assertTrue(loadedPayPage(nextStarted(game)).contains("itemid=5"));
        // Choosing a channel registers no order with the server before the pay page opens.
        assertTrue(server.orders.isEmpty());
    }

    /** Rule: with the game flag on and sfMode off only item 18 starts a payment; with the flag off the server order runs. */
    @Test
    public void gameFlagRoutesByItemIds() {
        // Item 5 alone, with the game flag on, must start neither an activity nor an order.
        server.config.put("itemids", new int[]{5});
        MainActivity game = rolePlayed();
        game.setGameFlag(true);
        game.topup(TOPUP);
        idle();
        // Checked after idle, so any activity the topup posted would already be recorded.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(server.orders.isEmpty());
        game.setGameFlag(false);
        game.topup(TOPUP);
        assertEquals(WebView.class.getName(), nextStarted(game).getComponent().getClassName());
        assertEquals(1, server.orders.size());
    }

    /** Rules: a cancelled Play flow reports payClose; a refused purchase stays owned, reports payFail, and is confirmed at the next login. */
    @Test
    public void payResultsAndOwnedPurchaseResubmittedAtLogin() throws Exception {
        BillingClient.addTestProduct("coins_1", "$0.99");
        MainActivity game = rolePlayed();
        List<String> results = new ArrayList<>();
        // No payNextFlow here, so the Play flow cancels, payClose is reported and nothing is
        // owned.
        StarwaveSdk.getInstance().pay(game, order(), recorder(results));
        await(() -> results.contains("payClose"));
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
        BillingClient.payNextFlow();
        StarwaveSdk.getInstance().pay(game, order(), recorder(results));
        // Polls without idle(), so queued main-looper work stays pending while the second order
        // appears and is marked paid.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.orders.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        Map<String, String> refused = server.order("SO2");
        // Marking the order paid before confirmation makes the server refuse it with "The order is
        // already paid".
        refused.put("status", "paid");
        await(() -> results.contains("payFail"));
        assertEquals("The order is already paid", ShadowToast.getTextOfLatestToast());
        // A refused purchase is not consumed and stays owned for the next login to resubmit.
        assertEquals(1, BillingClient.getOwnedPurchases().size());
        // Set back to "created" so that the resubmission at the next login can be confirmed.
        refused.put("status", "created");
        restartProcess();
        loggedInGame();
        await(() -> BillingClient.getOwnedPurchases().isEmpty());
        assertEquals("paid", refused.get("status"));
        // The resubmitted purchase is confirmed without calling the earlier pay listener.
        assertFalse(results.contains("paySuccess"));
    }

    /** After the SDK logs out (the game's onDestroy), topup registers no order. */
    @Test
    public void noOrderAfterLogout() {
        MainActivity game = rolePlayed();
        // onDestroy logs the SDK out, as the game's own onDestroy does.
        StarwaveSdk.getInstance().onDestroy();
        game.topup(TOPUP);
        // The second successful login proves the topup call has finished, so no order appeared
        // later.
        game.loginPlatformAccount();
        await(() -> lua().stream().filter(c -> c.startsWith("callGameLoginResult 1")).count() == 2);
        assertTrue(server.orders.isEmpty());
    }

    private MainActivity rolePlayed() {
        MainActivity game = loggedInGame();
        game.submitPlatformData(ROLE);
        await(() -> server.extData.size() == 1);
        return game;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so the array keeps it once found.
     * Without next[0] != null, await's final check would poll again and return null.
     */
    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Checks that the WebView loaded the server's order URL with the intent's "data" extra as its
     * whole query, and returns that URL.
     */
    private String loadedPayPage(Intent intent) {
        assertEquals(WebView.class.getName(), intent.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(WebView.class, intent).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/v1/order/reqserverorder?" + intent.getStringExtra("data"), url);
        return url;
    }

    /**
     * The same order as TOPUP, passed straight to StarwaveSdk.pay without Lua parsing.
     */
    private static OrderInfo order() {
        return new OrderInfo("r1", "s1", "o1", "coins_1", "coins_1", 0.99f, "", "USD");
    }

    /**
     * Records only the callback names, in the order they arrive, so tests can check which outcomes
     * fired.
     */
    private static StarwaveListener.IPayListener recorder(List<String> results) {
        return new StarwaveListener.IPayListener() {
            @Override
            public void paySuccess(String msg) {
                results.add("paySuccess");
            }

            @Override
            public void payError(String msg) {
                results.add("payError");
            }

            @Override
            public void payFail(String msg) {
                results.add("payFail");
            }

            @Override
            public void payClose(String msg) {
                results.add("payClose");
            }
        };
    }

    /**
     * Resets the SDK singletons and the log but keeps billing's owned purchases and the server's
     * state, as a relaunched process would see them.
     */
    private static void restartProcess() throws Exception {
        resetSingletons();
        ShadowLog.clear();
    }
}
