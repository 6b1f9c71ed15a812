/*
 * Tests the account screen and its binding and password screens with Robolectric against the test
 * server object `server`. Tests reach AccountView through the game's switch-account call, follow
 * started intents, type into fields and tap buttons. They then check the toast, the awaited game
 * callback or the server's user record. Two tests check the local validation order of
 * ChangePassView and ConnectView through the check helper, which fills three fields and reads the
 * latest toast.
 */
package com.renvidor.pixeloverload.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvidor.sdk.R;
import com.renvidor.sdk.data.model.UserInfo;
import com.renvidor.sdk.view.AccountView;
import com.renvidor.sdk.view.ChangePassView;
import com.renvidor.sdk.view.ConnectView;
import com.renvidor.sdk.view.MainView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.auth.EmailPasswordLogin;
import app.billing.LoginFlow;
import app.billing.UserCache;
import app.ui.UserListPopup;
import server.SdkServer;

public class AccountViewTest extends AppTestBase {

    /** AccountView shows the current user (a signed-up one with its email bound), switches through the cached users' list and plays as the other user. */
    @Test
    public void switchesToAnotherCachedUserAndPlays() throws Exception {
        MainActivity game = loggedInGame();
        // The user left current by loggedInGame is kept so the test can switch back to it later.
        UserInfo guest = UserCache.getInstance().getCurrentUser();
        new EmailPasswordLogin(game, LoginFlow.getInstance().getCallback(), false)
                .loginWithEmail("second@example.com", "abc123");
        await(() -> server.user("second@example.com") != null);
        // The new account shows up as a switch callback carrying its user id, not as a login
        // result.
        awaitLua("callGameSwitchedAccount 2 " + server.user("second@example.com").userId + "#");
        AccountView view = accountView(game);
        assertEquals("second@example.com", text(view, R.id.user_name));
        assertEquals(View.GONE, view.findViewById(R.id.bind_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.reset_pwd_button).getVisibility());
        view.findViewById(R.id.account_layout).performClick();
        // popupWindow is private, so reflection reads it to reach the list of cached users.
        Field field = AccountView.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        UserListPopup popup = (UserListPopup) field.get(view);
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Two cached users: the first account and the signed-up one.
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 holds the first account, which the next assertion confirms by its login name.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(guest.getLoginName(), text(view, R.id.user_name));
        // Play reports a switch to the chosen user and closes AccountView.
        view.findViewById(R.id.play_button).performClick();
        awaitLua("callGameSwitchedAccount 2 " + guest.getUserId() + "#");
        assertTrue(view.isFinishing());
    }

    /** A guest binds an email (ConnectView, /user/bind), then changes the password (ChangePassView, /user/mofpwd). */
    @Test
    public void bindsEmailThenChangesPassword() {
        MainActivity game = loggedInGame();
        SdkServer.User user = server.users.get(UserCache.getInstance().getCurrentUserId());
        AccountView view = accountView(game);
        view.findViewById(R.id.bind_button).performClick();
        // next returns only the intent; the screen is built from it so its extras apply.
        ConnectView connect = Robolectric.buildActivity(ConnectView.class, next(view, ConnectView.class)).setup().get();
        type(connect, R.id.email_txt, "knight@example.com");
        type(connect, R.id.new_pwd_txt, "abc123");
        type(connect, R.id.confirm_new_pwd_txt, "abc123");
        connect.findViewById(R.id.bind_button).performClick();
        await(connect::isFinishing);
        // After binding, the server record holds the new email and status 2.
        assertEquals(2, user.status);
        assertEquals("knight@example.com", user.email);
        // AccountView is opened again so it reads the user that is now bound.
        view = accountView(game);
        assertEquals("knight@example.com", text(view, R.id.user_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.reset_pwd_button).getVisibility());
        view.findViewById(R.id.reset_pwd_button).performClick();
        ChangePassView change = Robolectric.buildActivity(ChangePassView.class, next(view, ChangePassView.class)).setup().get();
        type(change, R.id.old_pwd_txt, "wrong1");
        type(change, R.id.new_pwd_txt, "newpass1");
        type(change, R.id.confirm_new_pwd_txt, "newpass1");
        change.findViewById(R.id.ret_pwd_button).performClick();
        // The server rejects the wrong old password and its message is shown as a toast; the
        // stored password stays "abc123".
        await(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abc123", user.password);
        type(change, R.id.old_pwd_txt, "abc123");
        change.findViewById(R.id.ret_pwd_button).performClick();
        await(change::isFinishing);
        assertEquals("newpass1", user.password);
    }

    /** A guest may not change the password; log out opens MainView. */
    @Test
    public void guestCannotChangePasswordAndLogsOut() {
        AccountView view = accountView(loggedInGame());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bind_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.reset_pwd_button).getVisibility());
        // The button is hidden, but performClick still runs its listener, which shows the guest
        // tip and starts nothing.
        view.findViewById(R.id.reset_pwd_button).performClick();
        assertEquals(view.getString(R.string.sw_txt_guest_user_cannot_change_pwd), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getNextStartedActivity());
        // Log out starts MainView, which next() checks, and finishes AccountView.
        view.findViewById(R.id.logout_button).performClick();
        next(view, MainView.class);
        assertTrue(view.isFinishing());
    }

    /** Rule: ChangePassView's checks in order: old empty, new empty, 6-20 letters or digits, not same (also for an empty confirm). */
    @Test
    public void changePassViewChecksInOrder() {
        ChangePassView view = Robolectric.buildActivity(ChangePassView.class).setup().get();
        // Each row sets all three fields, so earlier rows leave nothing behind. "abc12" is too
        // short, "abc_123" has an underscore, and the 21-character value is too long.
        check(view, R.id.ret_pwd_button, R.string.sw_txt_old_password_is_empty, "", "", "");
        check(view, R.id.ret_pwd_button, R.string.sw_txt_new_password_is_empty, "old123", "", "");
        check(view, R.id.ret_pwd_button, R.string.sw_txt_password_tip, "old123", "abc12", "abc12");
        check(view, R.id.ret_pwd_button, R.string.sw_txt_password_tip, "old123", "abc_123", "abc_123");
        check(view, R.id.ret_pwd_button, R.string.sw_txt_password_tip, "old123", "abcdefghij0123456789x", "abcdefghij0123456789x");
        check(view, R.id.ret_pwd_button, R.string.sw_txt_password_not_same_tip, "old123", "abc123", "abc124");
        check(view, R.id.ret_pwd_button, R.string.sw_txt_password_not_same_tip, "old123", "abc123", "");
        // A 20-character password is at the upper bound and passes. With a matching confirm no new
        // toast appears, as the unchanged count shows.
        int shown = ShadowToast.shownToastCount();
        type(view, R.id.new_pwd_txt, "abcdefghij0123456789");
        type(view, R.id.confirm_new_pwd_txt, "abcdefghij0123456789");
        view.findViewById(R.id.ret_pwd_button).performClick();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /** Rule: ConnectView's checks in order: email empty, email form, password empty, not same (also for an empty confirm). */
    @Test
    public void connectViewChecksInOrder() {
        ConnectView view = Robolectric.buildActivity(ConnectView.class).setup().get();
        // "abc" is accepted as a password here, since ConnectView applies no length rule before
        // the match check.
        check(view, R.id.bind_button, R.string.sw_txt_email_is_empty, "", "", "");
        check(view, R.id.bind_button, R.string.sw_txt_email_error, "knight@example", "abc", "abc");
        check(view, R.id.bind_button, R.string.sw_txt_email_error, "knight example.com", "abc", "abc");
        check(view, R.id.bind_button, R.string.sw_txt_passwrod_is_empty, "knight@example.com", "", "");
        check(view, R.id.bind_button, R.string.sw_txt_password_not_same_tip, "knight@example.com", "abc", "abd");
        check(view, R.id.bind_button, R.string.sw_txt_password_not_same_tip, "knight@example.com", "abc", "");
    }

    private AccountView accountView(MainActivity game) {
        // switchingPlatformAccounts starts AccountView; idle lets queued work finish before the
        // intent is read.
        game.switchingPlatformAccounts();
        idle();
        return Robolectric.buildActivity(AccountView.class, next(game, AccountView.class)).setup().get();
    }

    private static Intent next(Activity from, Class<?> screen) {
        // Returns the intent instead of building the activity, so callers can build screens from
        // it themselves.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void check(Activity view, int button, int toast, String first, String password, String confirm) {
        // The first field is old_pwd_txt on ChangePassView and email_txt otherwise; the two
        // password fields use the same ids on both screens.
        type(view, view instanceof ChangePassView ? R.id.old_pwd_txt : R.id.email_txt, first);
        type(view, R.id.new_pwd_txt, password);
        type(view, R.id.confirm_new_pwd_txt, confirm);
        view.findViewById(button).performClick();
        assertEquals(view.getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
