/*
 * Signs the user in with email and password. A Sign tap asks Singleton for a token; on success it
 * saves an Account holding that token and opens MainActivity. showIfNeed is the check other
 * screens call to send the user here, in a fresh task, when no token is stored. A failed answer
 * with an error code goes through showError; one without a code shows a dialog offering to close
 * or to open the password-restore page. The form is prefilled from the stored account, and the
 * Sign handler compares against that account.
 */
package com.sytafen.angelcamera.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytafen.angelcamera.R;
import com.sytafen.angelcamera.RegistrationActivity;
import com.sytafen.angelcamera.Singleton;
import com.sytafen.angelcamera.entity.Account;
import com.sytafen.angelcamera.entity.GetTokenAnswer;
import com.sytafen.angelcamera.util.DialogUtils;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.etEmail)
    TextInputEditText etEmail;
    @BindView(R.id.etPassword)
    TextInputEditText etPassword;
    /**
     * Shared app state. It is read for the prefill in onCreate and again on each Sign tap.
     */
    Singleton mSingleton = Singleton.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Авторизация");
        // Prefilling both fields from the stored account means an unchanged form matches it
        // exactly, which takes the early-finish branch in onViewClicked.
        etEmail.setText(mSingleton.getAccount().getEmail());
        etPassword.setText(mSingleton.getAccount().getPassword());
    }

    /**
     * TextUtils.isEmpty treats a null token the same as an empty one. In either case this starts
     * LoginActivity in a new, cleared task and returns true, and the caller must then not start
     * its own next screen. With a token present it returns false and does nothing else.
     */
    public static boolean showIfNeed(Context context) {
        if (TextUtils.isEmpty(Singleton.getInstance().getAccount().getToken())) {
            context.startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return true;
        } else {
            return false;
        }
    }

    @OnClick({R.id.btnSign, R.id.btnReg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.btnSign:
            final String email = etEmail.getText().toString();
            final String password = etPassword.getText().toString();
            // No request is sent when either field is empty, or when both fields equal the stored
            // account; the screen just closes. For example, with a@b / 123 stored, typing a@b /
            // 123 finishes at once, while a@b / 124 goes to the server.
            if ((email.isEmpty() || password.isEmpty())
                    || (email.equals(mSingleton.getAccount().getEmail())
                    && password.equals(mSingleton.getAccount().getPassword()))) {
                finish();
            } else {
                // The dialog cannot be canceled by the user, so it stays up until the code cancels
                // it. Both onError and both onNext branches do this.
                final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, false, false);
                // observeOn the main thread delivers the callbacks below where they can touch the
                // dialog, show toasts and start activities directly.
                mSingleton.getToken(email, password)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Response<GetTokenAnswer>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The full exception text is put in a long toast, so the user sees
                                // the raw error.
                                e.printStackTrace();
                                progressDialog.cancel();
                                Toast.makeText(LoginActivity.this, "error:" + e.toString(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(Response<GetTokenAnswer> getTokenAnswerResponse) {
                                // The outcome is decided by the isSuccess flag in the parsed
                                // answer body.
                                if (getTokenAnswerResponse.body().isSuccess()) {
                                    progressDialog.cancel();
                                    // The typed credentials are saved together with the server
                                    // token. That stored token is what later makes showIfNeed
                                    // return false.
                                    mSingleton.saveAccount(new Account(email, password,
                                            getTokenAnswerResponse.body().getToken()));
                                    Toast.makeText(LoginActivity.this,
                                            "Вход выполнен успешно", Toast.LENGTH_SHORT).show();
                                    // MainActivity starts without clearing flags, and this screen
                                    // then finishes so Back does not return to the form.
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    finish();
                                } else {
                                    progressDialog.cancel();
                                    // A non-null error code is turned into a message by showError.
                                    // Only a null code reaches the wrong-credentials dialog.
                                    if (getTokenAnswerResponse.body().getError() != null) {
                                        showError(LoginActivity.this, getTokenAnswerResponse.body().getError());
                                    } else {
                                        DialogUtils.simpleRxDialog(LoginActivity.this, "Неверный логин/пароль", "",
                                                new String[]{
                                                        "Закрыть",
                                                        "Восстановить пароль"
                                                }).subscribe(new Action1<Integer>() {
                                            @Override
                                            public void call(Integer integer) {
                                                // Index 0 finishes the login screen, index 1 opens
                                                // the restore page through ACTION_VIEW, and any
                                                // other value does nothing.
                                                switch (integer) {
                                                case 0:
                                                    finish();
                                                    break;
                                                case 1:
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example/auth/restore_password")));
                                                    break;
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
            break;
        case R.id.btnReg:
            // Registration opens on top of this screen, which stays in the back stack underneath.
            startActivity(new Intent(this, RegistrationActivity.class));
            break;
        }
    }

    /**
     * Shows a server error code as a toast; the registration screen shows its errors the same way.
     */
    public static void showError(Context context, String error) {
        // Codes that are not listed leave text equal to the raw code, so the toast shows the code
        // itself. error must be non-null, because a switch on a null String throws
        // NullPointerException; the caller checks for this before calling.
        String text = error;
        switch (error) {
        case "userNotFound":
            text = context.getString(R.string.userNotFound);
            break;
        case "emailExists":
            text = context.getString(R.string.emailExists);
            break;
        case "badEmailFormat":
            text = context.getString(R.string.badEmailFormat);
            break;
        case "badPassword":
            text = context.getString(R.string.badPassword);
            break;
        case "badUserNameFormat":
            text = context.getString(R.string.badUserNameFormat);
            break;
        case "emailNotConfirmed":
            text = context.getString(R.string.emailNotConfirmed);
            break;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.tvAccount)
    void onClickAccount() {
        // With an empty button array the dialog only shows the info text, and the subscriber
        // ignores whatever value is emitted.
        DialogUtils.simpleRxDialog(this, "", getString(R.string.info), new String[0]).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {

            }
        });
    }

    @OnClick(R.id.tvRestorPassword)
    void onClickRestorePassword() {
        // Opens the password-restore page in whatever app handles ACTION_VIEW for that URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example/auth/restore_password")));
    }
}
