/*
 * Registers a new user from the name, e-mail and password fields. onCreate inflates the layout,
 * binds the toolbar, the three fields and the btnReg click through ButterKnife, and sets the
 * toolbar as the action bar. A tap sends the field values through the shared Singleton's
 * registerUser and moves the result to the main thread. Success shows a toast and finishes the
 * screen; a failure answer passes the server's error code to LoginActivity.showError. A progress
 * dialog covers the screen from the tap until onNext or onError runs.
 */
package com.sytafen.angelcamera;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytafen.angelcamera.entity.RegisterUserAnswer;
import com.sytafen.angelcamera.ui.activity.LoginActivity;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers a tracker user from name, e-mail and password and shows the server's answer. Back on
 * the login screen the new user signs in.
 */
public class RegistrationActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.etName)
    TextInputEditText etName;
    @BindView(R.id.etEmail)
    TextInputEditText etEmail;
    @BindView(R.id.etPassword)
    TextInputEditText etPassword;
    /**
     * Fetched once when the activity is constructed; every registration goes through this shared
     * instance.
     */
    Singleton mSingleton = Singleton.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Must follow setContentView, because binding looks the views up by id in the inflated
        // layout and throws if any is missing.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Comes after setSupportActionBar, so the action bar returned here is the bound toolbar.
        getSupportActionBar().setTitle("Регистрация");
    }

    @OnClick(R.id.btnReg)
    void onClickReg() {
        // The final false makes the dialog non-cancelable, so back cannot dismiss it; only the
        // cancel calls in onError and onNext remove it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, false, false);
        // The fields are read at tap time and passed as name, e-mail, password, the order
        // registerUser takes them.
        mSingleton.registerUser(etName.getText().toString(), etEmail.getText().toString(), etPassword.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<RegisterUserAnswer>>() {
                    // Left empty because onNext already closes the dialog and handles the answer.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        progressDialog.cancel();
                        // The toast shows "error:" followed by the exception's toString, for
                        // example a network failure.
                        Toast.makeText(RegistrationActivity.this, "error:" + e.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Response<RegisterUserAnswer> response) {
                        progressDialog.cancel();
                        if (response.body().isSuccess()) {
                            Toast.makeText(RegistrationActivity.this,
                                    "Регистрация выполнена успешно", Toast.LENGTH_LONG).show();
                            // Closing the screen returns the user to the activity below it in the
                            // back stack.
                            finish();
                        } else {
                            // The screen stays open, so the user can correct the fields and tap
                            // again.
                            LoginActivity.showError(RegistrationActivity.this, response.body().getError());
                        }
                    }
                });
    }
}
