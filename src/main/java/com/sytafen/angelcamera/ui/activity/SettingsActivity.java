/*
 * Shows the account credentials and a list of editable settings. The stored SettingsModel list is
 * copied into mData and displayed through SettingsAdapter. Each row's text field and switch write
 * changes straight into its SettingsModel through the adapter's onClick, and the whole mData list
 * is handed back to Singleton every time the screen pauses. The Up arrow closes the screen; the
 * other links log out, open the about screen or show an info dialog.
 */
package com.sytafen.angelcamera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytafen.angelcamera.R;
import com.sytafen.angelcamera.SettingsModel;
import com.sytafen.angelcamera.Singleton;
import com.sytafen.angelcamera.adapter.SimpleRecyclerAdapter;
import com.sytafen.angelcamera.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    Singleton mSingleton = Singleton.getInstance();
    /**
     * This is the working list given to the adapter. The same list object is saved in onPause, so
     * any edit the adapter makes to its items is included in what gets saved.
     */
    List<SettingsModel> mData = new ArrayList<>();
    SettingsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Настройки");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etEmail.setText(mSingleton.getAccount().getEmail());
        etPassword.setText(mSingleton.getAccount().getPassword());

        rvList.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list lets its parent layout handle scrolling instead of
        // scrolling separately.
        rvList.setNestedScrollingEnabled(false);
        mData.addAll(mSingleton.getSettingsModels());
        mAdapter = new SettingsAdapter(this, mData);
        rvList.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.tvReg)
    void onClickReg() {
        // Calls logout on Singleton and closes this screen, so whatever activity lies beneath in
        // the stack is shown next.
        Singleton.getInstance().logout();
        finish();
    }

    @OnClick(R.id.tvAbout)
    void onClickAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    @OnClick(R.id.tvAccount)
    void onClickAccount() {
        DialogUtils.simpleRxDialog(this, "", getString(R.string.info), new String[0]).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause covers leaving by Up, by Back or by another app coming to the front,
        // so row edits are stored each time the screen loses focus.
        mSingleton.saveSettingsModels(mData);
    }

    /**
     * Turns each SettingsModel into a row with an optional text field and an optional switch.
     * Edits flow back into the same model objects through onClick.
     */
    public static class SettingsAdapter extends SimpleRecyclerAdapter<SettingsAdapter.ViewHolder, SettingsModel> {

        public SettingsAdapter(Context context, List<SettingsModel> items) {
            super(context, items);
        }

        @Override
        public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_settings, parent, false));
        }

        @Override
        public void onClick(View view, ViewHolder holder, SettingsModel item, int position) {
            switch (view.getId()) {
            case R.id.et:
                item.setValue(holder.et.getText().toString());
                break;
            case R.id.sch:
                if (item.getChecked() != null) item.setChecked(holder.sch.isChecked());
                break;
            }
        }

        @Override
        public void onBindViewHolder(SettingsModel item, ViewHolder holder) {
            holder.til.setHint(item.getHint());
            // A null value marks a row without editable text, so its field is disabled.
            if (item.getValue() == null) {
                holder.et.setEnabled(false);
            } else {
                holder.et.setEnabled(true);
                // setText fires the text watcher set in ViewHolder, which writes the same text
                // back into this item.
                holder.et.setText(item.getValue());
            }
            if (item.getChecked() == null) {
                // INVISIBLE rather than GONE keeps the switch's space in the layout, so rows with
                // and without a switch stay aligned.
                holder.sch.setVisibility(View.INVISIBLE);
            } else {
                holder.sch.setVisibility(View.VISIBLE);
                // setChecked fires the checked-change listener when the state flips, writing the
                // same state back into the item.
                holder.sch.setChecked(item.getChecked());
            }
        }

        class ViewHolder extends SimpleRecyclerAdapter.ViewHolder {

            @BindView(R.id.et)
            EditText et;
            @BindView(R.id.sch)
            SwitchCompat sch;
            @BindView(R.id.til)
            TextInputLayout til;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Every edit is passed to getDefaultOnClickListener with et as the view, so the
                // adapter's onClick copies the whole current text into the bound item.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        getDefaultOnClickListener().onClick(et);
                    }
                });
                // Switch changes take the same path as text edits, with the switch as the view so
                // onClick can tell it apart by id.
                sch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        getDefaultOnClickListener().onClick(buttonView);
                    }
                });
            }
        }
    }


}
