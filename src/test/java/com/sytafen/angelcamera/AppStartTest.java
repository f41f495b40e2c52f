/*
 * Resolves the launcher activity from the manifest and runs it through Robolectric's full start
 * sequence. It then asserts that the screen is SplashActivity, that the shared Singleton holds
 * five settings entries, and that btnOk is shown. print walks the decor view depth first and
 * writes each visible non-empty text, indented by two spaces.
 */
package com.sytafen.angelcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytafen.angelcamera.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints the texts of the screen it shows; the README's
 * start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsAppAndShowsSplash() throws Exception {
        // The cast fails unless the manifest's application class is App.
        App app = (App) RuntimeEnvironment.getApplication();
        // The activity comes from the launcher intent filter, so the test follows the manifest if
        // the launcher activity changes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the intent's component and narrowed to Activity so
        // buildActivity accepts it.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so views can report isShown.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(SplashActivity.class, screen.getClass());
        // Starting the app must leave exactly five settings entries in the shared Singleton.
        assertEquals(5, Singleton.getInstance().getSettingsModels().size());
        assertTrue(screen.findViewById(R.id.btnOk).isShown());
        System.out.println("Screen " + launcher.getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view ends its whole subtree, since none of its children can be shown
        // either.
        if (!view.isShown()) return;
        // Buttons and edit texts are TextViews too, so their labels and contents print; empty
        // texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the output follows the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
