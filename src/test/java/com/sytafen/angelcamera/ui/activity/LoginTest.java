/*
 * Robolectric tests for registration and sign-in that talk over HTTP to a TrackerServer started
 * once for the whole class on a free local port. The app takes the tracker address from the
 * angelcamera.tracker.url system property, which is set before any activity is built and cleared
 * at the end. Answers arrive on an io thread, so waitFor and awaitToast poll while idling the main
 * looper. Registered users stay on the server across tests, which is why each test that registers
 * uses its own e-mail.
 */
package com.sytafen.angelcamera.ui.activity;

import static com.sytafen.angelcamera.ui.activity.FirstStartTest.click;
import static com.sytafen.angelcamera.ui.activity.FirstStartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sytafen.angelcamera.App;
import com.sytafen.angelcamera.R;
import com.sytafen.angelcamera.RegistrationActivity;
import com.sytafen.angelcamera.Singleton;
import com.sytafen.angelcamera.entity.Account;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import tracker.TrackerServer;

/**
 * Jobs 4, 5 and 6 against the tracker stand-in from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String RESTORE_PAGE = "http://portal.example/auth/restore_password";
    private static TrackerServer sServer;

    @BeforeClass
    public static void startTracker() throws Exception {
        // Port 0 lets the system pick a free port, and getBaseUrl reports the one chosen.
        sServer = new TrackerServer(0);
        System.setProperty("angelcamera.tracker.url", sServer.getBaseUrl());
    }

    @AfterClass
    public static void stopTracker() {
        // Clearing the property keeps later test classes from pointing at a server that is gone.
        sServer.stop();
        System.clearProperty("angelcamera.tracker.url");
    }

    /**
     * Runs the main looper until the answer from the io thread has been handled.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds returns at once. Otherwise
        // each round idles the main looper and sleeps 10 ms, failing after 10 s, about 1000 rounds
        // if no answer comes.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String awaitToast() throws InterruptedException {
        // The latest toast stays set until ShadowToast.reset, so waiting for a second toast needs
        // that reset first, as in the registration test.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static RegistrationActivity register(String name, String email, String password) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((TextView) registration.findViewById(R.id.etName)).setText(name);
        ((TextView) registration.findViewById(R.id.etEmail)).setText(email);
        ((TextView) registration.findViewById(R.id.etPassword)).setText(password);
        // Returns right after the tap; the caller awaits the server's answer.
        click(registration.findViewById(R.id.btnReg));
        return registration;
    }

    private static LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etEmail.setText(email);
        login.etPassword.setText(password);
        click(login.findViewById(R.id.btnSign));
        return login;
    }

    @Test
    public void registrationShowsSuccessThenEmailExists() throws Exception {
        RegistrationActivity first = register("Пилот", "pilot@example.org", "secret");
        assertEquals("Регистрация выполнена успешно", awaitToast());
        assertTrue(first.isFinishing());
        ShadowToast.reset();

        // The same e-mail a second time: the server answers emailExists and the screen stays open.
        RegistrationActivity second = register("Другой", "pilot@example.org", "other");
        assertEquals(second.getString(R.string.emailExists), awaitToast());
        assertFalse(second.isFinishing());
    }

    @Test
    public void signInStoresAccountWithTokenAndOpensMain() throws Exception {
        // Registers through the app's own Singleton and blocks on the first result, so the user
        // exists on the server before sign-in starts.
        Singleton.getInstance().registerUser("Штурман", "nav@example.org", "pass1").toBlocking().first();

        LoginActivity login = signIn("nav@example.org", "pass1");
        waitFor(login::isFinishing);

        Account account = Singleton.getInstance().getAccount();
        assertEquals("nav@example.org", account.getEmail());
        assertEquals("pass1", account.getPassword());
        // The token is the random one the server makes for a correct password.
        assertFalse(account.getToken().isEmpty());
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void unknownEmailShowsUserNotFound() throws Exception {
        LoginActivity login = signIn("nobody@example.org", "pass1");
        assertEquals(login.getString(R.string.userNotFound), awaitToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordDialogRestoresPasswordOrCloses() throws Exception {
        Singleton.getInstance().registerUser("Штурман", "nav2@example.org", "pass1").toBlocking().first();
        // A wrong password gets success false with no error code, which the app shows as an alert
        // instead of a toast.
        LoginActivity login = signIn("nav2@example.org", "wrong");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Неверный логин/пароль", title.getText().toString());

        // The restore link opens as an ACTION_VIEW intent with no component, so it is read
        // directly rather than through next.
        click(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(RESTORE_PAGE, browser.getDataString());
        click(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(login.isFinishing());
        assertEquals(null, Singleton.getInstance().getAccount().getToken());
    }

    @Test
    public void emptyFieldOrUnchangedAccountJustCloses() {
        // An empty password finishes the screen without waiting for the server.
        assertTrue(signIn("nav@example.org", "").isFinishing());

        Singleton.getInstance().saveAccount(new Account("nav@example.org", "pass1", "token-1"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("nav@example.org", login.etEmail.getText().toString());
        // E-mail and password match the saved account, so signing in just closes: the saved token
        // stays and no dialog appears.
        click(login.findViewById(R.id.btnSign));
        assertTrue(login.isFinishing());
        assertEquals("token-1", Singleton.getInstance().getAccount().getToken());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverDownShowsError() throws Exception {
        // A server started and stopped at once leaves a port where nothing listens, so connecting
        // there is refused.
        TrackerServer stopped = new TrackerServer(0);
        stopped.stop();
        System.setProperty("angelcamera.tracker.url", stopped.getBaseUrl());
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // App.onCreate has already read the dead address, so restoring the property affects only
        // later restarts, and this sign-in still fails.
        System.setProperty("angelcamera.tracker.url", sServer.getBaseUrl());

        LoginActivity login = signIn("nav@example.org", "pass1");
        // The toast reads "error:" followed by the exception, here a refused connection.
        assertTrue(awaitToast().startsWith("error:java.net.ConnectException"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginLinksOpenRegistrationInfoAndRestorePage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.btnReg));
        assertEquals(RegistrationActivity.class.getName(), next(login));

        click(login.findViewById(R.id.tvAccount));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(login.getString(R.string.info), message.getText().toString());

        click(login.findViewById(R.id.tvRestorPassword));
        assertEquals(RESTORE_PAGE, shadowOf(login).getNextStartedActivity().getDataString());
    }
}
