/*
 * Runs the account screens end to end under Robolectric against the test server object `server`.
 * Each test reaches MainView through the game's login call, taps buttons, and follows each started
 * activity by building the next screen from the captured intent. Results are read from three
 * places: the latest toast, the game callback lines awaited with awaitLua, and the server's user
 * table. Network work is asynchronous, so assertions that depend on it wait with await or awaitLua
 * instead of checking at once.
 */
package com.renvidor.pixeloverload.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.renvidor.sdk.R;
import com.renvidor.sdk.data.model.UserInfo;
import com.renvidor.sdk.view.FindPassView;
import com.renvidor.sdk.view.MainView;
import com.renvidor.sdk.view.PolicyView;
import com.renvidor.sdk.view.ResetPassView;
import com.renvidor.sdk.view.SignInView;
import com.renvidor.sdk.view.SignupView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.billing.SdkManager;
import app.billing.UserCache;
import server.SdkServer;

public class AccountScreensTest extends AppTestBase {

    /** MainView's terms box unticked → tip toast, every button disabled and inert. */
    @Test
    public void termsBoxGatesButtons() {
        MainView main = mainView();
        // One click leaves the terms unaccepted, which both shows the tip and disables the three
        // buttons.
        main.findViewById(R.id.check_btn).performClick();
        assertEquals(main.getString(R.string.sw_txt_terms_and_policy_tip), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.login_button, R.id.signup_button, R.id.quickstart_button}) {
            assertFalse(main.findViewById(id).isEnabled());
        }
        // A click on the disabled button must start nothing, so no next activity is recorded.
        main.findViewById(R.id.login_button).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** SignInView → /user/login: a wrong password shows the server's message, the right one logs in. */
    @Test
    public void signInWithPassword() {
        // The account is placed straight into the server table so the sign-in has something to
        // match.
        SdkServer.User user = registered("ann@example.com", "secret1");
        MainView main = mainView();
        main.findViewById(R.id.login_button).performClick();
        SignInView signIn = next(main, SignInView.class);
        type(signIn, R.id.email_txt, "ann@example.com");
        type(signIn, R.id.pwd_txt, "wrong1");
        signIn.findViewById(R.id.login_button).performClick();
        // The server rejects the wrong password, so the toast carries the server's own message and
        // the screen stays open for another try.
        await(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signIn.isFinishing());
        type(signIn, R.id.pwd_txt, "secret1");
        signIn.findViewById(R.id.login_button).performClick();
        // A successful sign-in reports code 1 followed by userId#token#, and by then SignInView is
        // finishing.
        assertTrue(awaitLua("callGameLoginResult 1 ").startsWith("callGameLoginResult 1 " + user.userId + "#" + user.token + "#"));
        assertTrue(signIn.isFinishing());
    }

    /** SignupView → /user/reg: the account is made on the server and logged in. */
    @Test
    public void signUpMakesAccount() {
        MainView main = mainView();
        main.findViewById(R.id.signup_button).performClick();
        SignupView signUp = next(main, SignupView.class);
        type(signUp, R.id.email_txt, "bob@example.com");
        type(signUp, R.id.pwd_txt, "secret1");
        type(signUp, R.id.confirm_pwd_txt, "secret1");
        signUp.findViewById(R.id.signup_button).performClick();
        String result = awaitLua("callGameLoginResult 1 ");
        // The account did not exist before the tap; it is looked up by email after the callback
        // and checked for non-guest status and the typed password.
        SdkServer.User user = server.user("bob@example.com");
        assertFalse(user.guest);
        assertEquals("secret1", user.password);
        assertTrue(result.startsWith("callGameLoginResult 1 " + user.userId + "#"));
    }

    /** Quick start makes a guest account, logs it in and closes MainView. */
    @Test
    public void quickStartLogsInGuest() {
        MainView main = mainView();
        main.findViewById(R.id.quickstart_button).performClick();
        // substring(22) drops the 22-character prefix "callGameLoginResult 1 " (19 letters, a
        // space, "1", a space), and the user id is the text before the first '#'.
        String id = awaitLua("callGameLoginResult 1 ").substring(22).split("#")[0];
        assertTrue(server.users.get(id).guest);
        assertTrue(main.isFinishing());
    }

    /** The terms link opens PolicyView; the support link mails the server's support address. */
    @Test
    public void policyLinkAndSupportMail() {
        MainView main = mainView();
        TextView terms = main.findViewById(R.id.check_txt);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals(PolicyView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.support_txt).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a mailto URI is the mail intent, so the support link opens a mail to
        // that address.
        assertEquals("mailto:support@example.com", mail.getDataString());
    }

    /** FindPassView sends and confirms a code, ResetPassView sets the new password and logs in; an unanswered reset says so. */
    @Test
    public void findAndResetPassword() {
        SdkServer.User user = registered("cy@example.com", "secret1");
        MainView main = mainView();
        main.findViewById(R.id.login_button).performClick();
        SignInView signIn = next(main, SignInView.class);
        signIn.findViewById(R.id.forgot_txt).performClick();
        FindPassView find = next(signIn, FindPassView.class);
        type(find, R.id.email_txt, "cy@example.com");
        find.findViewById(R.id.send_button).performClick();
        // The code exists only after the server receives the send request, so the test waits for
        // it before typing it in.
        await(() -> server.codeFor("cy@example.com") != null);
        type(find, R.id.code_txt, server.codeFor("cy@example.com"));
        find.findViewById(R.id.confirm_button).performClick();
        // peek leaves the intent queued, so next() below can still take it and build
        // ResetPassView.
        await(() -> shadowOf(find).peekNextStartedActivity() != null);
        Intent intent = shadowOf(find).peekNextStartedActivity();
        assertEquals("cy@example.com", intent.getStringExtra("mail"));
        // The reset screen gets the email under "mail" and the server-issued reset token under
        // "refreshtoken".
        assertEquals(server.resetTokens.get("cy@example.com"), intent.getStringExtra("refreshtoken"));
        ResetPassView reset = next(find, ResetPassView.class);
        type(reset, R.id.new_pwd_txt, "newpass2");
        type(reset, R.id.confirm_new_pwd_txt, "newpass2");
        reset.findViewById(R.id.reset_button).performClick();
        assertTrue(awaitLua("callGameLoginResult 1 ").startsWith("callGameLoginResult 1 " + user.userId + "#"));
        assertEquals("newpass2", user.password);
        // A second ResetPassView is built from the same intent and the server is then stopped, so
        // this reset fails on the network: the game gets "callGameLoginResult 0 Login fail" and
        // the network error toast shows.
        ResetPassView again = Robolectric.buildActivity(ResetPassView.class, intent).setup().get();
        server.stop();
        type(again, R.id.new_pwd_txt, "newpass3");
        type(again, R.id.confirm_new_pwd_txt, "newpass3");
        again.findViewById(R.id.reset_button).performClick();
        assertEquals("callGameLoginResult 0 Login fail", awaitLua("callGameLoginResult 0"));
        assertEquals(again.getString(R.string.sw_txt_network_error), ShadowToast.getTextOfLatestToast());
    }

    /** SignInView and SignupView check empty email, bad email, empty password, password rule, in order. */
    @Test
    public void credentialChecksInOrder() {
        // Both screens share the first three checks. Each assertTip taps once and expects only
        // that tip, because later fields are still empty.
        for (Class<? extends Activity> type : new Class[]{SignInView.class, SignupView.class}) {
            Activity view = Robolectric.buildActivity(type).setup().get();
            int button = type == SignInView.class ? R.id.login_button : R.id.signup_button;
            assertTip(view, button, R.string.sw_txt_email_is_empty);
            type(view, R.id.email_txt, "ann@example");
            assertTip(view, button, R.string.sw_txt_email_error);
            type(view, R.id.email_txt, "ann@example.com");
            assertTip(view, button, R.string.sw_txt_passwrod_is_empty);
        }
        // Only SignupView has the character rule and the confirm field. "abc12" has 5 characters
        // and fails the rule. "abc123" passes, but the empty confirm then shows the mismatch tip.
        Activity signUp = Robolectric.buildActivity(SignupView.class).setup().get();
        type(signUp, R.id.email_txt, "ann@example.com");
        type(signUp, R.id.pwd_txt, "abc12");
        assertTip(signUp, R.id.signup_button, R.string.sw_txt_password_tip);
        type(signUp, R.id.pwd_txt, "abc123");
        assertTip(signUp, R.id.signup_button, R.string.sw_txt_password_not_same_tip);
        // idle lets any queued work run, so an empty user table shows that no check let a request
        // through.
        idle();
        assertTrue(server.users.isEmpty());
    }

    /** Guest quota: no guests → allowed even at quota 0; fewer than the quota allowed; as many not. */
    @Test
    public void guestQuota() {
        // With quota 0 and no cached guests, quick start is still allowed.
        server.config.put("enableMultiGuestAccount", 0);
        startGame().initializePlatform();
        awaitLua("callGameInitialize 0");
        assertQuickStart(true);
        // The quota is raised to 2 on the cached app info. One cached guest (1 < 2) is allowed;
        // two (2 == 2) is not.
        SdkManager.getInstance().getAppInfo().setEnableMultiGuestAccount(2);
        addGuest("900001");
        assertQuickStart(true);
        addGuest("900002");
        assertQuickStart(false);
    }

    private MainView mainView() {
        // is_show_list goes into the server config before the game starts. With it set,
        // loginPlatformAccount is expected to start MainView, and no guest account may exist yet.
        server.config.put("is_show_list", 1);
        MainActivity game = startGame();
        game.initializePlatform();
        awaitLua("callGameInitialize 0");
        game.loginPlatformAccount();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(server.users.values().stream().noneMatch(u -> u.guest));
        return next(game, MainView.class);
    }

    private SdkServer.User registered(String email, String password) {
        // The fixed userId 200001 means a second call would replace the same entry in the users
        // map.
        SdkServer.User user = new SdkServer.User();
        user.userId = "200001";
        user.email = email;
        user.loginName = email;
        user.password = password;
        user.token = "token-" + email;
        server.users.put(user.userId, user);
        return user;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // get consumes the next started intent. The target class is checked, and the activity is
        // built from the intent so its extras reach onCreate.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private static void assertTip(Activity view, int button, int tip) {
        // Taps once and compares the latest toast with the given string resource.
        view.findViewById(button).performClick();
        assertEquals(view.getString(tip), ShadowToast.getTextOfLatestToast());
    }

    private static void addGuest(String id) {
        // The guest is added only to the local UserCache and never to the server table; MainView's
        // quota check counts these.
        UserInfo guest = new UserInfo();
        guest.setUserId(id);
        UserCache.getInstance().addUser(guest, true);
    }

    private static void assertQuickStart(boolean allowed) {
        // A fresh MainView reads the quota when it is built. Disabled quick start must go with a
        // visible guest_limited notice, and the reverse.
        MainView main = Robolectric.buildActivity(MainView.class).setup().get();
        assertEquals(allowed, main.findViewById(R.id.quickstart_button).isEnabled());
        assertEquals(allowed ? View.GONE : View.VISIBLE, main.findViewById(R.id.guest_limited).getVisibility());
    }
}
