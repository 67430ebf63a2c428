/*
 * Robolectric tests for sign-in, guest entry, password reset and logout, run against a stub
 * backend started before each test. Helpers read which activity a screen started and what user
 * SplashActivity has stored. Because requests run off the main thread, tests wait with waitFor or
 * settle before asserting. Backend.requests records the server calls made, so tests can check both
 * what was sent and that nothing was sent.
 */
package com.sytelix.pes;

import static com.sytelix.pes.TestSupport.latestAlert;
import static com.sytelix.pes.TestSupport.settle;
import static com.sytelix.pes.TestSupport.shown;
import static com.sytelix.pes.TestSupport.signIn;
import static com.sytelix.pes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Each test gets a freshly started backend, so the requests and data it checks come from that
     * test alone.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    /**
     * settle at the end lets pending background work finish before the next test starts.
     */
    @After
    public void tearDown() throws Exception {
        settle();
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so a test can call this more than once; it
     * returns a short name such as ".HomeAcivity", or null when nothing has started.
     */
    private static String opened(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /**
     * Reads the stored user the same way the app does; an id of -1 means nobody is kept.
     */
    private static User kept() {
        return new SplashActivity().getLogedInID(RuntimeEnvironment.getApplication());
    }

    private static SignInActivity typeIn(String email, String password) {
        SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.emailInput)).setText(email);
        ((EditText) signIn.findViewById(R.id.passwordInput)).setText(password);
        return signIn;
    }

    /**
     * A fresh install has no kept user, so the splash opens SelectActivity and finishes; once
     * signIn(1) has stored a user, a second splash opens HomeAcivity.
     */
    @Test
    public void launcherOpensSelectOnAFreshInstallAndHomeForAKeptUser() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(".SelectActivity", opened(splash));
        assertTrue(splash.isFinishing());

        signIn(1);
        assertEquals(".HomeAcivity", opened(Robolectric.setupActivity(SplashActivity.class)));
    }

    /**
     * With the default choice, proceed leads to sign-in; choosing ges first opens HomeAcivity
     * directly, with the extra "guest" set to "yes".
     */
    @Test
    public void selectOpensSignInForPesAndHomeAsGuestForGes() {
        SelectActivity select = Robolectric.setupActivity(SelectActivity.class);
        select.findViewById(R.id.proceedButton).performClick();
        assertEquals(".SignInActivity", opened(select));

        select = Robolectric.setupActivity(SelectActivity.class);
        select.findViewById(R.id.ges).performClick();
        select.findViewById(R.id.proceedButton).performClick();
        // getNextStartedActivity consumes the intent, unlike opened, so the extra can be read from
        // it.
        Intent home = shadowOf(select).getNextStartedActivity();
        assertEquals(".HomeAcivity", home.getComponent().getShortClassName());
        assertEquals("yes", home.getStringExtra("guest"));
    }

    @Test
    public void acceptedSignInKeepsTheUserAndOpensHome() throws Exception {
        final SignInActivity signIn = typeIn("amira@example.org", "secret1");
        signIn.findViewById(R.id.signInButton).performClick();
        // The login runs in an AsyncTask, so the test waits until some activity has been started
        // before asserting.
        waitFor(() -> opened(signIn) != null);
        assertEquals(".HomeAcivity", opened(signIn));
        assertEquals(1, kept().getUserId());
        assertEquals("Amira Haddad", kept().getUserName());
        // Exactly one call, to user_login.php, proves the sign-in made no other requests.
        assertEquals(Arrays.asList("user_login.php"), Backend.requests());
        assertTrue(Backend.plainRequests().isEmpty());
    }

    @Test
    public void signInRefusesAWrongPasswordAndOpensApprovalForAnInactiveAccount() throws Exception {
        SignInActivity signIn = typeIn("amira@example.org", "wrong");
        signIn.findViewById(R.id.signInButton).performClick();
        // A refused login shows the alert and starts nothing.
        waitFor(() -> "Wrong email or password".equals(latestAlert()));
        assertNull(opened(signIn));

        // An inactive account opens the approval screen, and kept() stays at -1 because such a
        // user is never saved.
        final SignInActivity inactive = typeIn("sana@example.org", "secret3");
        inactive.findViewById(R.id.signInButton).performClick();
        waitFor(() -> opened(inactive) != null);
        assertEquals(".AdminAprovalActivity", opened(inactive));
        ViewGroup approval = Robolectric.setupActivity(AdminAprovalActivity.class).findViewById(android.R.id.content);
        TextView notice = (TextView) ((ViewGroup) approval.getChildAt(0)).getChildAt(0);
        assertEquals("Your account is waiting for an administrator's approval. You can sign in once it is active.", notice.getText().toString());
        assertEquals(-1, kept().getUserId());
    }

    /**
     * The empty password is caught before any network work, so the backend records no request.
     */
    @Test
    public void signInWithAnEmptyFieldAlertsAndSendsNothing() throws Exception {
        SignInActivity signIn = typeIn("amira@example.org", "");
        signIn.findViewById(R.id.signInButton).performClick();
        settle();
        assertEquals("Enter email and password", latestAlert());
        assertTrue(Backend.requests().isEmpty());
    }

    /**
     * The whole reset flow: the request mail goes out for the typed email, that email is passed to
     * ResetPasswordActivity, and submitting a matching password stores it on the second stored
     * user and returns to sign-in.
     */
    @Test
    public void resetAsksForAMailThenSetsTheNewPassword() throws Exception {
        final SignInActivity signIn = typeIn("karim@example.org", "");
        signIn.findViewById(R.id.forgotPasswordButton).performClick();
        waitFor(() -> opened(signIn) != null);
        Intent reset = shadowOf(signIn).getNextStartedActivity();
        assertEquals("karim@example.org", reset.getStringExtra("email"));
        assertEquals("karim@example.org", Backend.data().getJSONArray("reset_mails").getString(0));

        final ResetPasswordActivity resetPassword = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        ((EditText) resetPassword.findViewById(R.id.passwordInput)).setText("newpass");
        ((EditText) resetPassword.findViewById(R.id.confirmPasswordInput)).setText("newpass");
        resetPassword.findViewById(R.id.submitButton).performClick();
        waitFor(() -> opened(resetPassword) != null);
        assertEquals(".SignInActivity", opened(resetPassword));
        assertEquals("newpass", Backend.data().getJSONArray("users").getJSONObject(1).getString("password"));
        assertEquals(Arrays.asList("send_reset_mail.php", "reset_pass.php"), Backend.requests());
        assertTrue(Backend.plainRequests().isEmpty());
    }

    /**
     * The first attempt gives the mismatch alert; with "n" against "other" the length alert comes
     * instead, so the length check runs before the match check, and neither sends a request.
     */
    @Test
    public void resetRefusesMismatchedAndShortPasswords() throws Exception {
        Intent reset = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("email", "karim@example.org");
        ResetPasswordActivity resetPassword = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        EditText password = resetPassword.findViewById(R.id.passwordInput);
        EditText confirm = resetPassword.findViewById(R.id.confirmPasswordInput);
        password.setText("newpass");
        confirm.setText("other");
        resetPassword.findViewById(R.id.submitButton).performClick();
        assertEquals("Password doesn't match", latestAlert());

        password.setText("n");
        resetPassword.findViewById(R.id.submitButton).performClick();
        assertEquals("Enter password correctly", latestAlert());
        settle();
        assertTrue(Backend.requests().isEmpty());
    }

    @Test
    public void everyFooterSignsOut() throws Exception {
        // Each pair is a menu item and the logout control on the screen that item opens.
        int[][] screens = {{R.id.menu_aha, R.id.footer_logout_icon}, {R.id.menu_procedures, R.id.logout_footer_button_icon},
                {R.id.menu_uptodate, R.id.footable_logout_btn}, {R.id.menu_youtube, R.id.footer_main_logout_button_icon}};
        for (int[] screen : screens) {
            // Signed in again on each pass, because the previous logout cleared the stored user.
            signIn(1);
            HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
            shadowOf(home).clickMenuItem(screen[0]);
            shown(home).getView().findViewById(screen[1]).performClick();
            Intent signIn = shadowOf(home).getNextStartedActivity();
            assertEquals(".SignInActivity", signIn.getComponent().getShortClassName());
            // CLEAR_TOP on the sign-in intent, and an id of -1 after the click, show that every
            // footer goes through the same logout.
            assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertEquals(-1, kept().getUserId());
        }
    }
}
