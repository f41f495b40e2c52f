/*
 * Runs the camera screen: it shows a live preview, keeps an on-screen block of time, coordinates
 * and azimuth current, and on each shutter tap produces a captioned PNG that it offers to send by
 * mail. Lifecycle callbacks acquire and release the shared resources: the camera, sensor
 * listeners, GPS updates, the location client and a repeating timer. Sensor callbacks and the GPS
 * listener write the reading arrays and `mCurLocation`, which both the timer and the shot read. A
 * shot runs in order: autofocus when supported, capture, rotation, text overlay and file save on
 * an IO thread, then a share chooser.
 */
package com.sytafen.angelcamera.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.sytafen.angelcamera.R;
import com.sytafen.angelcamera.SettingsModel;
import com.sytafen.angelcamera.Singleton;
import com.sytafen.angelcamera.util.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements the sensor, location-client and autofocus callbacks itself, so `this` is passed as
 * the listener for each of them. Several members below assume `mSettingsModels` holds at least
 * five entries, indices 0 to 4.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, Camera.AutoFocusCallback {
    private static final String LOG_TAG = "MainActivity";
    /**
     * Request code shared by `requestPermission` and `onRequestPermissionsResult`; the result
     * handler acts only when the code matches.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 12;
    @BindView(R.id.svPreview)
    SurfaceView svPreview;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    @BindView(R.id.ivShot)
    ImageView ivShot;
    @BindView(R.id.ivPref)
    ImageView ivPref;
    /**
     * Local-time stamp used in saved file names, for example 20240101_093015. Two saves within the
     * same second produce the same name, and the later file replaces the earlier one.
     */
    SimpleDateFormat sdfFile = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Day-first timestamp for the overlay and the mail; `onCreate` sets its zone to GMT so the
     * appended " UTC" label matches.
     */
    SimpleDateFormat sdfMail = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Degrees applied to the captured bitmap, equal to `mCameraRotate` plus 90 times the device
     * quarter-turn. For example, a camera rotation of 90 with quarter-turn 1 gives 180.
     */
    int mRotate = 0;
    int mCameraRotate = 0;
    /**
     * Latest fix from the GPS listener. It is cleared when GPS is disabled and is used only while
     * it is under 30 seconds old.
     */
    Location mCurLocation;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private OrientationEventListener myOrientationEventListener;
    /**
     * Readings are stored with their Y and Z components swapped by `onSensorChanged`; `getAzimuth`
     * reads them in that form.
     */
    private final float[] mAccelerometerReading = new float[3];
    private final float[] mMagnetometerReading = new float[3];
    private SensorManager mSensorManager;
    List<SettingsModel> mSettingsModels = new ArrayList<>();
    /**
     * Device orientation in quarter-turns, 0 to 3, as computed by the orientation listener.
     */
    private int mOrientation = 0;
    List<String> mInfoList = new ArrayList<>();
    /**
     * Emits on the main thread every 700 ms, with the first tick after 700 ms. Each tick runs
     * `timerAction1`. It starts only when subscribed in `onResume`.
     */
    Observable<Long> timerObservable = Observable.interval(700L, 700L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    Subscription timerSubscription = null;
    private GoogleApiClient mGoogleApiClient;
    LocationManager mLocationManager;
    LocationListener mLocationListener;
    /**
     * Rebuilds the info block on each tick: an optional UTC time controlled by setting 4, the
     * coordinate lines, then the azimuth line. It replaces the list instead of appending, so the
     * text never grows between ticks.
     */
    Action1<Long> timerAction1 = new Action1<Long>() {
        @Override
        public void call(Long aLong) {
            mInfoList.clear();
            if (mSettingsModels.get(4).getChecked())
                mInfoList.add(sdfMail.format(new Date()) + " UTC");
            mInfoList.addAll(getCoordinates());
            mInfoList.add(String.format("Азимут: %d\u00b0", getAzimuth()));
            updateInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Snapshot of the settings; `onResume` reloads it, so changes made in the settings screen
        // take effect on return.
        mSettingsModels.addAll(Singleton.getInstance().getSettingsModels());
        LoginActivity.showIfNeed(this);
        SurfaceHolder surfaceHolder = svPreview.getHolder();
        // Camera setup waits for the surface: `HolderCallback.surfaceCreated` stores the holder,
        // and `onResume` opens the camera only once a holder exists.
        surfaceHolder.addCallback(new HolderCallback());
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        myOrientationEventListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Buckets the 0..359 degree reading into quarter-turns centred on 0, 90, 180 and
                // 270. Tracing it: 30 gives (0+1)%8/2 = 0; 100 gives (2+1)/2 = 1; 200 gives
                // (4+1)/2 = 2; 300 gives (6+1)/2 = 3; 350 gives (7+1)%8/2 = 0. An unknown reading
                // of -1 gives 0 under integer division.
                int i = ((orientation / 45) + 1) % 8 / 2;
                if (i != mOrientation) {
                    mOrientation = i;
                    // Controls counter-rotate so they stay upright as the device turns.
                    ivShot.setRotation(mOrientation * -90);
                    ivPref.setRotation(mOrientation * -90);
                    // Keeps the photo rotation in step with the new orientation, so a shot taken
                    // now is saved upright.
                    mRotate = mCameraRotate + mOrientation * 90;
                    tvInfo.animate().rotation(mOrientation * -90);
                    if (mOrientation == 1 || mOrientation == 3) {
                        // Rotation happens about the view centre, so at 90 or 270 degrees the view
                        // is shifted by half the width and height difference to keep it in the
                        // corner. For example, width 600 and height 200 give X -200 and Y +200.
                        tvInfo.animate().translationX((tvInfo.getHeight() - tvInfo.getWidth()) / 2);
                        tvInfo.animate().translationY((tvInfo.getWidth() - tvInfo.getHeight()) / 2);
                    } else {
                        tvInfo.animate().translationX(0);
                        tvInfo.animate().translationY(0);
                    }
                }
            }
        };
        if (myOrientationEventListener.canDetectOrientation()) {
            myOrientationEventListener.enable();
        }
        // Built once per activity instance; `onStart` connects it and `onStop` disconnects it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        sdfMail.setTimeZone(TimeZone.getTimeZone("GMT"));
    }


    /**
     * Builds the output file in the DCIM "AngelCam" folder, named AC_ plus the given stamp plus
     * .PNG. It creates the folder if it is missing and ignores the result of `mkdirs`.
     */
    private File getFile(String s) {
        File dir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "AngelCam");
        dir.mkdirs();
        return new File(dir, "AC_" + s + ".PNG");
    }

    /**
     * Returns display lines for the current position. The list is empty without both location
     * permissions; it holds a single no-signal line when no location is available. A non-GPS
     * source adds the no-signal line ahead of the details.
     */
    protected List<String> getCoordinates() {
        List<String> output = new ArrayList<>();
        if (checkLocationPermission()) {
            Location location = null;
            // A GPS fix younger than 30 s wins; otherwise the fused provider's last location is
            // used while its client is connected. That may be null, which leads to the no-signal
            // line.
            if (mCurLocation != null && (new Date()).getTime() - mCurLocation.getTime() < 30000) {
                location = mCurLocation;
            } else if (mGoogleApiClient.isConnected()) location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                try {
                    if (!location.getProvider().equals(LocationManager.GPS_PROVIDER))
                        output.add("НЕТ СИГНАЛА GPS");
                    output.add(String.format("Провайдер координат:%s", location.getProvider()));
                    output.add(String.format("Точность координат:%fм", location.getAccuracy()));
                    // Three lines in the Location.convert formats: decimal degrees,
                    // degrees-minutes and degrees-minutes-seconds. The N/E letters are fixed and
                    // do not follow the sign.
                    output.add(String.format("N%s E%s", convertLocation(location.getLatitude(), Location.FORMAT_DEGREES, false), convertLocation(location.getLongitude(), Location.FORMAT_DEGREES, true)));
                    // Lines in the minutes and seconds formats for the same latitude and
                    // longitude, built with the same padding rules in `convertLocation`.
                    output.add(String.format("N%s E%s", convertLocation(location.getLatitude(), Location.FORMAT_MINUTES, false), convertLocation(location.getLongitude(), Location.FORMAT_MINUTES, true)));
                    output.add(String.format("N%s E%s", convertLocation(location.getLatitude(), Location.FORMAT_SECONDS, false), convertLocation(location.getLongitude(), Location.FORMAT_SECONDS, true)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                output.add("НЕТ СИГНАЛА GPS");
            }
        }
        return output;
    }


    /**
     * Computes a heading in whole degrees from the latest axis-swapped accelerometer and
     * magnetometer readings. It works on a copy, so the stored reading is untouched.
     */
    protected int getAzimuth() {
        float[] rotationMatrix = new float[9];
        float[] accelerometerReading = mAccelerometerReading.clone();
        // Shifts the x component by π/2 before the rotation matrix is built; this changes the
        // heading that results.
        accelerometerReading[0] -= Math.PI / 2;
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerReading, mMagnetometerReading);
        final float[] orientationAngles = new float[3];
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
        // `getOrientation` gives the azimuth in radians within [-π, π], so the result falls in 0
        // to 360. An azimuth of 0 gives 180, and π/2 gives 90.
        return (int) (180 - orientationAngles[0] * 180 / Math.PI);
    }

    /**
     * Formats one coordinate with `Location.convert` and rewrites it for display. Commas become
     * dots, since the converted text can use the locale's decimal comma, and degree, minute and
     * second signs are added. Longitudes with a two-digit degree part get a leading zero so they
     * read as three digits; latitudes are left as they are.
     */
    private String convertLocation(double data, int format, boolean lng) {
        String output = Location.convert(data, format);
        // Parses the numeric parts of the converted text. A part that is not an integer raises
        // NumberFormatException, which `getCoordinates` catches.
        separateCoordinate(output);
        switch (format) {
            case Location.FORMAT_DEGREES:
                output = output.replace(',', '.') + "°";
                // Example: 37.61 becomes "37.61°", where the dot is at index 2, so a longitude
                // becomes "037.61°". Single-operand `&` is used, so both sides are always
                // evaluated.
                if ((output.indexOf('.') == 2) & lng) output = "0" + output;
                break;
            case Location.FORMAT_MINUTES:
                output = output.replace(':', '°').replace(',', '.') + "'";
                if ((output.indexOf('°') == 2) & lng) output = "0" + output;
                break;
            case Location.FORMAT_SECONDS:
                // First colon becomes the degree sign and the second becomes the minute sign. With
                // a decimal comma, the comma and the fractional seconds are replaced by the
                // seconds sign: "37:36:56,123" becomes "37°36'56\"", and for a longitude
                // "037°36'56\"".
                output = output.replaceFirst(":", "°").replace(':', '\'').replaceFirst(",.*", "\"");
                if ((output.indexOf('°') == 2) & lng) output = "0" + output;
                break;
        }
        return output;
    }

    private int[] separateCoordinate(String data) {
        // Splits on any character that is neither a digit nor a minus sign, so "37:36:56" yields
        // 37, 36 and 56.
        String[] sub = data.split("[^0-9\\-]");
        int[] output = new int[sub.length];
        for (int i = 0; i < sub.length; i++)
            output[i] = Integer.valueOf(sub[i]);
        return output;
    }

    /**
     * Joins the info lines with a trailing newline after each one and shows them in the overlay
     * text view.
     */
    private void updateInfo() {
        StringBuilder builder = new StringBuilder();
        for (String item : mInfoList)
            builder.append(item + "\n");
        tvInfo.setText(builder.toString());
    }

    @Override
    protected void onStart() {
        // Paired with `disconnect` in `onStop`; the fused last location is read only while this
        // client is connected.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginActivity.showIfNeed(this);
        // Reloads the settings, since the settings screen may have changed them while this screen
        // was paused.
        mSettingsModels.clear();
        mSettingsModels.addAll(Singleton.getInstance().getSettingsModels());
        // When GPS is off, a two-choice dialog appears; choice 0 ("Да") opens the system location
        // settings. It is shown again on every resume while GPS stays off.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DialogUtils.simpleRxDialog(this, R.string.GPS_disabled, R.string.please_enable_gps, new String[]{"Да", "Нет"})
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            if (integer == 0)
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
        }
        // A null holder means the surface is not yet created; `surfaceCreated` will open the
        // camera instead.
        if (mSurfaceHolder != null) {
            initCamera();
        }
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Register for sensor updates.
        mSensorManager.registerListener(this, accelerometer, 100);
        // The value 100 is read as a sampling period in microseconds, since it is none of the
        // named delay constants.
        mSensorManager.registerListener(this, magneticField, 100);
        // Paired with the unsubscribe in `onPause`, so only one timer runs while the screen is
        // visible.
        timerSubscription = timerObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(timerAction1);
        // GPS updates are requested at most every 500 ms and 1 m. The listener is kept in a field
        // so `onPause` can remove it; without permission, no listener is registered.
        if (checkLocationPermission())
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    mCurLocation = location;
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // Clears the cached fix when GPS is switched off, so `getCoordinates` falls
                    // back to the fused location right away.
                    if (provider.equals(LocationManager.GPS_PROVIDER))
                        mCurLocation = null;
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera on every pause so other apps can open it. Resetting the field to
        // null lets `initCamera` reopen it on resume.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (timerSubscription != null && !timerSubscription.isUnsubscribed())
            timerSubscription.unsubscribe();
        // Unregisters this activity from all sensors registered in `onResume`.
        mSensorManager.unregisterListener(this);
        if (mLocationListener != null)
            mLocationManager.removeUpdates(mLocationListener);
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Requests camera, fine location and storage together. The order matters:
     * `onRequestPermissionsResult` checks the grant results by these positions.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                MY_PERMISSIONS_REQUEST_CAMERA);
    }

    /**
     * True only when both fine and coarse location are granted; `requestPermission` asks for fine
     * location only.
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the back camera and starts the preview only if no camera is open and all three
     * permissions are granted; otherwise it triggers the permission request. It must run after
     * `mSurfaceHolder` is set, because the holder becomes the preview display.
     */
    private void initCamera() {
        if (mCamera == null) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                mCamera = Camera.open();
                if (mCamera != null) {
                    try {
                        mCamera.setPreviewDisplay(mSurfaceHolder);
                        Camera.Parameters parameters = mCamera.getParameters();
                        if (parameters.getSupportedFocusModes()
                                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        }
                        // Sorts supported picture sizes by pixel area in ascending order and takes
                        // the element at size/2. With five sizes this is index 2; with four it is
                        // index 2, the larger of the two middle sizes.
                        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
                        Collections.sort(pictureSizes, new Comparator<Camera.Size>() {
                            @Override
                            public int compare(Camera.Size lhs, Camera.Size rhs) {
                                return lhs.width * lhs.height - rhs.width * rhs.height;
                            }
                        });
                        Camera.Size pictureSize = pictureSizes.get(pictureSizes.size()/2);
                        parameters.setPictureSize(pictureSize.width, pictureSize.height);
                        // The same middle-by-area rule is applied to the preview sizes.
                        pictureSizes = parameters.getSupportedPreviewSizes();
                        Collections.sort(pictureSizes, new Comparator<Camera.Size>() {
                            @Override
                            public int compare(Camera.Size lhs, Camera.Size rhs) {
                                return lhs.width * lhs.height - rhs.width * rhs.height;
                            }
                        });
                        pictureSize = pictureSizes.get(pictureSizes.size()/2);
                        parameters.setPreviewSize(pictureSize.width, pictureSize.height);
                        mCamera.setParameters(parameters);
                        // The size is read back after `setParameters`, so the aspect ratio
                        // reflects what the camera actually accepted.
                        Camera.Size size = mCamera.getParameters().getPreviewSize();
                        float aspect = (float) size.width / size.height;

                        int previewSurfaceWidth = svPreview.getWidth();
                        int previewSurfaceHeight = svPreview.getHeight();

                        ViewGroup.LayoutParams lp = svPreview.getLayoutParams();

                        // здесь корректируем размер отображаемого preview, чтобы не было искажений

                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            // портретный вид
                            mCamera.setDisplayOrientation(90);
                            // позволяет установить размер preview
                            lp.height = previewSurfaceHeight;
                            // In portrait the sensor image is turned 90 degrees, so the width is
                            // the height divided by the aspect ratio. For example, a 1280x720
                            // preview (aspect 1.78) on a 1600-pixel-high surface gives a width of
                            // 900.
                            lp.width = (int) (previewSurfaceHeight / aspect);
                        } else {
                            // ландшафтный
                            mCamera.setDisplayOrientation(0);
                            // позволяет установить размер preview
                            lp.width = previewSurfaceWidth;
                            // In landscape the view keeps the full surface width, and the height
                            // follows the aspect ratio.
                            lp.height = (int) (previewSurfaceWidth / aspect);
                        }

                        svPreview.setLayoutParams(lp);
                        mCamera.startPreview();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else requestPermission();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // All three requested permissions must be granted. Any denial, or a result with a
            // different length, shows a message and closes the screen.
            if (grantResults.length == 3
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else {
                Toast.makeText(this, "Приложению необходим доступ к камере и локации", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copy the reading and swap the Y and Z axes.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Both branches copy three values into the stored arrays and then exchange indices 1
            // and 2.
            System.arraycopy(event.values, 0, mAccelerometerReading,
                    0, mAccelerometerReading.length);
            float tmp = mAccelerometerReading[1];
            mAccelerometerReading[1] = mAccelerometerReading[2];
            mAccelerometerReading[2] = tmp;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mMagnetometerReading,
                    0, mMagnetometerReading.length);
            float tmp = mMagnetometerReading[1];
            mMagnetometerReading[1] = mMagnetometerReading[2];
            mMagnetometerReading[2] = tmp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Set by the shutter tap. The autofocus callback takes a picture only while this is true, and
     * a finished save or a failed overlay or save clears it.
     */
    boolean mNeedShot = false;
    /**
     * The focus result is ignored: the shot is taken whether or not focus succeeded, as long as a
     * shutter tap is pending.
     */
    @Override
    public void onAutoFocus(boolean b, Camera camera) {
        Log.d(LOG_TAG, "onAutoFocus");
        if (mNeedShot)
            makePhoto();
    }

    /**
     * Captures one photo. The overlay lines are collected before capture so they describe the
     * moment of the tap. The captured image is rotated by `mRotate`, captioned by `addInfo` and
     * saved by `saveFile`, both on an IO thread. After a successful save, the mail text and
     * attachment go to `sendMail`. The progress dialog is non-cancellable.
     */
    private void makePhoto() {
        // Disabled so a second tap cannot start another shot while this one is processed.
        // Completion and error of the save, and an error of the overlay, re-enable it.
        ivShot.setEnabled(false);
        final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, null, null, false, false);
        final List<String> listInfo = new ArrayList<>();
        if (mSettingsModels.get(4).getChecked())
            listInfo.add(sdfMail.format(new Date()) + " UTC");
        // Chooses the location for the map links by the same rule as `getCoordinates`: a GPS fix
        // under 30 s, otherwise the fused last location. It stays null when permission is missing.
        Location location = null;
        if (checkLocationPermission()) {
            if (mCurLocation != null && (new Date()).getTime() - mCurLocation.getTime() < 30000) {
                location = mCurLocation;
            } else if (mGoogleApiClient.isConnected()) location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        // Lines are collected in the same order as the live overlay: time, coordinates, azimuth.
        listInfo.addAll(getCoordinates());
        listInfo.add(String.format("Азимут: %d\u00b0", getAzimuth()));
        for (String s: listInfo)
            Log.d(LOG_TAG, "inFile:" + s);
        final Location finalLocation = location;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, final Camera camera) {
                // Preview stays stopped until saving finishes or fails, or the overlay fails; each
                // of these paths restarts it in its observer.
                camera.stopPreview();
                camera.lock();
                // Decodes the captured bytes, then builds a rotated copy through the matrix. At 0
                // degrees the copy keeps the original orientation.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                matrix.postRotate(mRotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                addInfo(bitmap, listInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Bitmap>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                dialog.cancel();
                                ivShot.setEnabled(true);
                                camera.startPreview();
                                mNeedShot = false;
                            }

                            @Override
                            public void onNext(Bitmap b) {
                                saveFile(b).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<File>() {
                                            @Override
                                            public void onCompleted() {
                                                // Runs after `onNext`, because `saveFile` emits the
                                                // file before completing, so the share chooser is
                                                // already started when the dialog closes and the
                                                // preview restarts.
                                                dialog.cancel();
                                                ivShot.setEnabled(true);
                                                camera.startPreview();
                                                mNeedShot = false;
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                dialog.cancel();
                                                ivShot.setEnabled(true);
                                                camera.startPreview();
                                                mNeedShot = false;
                                            }

                                            @Override
                                            public void onNext(File file) {
                                                // Each link is inserted at index 0, so the second
                                                // one added ends up first in the mail text, above
                                                // the overlay lines. Commas are replaced by dots in
                                                // case the numbers use a decimal comma.
                                                if (finalLocation != null) {
                                                    listInfo.add(0,
                                                            String.format("https://yandex.ru/maps?ll=%s,%s&pt=%s,%s&z=10",
                                                                    String.valueOf(finalLocation.getLongitude()).replace(',', '.'),
                                                                    String.valueOf(finalLocation.getLatitude()).replace(',', '.'),
                                                                    String.valueOf(finalLocation.getLongitude()).replace(',', '.'),
                                                                    String.valueOf(finalLocation.getLatitude()).replace(',', '.')));
                                                    listInfo.add(0,
                                                            String.format("https://google.ru/maps/place/%s,%s/%s,%s,10z",
                                                                    String.valueOf(finalLocation.getLatitude()).replace(',', '.'),
                                                                    String.valueOf(finalLocation.getLongitude()).replace(',', '.'),
                                                                    String.valueOf(finalLocation.getLatitude()).replace(',', '.'),
                                                                    String.valueOf(finalLocation.getLongitude()).replace(',', '.')));

                                                }
                                                // Appends settings entries 0 to 2, each as "hint:
                                                // value", but only those that are checked.
                                                for (int i = 0; i < 3; i++) {
                                                    SettingsModel item = mSettingsModels.get(i);
                                                    if (item.getChecked())
                                                        listInfo.add(String.format("%s: %s", item.getHint(), item.getValue()));
                                                }
                                                for (String s: listInfo)
                                                    Log.d(LOG_TAG, "inMail:" + s);
                                                sendMail(listInfo, file);
                                            }
                                        });
                            }
                        });
            }
        });

    }

    /**
     * A shutter tap sets the pending-shot flag; `onAutoFocus` then takes the picture. Cameras
     * without auto focus mode capture at once. Taps are ignored while no camera is open.
     */
    @OnClick({R.id.ivShot, R.id.ivPref})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivShot:
                if (mCamera != null) {
                    mNeedShot = true;
                    if (mCamera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
                    mCamera.autoFocus(this);
                    else makePhoto();
                }
                break;
            case R.id.ivPref:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    /**
     * Draws each line in red onto a mutable ARGB copy and emits that copy once; no completion is
     * sent, so the caller acts only in `onNext`.
     */
    public Observable<Bitmap> addInfo(final Bitmap bitmap, final List<String> info) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(mutableBitmap);
                Paint paint = new Paint();
                // The line height is 1/30 of the image height, and the text size is 90% of it.
                // Line i has its baseline at height times (i+1) and starts one line height from
                // the left. For example, a 3000-pixel-high image gives 100-pixel lines at y = 100,
                // 200 and so on, so about 30 lines fit.
                float size = canvas.getHeight() / 30f;
                paint.setTextSize(size * 0.9f);
                paint.setColor(Color.parseColor("#ff0000"));
                for (int i = 0; i < info.size(); i++)
                    canvas.drawText(info.get(i), size, size * (i + 1), paint);
                subscriber.onNext(mutableBitmap);
            }
        });
    }

    /**
     * Encodes the bitmap as PNG, writes it to a new timestamped file, and announces it to the
     * media scanner so galleries list it. It then emits the file and completes; an IOException is
     * sent to `onError` instead.
     */
    public Observable<File> saveFile(final Bitmap bitmap) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    Date date = new Date();
                    File file = getFile(sdfFile.format(date));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(byteArray);
                    } finally {
                        fos.close();
                    }
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Starts a share chooser with a fixed recipient plus the settings address (entry 3) when it is
     * checked. The subject is fixed, the body is the lines joined by newlines, and the saved PNG
     * is attached through a content URI. The second `setType` replaces the first, so the intent is
     * sent as image/png.
     */
    final void sendMail(List<String> listInfo, File filePath)
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("plain/text");

        List<String> emails = new ArrayList<>();
        emails.add("reports@mail.example ");
        // The value of entry 3 is added as given, with no format check.
        if (mSettingsModels.get(3).getChecked()) {
            emails.add(mSettingsModels.get(3).getValue());
        }
        // Поместим в поле «кому» основной адрес и, если включён, адрес из настроек
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails.toArray(new String[emails.size()]));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Ангел съёмка");
        // "Тело" письма
        StringBuilder builder = new StringBuilder();
        for (String s: listInfo)
            builder.append(s + '\n');
        // Each line, including the last, ends with a newline.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, builder.toString());

        // Вложение
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainActivity.this, "com.sytafen.angelcamera.provider", filePath));

        // Укажем тип файла вложения
        emailIntent.setType("image/png");

        //Запуск намерения
        startActivity(Intent.createChooser(emailIntent, "Отправить через..."));
    }

    /**
     * List adapter that shows each ResolveInfo as its activity icon and label in the platform's
     * icon-and-text row layout. It reuses recycled rows when given one.
     */
    public static class ResolvesInfoAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<ResolveInfo> mData;

        public ResolvesInfoAdapter(List<ResolveInfo> data, Context context) {
            mData = data;
            mContext = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The same id, 0, is returned for every position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResolveInfo resolveInfo = (ResolveInfo) this.getItem(position);

            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.activity_list_item, parent, false);
            }
            ImageView icon = convertView.findViewById(android.R.id.icon);
            icon.setImageDrawable(resolveInfo.loadIcon(mContext.getPackageManager()));
            TextView packageName = convertView.findViewById(android.R.id.text1);
            packageName.setText(resolveInfo.activityInfo.loadLabel(mContext.getPackageManager()));

            return convertView;
        }
    }

    /**
     * Computes the preview rotation for the given camera from the current display rotation and the
     * camera's mounting angle. It stores the rotation in `mCameraRotate`, refreshes `mRotate` so
     * later shots use it, and applies it to the open camera. It requires `mCamera` to be non-null.
     */
    void setCameraDisplayOrientation(int cameraId) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // Back camera: (360 - display + mount) % 360. For example, display 0 and mount 90 give
            // 450 % 360 = 90.
            result = 360 - degrees + info.orientation;
        } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: (720 - display - mount) % 360. For example, display 90 and mount 270
            // give 360 % 360 = 0.
            result = 360 - degrees - info.orientation + 360;
        }
        result %= 360;
        mCameraRotate = result;
        mRotate = mCameraRotate + mOrientation * 90;
        mCamera.setDisplayOrientation(result);
    }

    /**
     * Links the preview surface's lifecycle to the camera. Camera release happens in `onPause`, so
     * `surfaceDestroyed` does nothing.
     */
    class HolderCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is stored before `initCamera` runs, because `initCamera` uses it as the
            // preview display.
            mSurfaceHolder = holder;
            initCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // если preview с камеры запущено, то останавливаем его
            if (mCamera != null) {
                mCamera.stopPreview();

                try {
                    // After each surface change, the preview is stopped, re-oriented from camera 0
                    // and restarted. This replaces the fixed 90 or 0 display orientation set in
                    // `initCamera`. Any failure is only printed.
                    setCameraDisplayOrientation(0);
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                    mCamera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
