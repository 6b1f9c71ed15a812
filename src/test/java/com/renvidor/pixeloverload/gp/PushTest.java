/*
 * Checks how the SDK ties OneSignal push to its server and to analytics. The push id and token are
 * reported into server.pushTokens at login and on each subscription change. Notification clicks
 * are logged to AppsFlyer, Firebase and Facebook, push tags are sent and deleted, and enablePush
 * switches both the subscription and the game's push id. Each test starts from loggedInGame,
 * because reporting is tied to the logged-in user.
 */
package com.renvidor.pixeloverload.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.onesignal.OneSignal;
import com.onesignal.user.subscriptions.PushSubscription;
import com.renvidor.sdk.StarwaveSdk;

import org.junit.Test;

import java.util.Map;

import server.SdkServer;

public class PushTest extends AppTestBase {

    /** The opt-in at login and each later subscription change report the push id and token. */
    @Test
    public void subscriptionChangesReportIdAndToken() {
        loggedInGame();
        PushSubscription sub = OneSignal.getUser().getPushSubscription();
        // The report goes over HTTP, so the test waits for the server to store the form.
        await(() -> server.pushTokens.size() == 1);
        Map<String, String> first = server.pushTokens.get(0);
        assertEquals(sub.getId(), first.get("pushrid"));
        assertEquals(sub.getToken(), first.get("pushtoken"));
        SdkServer.User user = server.users.values().iterator().next();
        assertEquals(user.userId, first.get("userId"));
        // The logged-in server user id also becomes OneSignal's external id.
        assertEquals(user.userId, OneSignal.getUser().getExternalId());

        // Opting out and opting back in each add one report, three in all, with the same id and
        // token every time.
        sub.optOut();
        await(() -> server.pushTokens.size() == 2);
        sub.optIn();
        await(() -> server.pushTokens.size() == 3);
        for (Map<String, String> form : server.pushTokens) {
            assertEquals(sub.getId(), form.get("pushrid"));
            assertEquals(sub.getToken(), form.get("pushtoken"));
        }
    }

    /** A notification click is tracked; push tags are added and removed. */
    @Test
    public void notificationClickTrackedAndTags() {
        loggedInGame();
        OneSignal.getNotifications().fireClick("tpl_9", "Daily gift");
        // The last AppsFlyer line is the event this click produced.
        String af = logs("AppsFlyerLib").get(logs("AppsFlyerLib").size() - 1);
        assertTrue(af, af.startsWith("logEvent notification_click {") && af.contains("template_id=tpl_9")
                && af.contains("title=Daily gift"));
        String fa = logs("FirebaseAnalytics").get(logs("FirebaseAnalytics").size() - 1);
        assertTrue(fa, fa.startsWith("logEvent notification_click Bundle[") && fa.contains("template_id=tpl_9"));

        StarwaveSdk.getInstance().sendPushTag("gameserver", "s3");
        StarwaveSdk.getInstance().sendPushTag("vip", "2");
        // Map.of equality means exactly these two tags are present.
        assertEquals(Map.of("gameserver", "s3", "vip", "2"), OneSignal.getUser().getTags());
        StarwaveSdk.getInstance().deleteTag("gameserver");
        assertEquals(Map.of("vip", "2"), OneSignal.getUser().getTags());
    }

    /** A click without a template id, or without a title, is tracked everywhere with the field it has. */
    @Test
    public void notificationClickWithMissingFieldTracked() {
        loggedInGame();
        // Each row holds a template id, a title and the one field expected inside the braces; the
        // missing field is left out of the event rather than logged as null.
        String[][] clicks = {{null, "Daily gift", "title=Daily gift"}, {"tpl_9", null, "template_id=tpl_9"}};
        for (String[] click : clicks) {
            OneSignal.getNotifications().fireClick(click[0], click[1]);
            for (String tag : new String[]{"AppsFlyerLib", "FirebaseAnalytics", "AppEventsLogger"}) {
                String line = logs(tag).get(logs(tag).size() - 1);
                // "{field}" with both braces means the logged parameters hold that field alone.
                assertTrue(line, line.startsWith("logEvent notification_click ") && line.contains("{" + click[2] + "}"));
            }
        }
    }

    /** Push switch: enablePush(false) opts out (no push id for the game), enablePush(true) opts back in. */
    @Test
    public void enablePushSwitch() {
        MainActivity game = loggedInGame();
        PushSubscription sub = OneSignal.getUser().getPushSubscription();
        assertEquals(sub.getId(), game.getPushId());
        assertFalse(game.getPushId().isEmpty());
        StarwaveSdk.getInstance().enablePush(false);
        assertFalse(sub.getOptedIn());
        assertFalse(StarwaveSdk.getInstance().isPushNotificationEnable());
        // While opted out, the game gets an empty string rather than a stale id.
        assertEquals("", game.getPushId());
        StarwaveSdk.getInstance().enablePush(true);
        assertTrue(sub.getOptedIn());
        // Opting back in gives the game the subscription's id again.
        assertEquals(sub.getId(), game.getPushId());
    }
}
