/*
 * Shows the guide screen with a "don't show again" checkbox that mirrors the stored showGuide
 * flag. Pressing Next writes the flag back and moves on, to login if no token is stored or to the
 * main screen otherwise.
 */
package com.sytafen.angelcamera.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytafen.angelcamera.R;
import com.sytafen.angelcamera.Singleton;

public class GuideActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cbDontShow)
    CheckBox cbDontShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.guide_title);

        // The checkbox is the inverse of showGuide: checked means the guide will not be shown next
        // time.
        cbDontShow.setChecked(!Singleton.getInstance().showGuide());
    }
    
    @OnClick(R.id.btnNext)
    void onClickNext() {
        Singleton.getInstance().setShowGuide(!cbDontShow.isChecked());
        // showIfNeed starts the login screen itself and returns true when no token is stored. Only
        // when it returns false is MainActivity started here, with the task cleared so Back does
        // not return to the guide.
        if (!LoginActivity.showIfNeed(this)) {
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
