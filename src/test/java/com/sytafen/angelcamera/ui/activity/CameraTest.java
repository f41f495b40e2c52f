/*
 * Drives MainActivity under Robolectric. device() prepares an account, GPS, two sensors, a back
 * camera and storage before each test. open() builds the screen and fires the preview surface
 * callbacks by hand, while sense() and location() supply readings and a fixed position. The tests
 * cover the permission request, preview sizing, the GPS-off dialog, the info overlay, the
 * no-signal fallback, a full shot ending in the mail chooser, and a shot whose bitmap copy fails.
 * PictureCamera applies to every test, and NoMemoryBitmap only to the failure test.
 */
package com.sytafen.angelcamera.ui.activity;

import static com.sytafen.angelcamera.ui.activity.FirstStartTest.click;
import static com.sytafen.angelcamera.ui.activity.FirstStartTest.next;
import static com.sytafen.angelcamera.ui.activity.LoginTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.sytafen.angelcamera.R;
import com.sytafen.angelcamera.SettingsModel;
import com.sytafen.angelcamera.Singleton;
import com.sytafen.angelcamera.entity.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.List;

/**
 * Jobs 7, 8 and 9: the camera screen, with Robolectric's shadows playing the device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.PictureCamera.class)
public class CameraTest {
    /**
     * The permissions the screen must request, in this exact order. The denial test compares the
     * array element by element and marks the second one, fine location, as denied.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Assigned in device() before each test. The managers are the system services whose shadows
     * the tests drive directly.
     */
    private Application mApp;
    private LocationManager mLocationManager;
    private SensorManager mSensorManager;

    /**
     * The device's camera: the picture callback gets a real JPEG of the picture size that is set.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The real Camera behind this shadow, read so that the picture size comes from the
         * parameters the screen set.
         */
        @RealObject
        Camera mRealCamera;

        /**
         * The shutter and raw callbacks are ignored, and the JPEG callback runs at once, inside
         * the takePicture call.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Uses whatever picture size the screen chose, so the saved image's size depends on
            // that choice.
            Camera.Size size = mRealCamera.getParameters().getPictureSize();
            Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            // Plain blue has a red channel of zero. The shot test can therefore credit any
            // strongly red pixel to the drawn overlay.
            picture.eraseColor(Color.BLUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The callback receives a JPEG at quality 90. The PNG signature check later shows that
            // the screen re-encoded it.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), mRealCamera);
        }
    }

    /**
     * A device short of memory: copying a bitmap gives null.
     */
    @Implements(value = Bitmap.class, callNativeMethodsByDefault = true)
    public static class NoMemoryBitmap extends ShadowNativeBitmap {
        /**
         * callNativeMethodsByDefault keeps every other Bitmap native working, so only copying
         * returns null. failedOverlayEndsTheShot applies this shadow through its own Config.
         */
        @Implementation
        protected static Bitmap nativeCopy(long nativeSrcBitmap, int nativeConfig, boolean isMutable) {
            return null;
        }
    }

    /**
     * Runs before each test, so every test starts with a saved account, GPS on, both sensors, one
     * camera and redirected storage.
     */
    @Before
    public void device() {
        mApp = RuntimeEnvironment.getApplication();
        Singleton.getInstance().saveAccount(new Account("pilot@example.org", "secret", "token-1"));
        mLocationManager = (LocationManager) mApp.getSystemService(LocationManager.class);
        // With GPS on, the screen shows no GPS dialog. gpsOffOffersLocationSettings switches it
        // off again before opening.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mSensorManager = mApp.getSystemService(SensorManager.class);
        // Without these sensors, getDefaultSensor would return null and sense() would have no
        // sensor to build its events for.
        shadowOf(mSensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(mSensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 faces back at orientation 90. With this setup the shot test expects a portrait
        // image, 480 wide and 640 tall.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Sets the storage root to the parent of the public DCIM folder, so files saved under DCIM
        // land where the shot test reads them.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
    }

    /**
     * Builds MainActivity with setup(). When granted is false, nothing is granted, and the
     * screen's own permission request stays open for the test to answer.
     */
    private ActivityController<MainActivity> open(boolean granted) {
        if (granted) {
            shadowOf(mApp).grantPermissions(PERMISSIONS);
            // Coarse location is granted as well, though it is not among the requested
            // permissions.
            shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric's fake surface holder only records callbacks, so each one is fired by hand:
        // created, then changed to 480 by 800 with format 0, as a real surface would report.
        SurfaceHolder holder = main.get().svPreview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(main.get().svPreview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 800);
        }
        return main;
    }

    /**
     * The sensors report every 100 ms while the overlay's timer runs.
     */
    private void sense(float[] acceleration, float[] magneticField) {
        // Twenty rounds of 100 ms make two seconds of main-looper time, with one accelerometer and
        // one magnetic event per round.
        for (int i = 0; i < 20; i++) {
            shadowOf(mSensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(acceleration).build());
            shadowOf(mSensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(magneticField).build());
            // Advancing the looper lets the screen's timer run between readings.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Builds a location with 5 m accuracy, stamped with the current time. The coordinate and
     * map-link assertions below are worked from its latitude and longitude.
     */
    private static Location location(String provider) {
        Location location = new Location(provider);
        location.setLatitude(55.7558);
        location.setLongitude(37.6173);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void asksForPermissionsAndDenialClosesWithToast() {
        MainActivity main = open(false).get();
        // The only request is the one the screen made during setup(), because open(false) granted
        // nothing.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // A single denial among three grants is enough for the toast and for the screen to finish.
        main.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertEquals("Приложению необходим доступ к камере и локации", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantedCameraPreviewsSizedToAspectAndPrefOpensSettings() {
        // The screen is opened ungranted so that it asks first. The permissions are granted
        // afterwards, and new int[3] answers with all zeros, which equal PERMISSION_GRANTED, so
        // the grant path runs.
        MainActivity main = open(false).get();
        shadowOf(mApp).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, PERMISSIONS, new int[3]);

        // mCamera is private, so it is read by reflection.
        Camera camera = ReflectionHelpers.getField(main, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size preview = camera.getParameters().getPreviewSize();
        assertEquals(main.svPreview.getHeight(), main.svPreview.getLayoutParams().height);
        // Width is height divided by the preview's aspect ratio. Worked: a 2:1 preview on an
        // 800-pixel-high surface gives 400, and the int cast truncates inexact results downward.
        assertEquals((int) (main.svPreview.getHeight() / ((float) preview.width / preview.height)),
                main.svPreview.getLayoutParams().width);
        // Tapping the settings icon must start SettingsActivity; click and next come from
        // FirstStartTest.
        click(main.ivPref);
        assertEquals(SettingsActivity.class.getName(), next(main));
    }

    @Test
    public void gpsOffOffersLocationSettings() {
        // GPS is off before the screen opens, so the dialog appears during setup.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = open(true).get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is found by the appcompat alertTitle id and compared with the GPS_disabled
        // string.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(main.getString(R.string.GPS_disabled), title.getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button must open the system location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void overlayShowsTimeCoordinatesAndAzimuth() {
        // The list is changed and saved before open(), so the screen starts with the fifth entry
        // checked.
        List<SettingsModel> settings = Singleton.getInstance().getSettingsModels();
        settings.get(4).setChecked(true);
        Singleton.getInstance().saveSettingsModels(settings);
        ActivityController<MainActivity> controller = open(true);
        // GPS listens only while the screen is shown, with one listener however often it resumes.
        for (int i = 0; i < 2; i++) {
            controller.pause();
            assertTrue(shadowOf(mLocationManager).getLocationUpdateListeners().isEmpty());
            controller.resume();
        }
        assertEquals(1, shadowOf(mLocationManager).getLocationUpdateListeners().size());
        MainActivity main = controller.get();

        // One GPS location, then two seconds of sensor readings, so the timer has written the
        // overlay by the time it is read.
        shadowOf(mLocationManager).simulateLocation(location(LocationManager.GPS_PROVIDER));
        sense(new float[]{(float) (Math.PI / 2), 9.81f, 0f}, new float[]{0f, -30f, 30f});

        String[] lines = main.tvInfo.getText().toString().split("\n");
        // Only the shape of the first line is checked, date and time with a UTC suffix, because
        // the clock is live.
        assertTrue(lines[0], lines[0].matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d UTC"));
        assertEquals("Провайдер координат:gps", lines[1]);
        // Three coordinate forms follow: decimal degrees with the longitude padded to three
        // digits, then degrees and minutes, then degrees, minutes and seconds. Worked: 0.7558 × 60
        // = 45.348', and 0.348 × 60 = 20.88. For the longitude, 0.6173 × 60 = 37.038', and 0.038 ×
        // 60 = 2.28.
        assertEquals("N55.7558° E037.6173°", lines[3]);
        assertEquals("N55°45.348' E037°37.038'", lines[4]);
        assertEquals("N55°45'20.88 E037°37'2.28", lines[5]);
        // With acceleration mostly along y and the magnetic field split between −y and +z, the
        // test expects an azimuth of 180°.
        assertEquals("Азимут: 180°", lines[6]);
        // Gravity mostly along the screen's y axis, upside down: the icons turn half a circle.
        assertEquals(-180f, main.ivShot.getRotation(), 0f);
        assertEquals(-180f, main.ivPref.getRotation(), 0f);
    }

    @Test
    public void withoutFixOverlayFallsBackToFusedLocationOrNoSignal() {
        MainActivity main = open(true).get();
        // With no location for two seconds, the first line shows the no-GPS-signal text and no
        // provider line appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("НЕТ СИГНАЛА GPS", main.tvInfo.getText().toString().split("\n")[0]);
        assertFalse(main.tvInfo.getText().toString().contains("Провайдер"));

        // The network provider gets a last-known location. After two more seconds, the first line
        // still reports no GPS signal, but a provider line now names network.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(mLocationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String[] lines = main.tvInfo.getText().toString().split("\n");
        assertEquals("НЕТ СИГНАЛА GPS", lines[0]);
        assertEquals("Провайдер координат:network", lines[1]);

        // Play services drops the connection: the overlay's next tick goes on with no signal.
        ReflectionHelpers.<GoogleApiClient>getField(main, "mGoogleApiClient").disconnect();
        // timerAction1 is called directly with tick 0, rather than waiting for the timer.
        main.timerAction1.call(0L);
        assertEquals("НЕТ СИГНАЛА GPS", main.tvInfo.getText().toString().split("\n")[0]);
        assertFalse(main.tvInfo.getText().toString().contains("Провайдер"));
    }

    @Test
    public void shotSavesPngAndOpensMailChooser() throws Exception {
        // Entry 0 holds a phone number and entry 3 a second recipient, both checked, so both must
        // reach the mail.
        List<SettingsModel> settings = Singleton.getInstance().getSettingsModels();
        settings.get(0).setValue("+7 900 000-00-00");
        settings.get(0).setChecked(true);
        settings.get(3).setValue("crew@example.org");
        settings.get(3).setChecked(true);
        Singleton.getInstance().saveSettingsModels(settings);
        MainActivity main = open(true).get();
        shadowOf(mLocationManager).simulateLocation(location(LocationManager.GPS_PROVIDER));
        Camera camera = ReflectionHelpers.getField(main, "mCamera");

        click(main.ivShot);
        // The shot waits for autofocus. The test reports focus success itself, then waits until
        // some activity has been started.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A fixed first recipient, trailing space included, is followed by the one from settings
        // entry 3.
        assertArrayEquals(new String[]{"reports@mail.example ", "crew@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Ангел съёмка", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String[] body = mail.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        // The first link puts latitude first, while the second puts longitude first in both ll and
        // pt.
        assertEquals("https://google.ru/maps/place/55.7558,37.6173/55.7558,37.6173,10z", body[0]);
        assertEquals("https://yandex.ru/maps?ll=37.6173,55.7558&pt=37.6173,55.7558&z=10", body[1]);
        assertEquals("Провайдер координат:gps", body[2]);
        // The phone number from settings entry 0 ends the body.
        assertEquals("Номер телефона: +7 900 000-00-00", body[body.length - 1]);

        Uri photo = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority. The file itself lies in
        // DCIM/AngelCam under the URI's last path segment.
        assertEquals("com.sytafen.angelcamera.provider", photo.getAuthority());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "AngelCam/" + photo.getLastPathSegment());
        // The name is AC_, eight digits, an underscore, six digits, then the upper-case .PNG
        // extension.
        assertTrue(file.getName(), file.getName().matches("AC_\\d{8}_\\d{6}\\.PNG"));
        byte[] signature = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(signature));
        }
        // Every PNG file begins with 0x89 'P' 'N' 'G', so a JPEG written unchanged fails this
        // check.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, signature);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
        // Counts strongly red pixels in the top third of the image. The blue picture has none of
        // its own, so more than 100 means the overlay was drawn there.
        int red = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight() / 3; y++) if (Color.red(saved.getPixel(x, y)) > 200) red++;
        }
        assertTrue("overlay drawn", red > 100);
        // The first broadcast asks the media scanner to add the saved file.
        Intent scan = shadowOf(mApp).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        // After the shot, the button is enabled again and the preview runs.
        assertTrue(main.ivShot.isEnabled());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    @Config(shadows = NoMemoryBitmap.class)
    public void failedOverlayEndsTheShot() throws Exception {
        // Only this test runs with NoMemoryBitmap in place, so copying a bitmap yields null.
        MainActivity main = open(true).get();
        Camera camera = ReflectionHelpers.getField(main, "mCamera");

        click(main.ivShot);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // A toast reports the failure.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The screen must then recover: shot button enabled, preview running, progress dialog
        // closed and mNeedShot cleared.
        waitFor(main.ivShot::isEnabled);
        assertTrue(shadowOf(camera).isPreviewing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.mNeedShot);
    }
}
