/*
 * Shows the about screen. The toolbar Up arrow closes it, and a guide link opens GuideActivity on
 * top of it.
 */
package com.sytafen.angelcamera.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytafen.angelcamera.R;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvGuide)
    TextView tvGuide;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding has to run before setSupportActionBar, because ButterKnife is what fills the
        // toolbar field; called earlier, the toolbar would still be null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.about_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Up simply finishes this activity rather than navigating to a declared parent, so the
        // user returns to whichever screen opened it.
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.tvGuide)
    void onClickGuide() {
        startActivity(new Intent(this, GuideActivity.class));
    }
}
