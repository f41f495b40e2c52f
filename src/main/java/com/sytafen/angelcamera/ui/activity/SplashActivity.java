/*
 * Shows a splash screen with an OK button on first launch and skips itself on later launches.
 * Either way the splash is marked accepted, and the app then goes to the guide or to the main
 * screen depending on the showGuide flag.
 */
package com.sytafen.angelcamera.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytafen.angelcamera.R;
import com.sytafen.angelcamera.Singleton;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // On a repeat start the OK handler runs immediately and the splash finishes without
        // waiting for a tap.
        if (!Singleton.getInstance().isFirstStart()) {
            onClickOk();
            finish();
        }
    }

    @OnClick(R.id.btnOk)
    public void onClickOk() {
        Singleton.getInstance().splashAccepted();
        if (!Singleton.getInstance().showGuide()) {
            // Both targets start in a new, cleared task, so Back from them leaves the app instead
            // of returning here.
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            startActivity(new Intent(this, GuideActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
