/*
 * Robolectric tests that drive the splash, guide, settings and about screens and check which
 * activity each one starts and what Singleton stores. The helpers click and next are shared with
 * LoginTest. click runs the main looper after each tap, so posted and debounced work finishes
 * before the asserts. next takes the class name of the next started activity. Settings reach
 * Singleton when SettingsActivity pauses, so the tests pause it before reading them or restarting
 * the app.
 */
package com.sytafen.angelcamera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sytafen.angelcamera.App;
import com.sytafen.angelcamera.R;
import com.sytafen.angelcamera.SettingsModel;
import com.sytafen.angelcamera.Singleton;
import com.sytafen.angelcamera.entity.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Jobs 2, 3, 10 and 11: splash, guide, settings and about, on the stand-in Realm's files.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * ButterKnife's debouncing listener takes the next click only once the main looper has run.
     */
    static void click(View view) {
        // performClick returns true only when a click listener is attached, so a view with no
        // listener fails here instead of passing silently.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String next(Activity activity) {
        // Each call takes one intent off the activity's queue of started activities, so two calls
        // see two successive starts. If nothing was started, getComponent is called on null and
        // the test errors. Only explicit intents have a component, which is why LoginTest reads
        // browser intents directly.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOkStoresAcceptanceAndOpensGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());

        click(splash.findViewById(R.id.btnOk));

        // With showGuide left untouched, accepting records the first start and moves on to the
        // guide rather than main.
        assertFalse(Singleton.getInstance().isFirstStart());
        assertEquals(GuideActivity.class.getName(), next(splash));
    }

    @Test
    public void splashOpensMainWithGuideOffAndIsSkippedLater() {
        Singleton.getInstance().setShowGuide(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash.findViewById(R.id.btnOk));
        assertEquals(MainActivity.class.getName(), next(splash));

        // This second splash sees the stored acceptance and finishes during setup, forwarding to
        // main without a tap.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), next(later));
    }

    @Test
    public void guideStoresFlagAndOpensLoginWithoutToken() {
        Singleton.getInstance().setShowGuide(false);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The checkbox shows the inverse of showGuide, so setShowGuide(false) above leaves it
        // checked.
        assertTrue(guide.cbDontShow.isChecked());
        assertEquals(guide.getString(R.string.guide_title), guide.getSupportActionBar().getTitle());

        guide.cbDontShow.setChecked(false);
        click(guide.findViewById(2131624071));

        // Unchecking before continuing stores showGuide as true. With no account token saved,
        // login opens instead of main.
        assertTrue(Singleton.getInstance().showGuide());
        assertEquals(LoginActivity.class.getName(), next(guide));
    }

    @Test
    public void guideOpensMainWithToken() {
        // A saved account with a token makes the guide continue to main instead of login.
        Singleton.getInstance().saveAccount(new Account("pilot@example.org", "secret", "token-1"));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertFalse(guide.cbDontShow.isChecked());

        guide.cbDontShow.setChecked(true);
        click(guide.findViewById(2131624071));

        assertFalse(Singleton.getInstance().showGuide());
        assertEquals(MainActivity.class.getName(), next(guide));
    }

    static SettingsActivity.SettingsAdapter.ViewHolder row(SettingsActivity settings, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out and gives null
        // otherwise. Setup lays out rows 0 to 4 here.
        return (SettingsActivity.SettingsAdapter.ViewHolder) settings.rvList.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void settingsEditsAreSavedAndUsedByCameraScreenOnResume() {
        Singleton.getInstance().saveAccount(new Account("pilot@example.org", "secret", "token-1"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals("pilot@example.org", settings.etEmail.getText().toString());
        assertEquals("secret", settings.etPassword.getText().toString());
        assertEquals("Номер телефона", row(settings, 0).til.getHint().toString());
        // Row 0 is the phone-number row, and row 4's field starts disabled.
        assertFalse(row(settings, 4).et.isEnabled());

        row(settings, 0).et.setText("+7 900 000-00-00");
        row(settings, 0).sch.setChecked(true);
        row(settings, 4).sch.setChecked(true);
        // Order matters: pausing SettingsActivity stores its rows, and main reads them only on the
        // later resume, so main must resume after settings pauses.
        main.pause();
        controller.pause();
        main.resume();
        // Runs tasks that main posts with a delay of up to two seconds, so they have run before
        // tvInfo is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        List<SettingsModel> stored = Singleton.getInstance().getSettingsModels();
        assertEquals("+7 900 000-00-00", stored.get(0).getValue());
        assertTrue(stored.get(0).getChecked());
        assertTrue(main.get().tvInfo.getText().toString().contains(" UTC\n"));
    }

    @Test
    public void settingsSurviveRestartOfTheApp() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // A tap on a row while the list's update is pending is dropped.
        SettingsActivity.SettingsAdapter.ViewHolder first = row(controller.get(), 0);
        controller.get().mAdapter.notifyDataSetChanged();
        first.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(controller.get(), 2).et.setText("Иванов И. И.");
        controller.pause();

        ((App) RuntimeEnvironment.getApplication()).onCreate();

        // App.onCreate has just run again as on a restart, so these five rows are read back from
        // storage, with row 2 holding the typed name.
        List<SettingsModel> stored = Singleton.getInstance().getSettingsModels();
        assertEquals(5, stored.size());
        assertEquals("Иванов И. И.", stored.get(2).getValue());
    }

    @Test
    public void settingsLinksSignOutAboutAndInfo() {
        Singleton.getInstance().saveAccount(new Account("pilot@example.org", "secret", "token-1"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // tvAccount shows a dialog with the info text, and tvAbout starts AboutActivity. tvReg
        // signs out: the screen finishes and the saved account keeps no token.
        click(settings.findViewById(R.id.tvAccount));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(settings.getString(R.string.info), message.getText().toString());
        click(settings.findViewById(R.id.tvAbout));
        assertEquals(AboutActivity.class.getName(), next(settings));
        click(settings.findViewById(R.id.tvReg));
        assertTrue(settings.isFinishing());
        assertNull(Singleton.getInstance().getAccount().getToken());
    }

    @Test
    public void aboutShowsTitleAndOpensGuide() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_title), about.getSupportActionBar().getTitle());

        click(about.tvGuide);

        assertEquals(GuideActivity.class.getName(), next(about));
    }
}
