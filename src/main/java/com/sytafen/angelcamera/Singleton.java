/*
 * Holds the app-wide services: a private SharedPreferences file for flags and the logged-in
 * account, a Gson instance, a Retrofit client for the tracker API, and a Realm holding
 * SettingsModel rows. App.onCreate builds the one instance through init after Realm.init, and
 * getInstance returns null before that. The constructor sets the default Realm configuration,
 * opens it and seeds the default settings rows. Network calls return Rx observables that log the
 * answer and pass it on unchanged, while settings and account are read and written synchronously.
 */
package com.sytafen.angelcamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sytafen.angelcamera.api.RetrofitService;
import com.sytafen.angelcamera.entity.Account;
import com.sytafen.angelcamera.entity.GetTokenAnswer;
import com.sytafen.angelcamera.entity.GetTokenModel;
import com.sytafen.angelcamera.entity.RegisterUserAnswer;
import com.sytafen.angelcamera.entity.RegisterUserModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.rx.RealmObservableFactory;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Singleton {
    public static final String PREF_ACCOUNT = "pref_account";
    public static final String PREF_SHOW_GUIDE = "param_show_guide";
    public static final String PREF_SHOW_SPLASH = "param_show_splash";
    private static final String LOG_TAG = "Singleton";
    private static final String PREF_FILENAME = "pref_filename";
    /**
     * Static, but reassigned each time the constructor runs.
     */
    private static SharedPreferences mSharedPreferences;
    private static Singleton ourInstance = null;
    private static Context mContext = null;
    RetrofitService mRetrofitService;
    private Gson mGson;
    private Realm mRealm;

    public Gson getGson() {
        return mGson;
    }

    /**
     * Replaces any earlier instance; it must run after Realm.init because the constructor opens a
     * Realm.
     */
    static void init(Context context) {
        ourInstance = new Singleton(context);
    }

    public static Singleton getInstance() {
        return ourInstance;
    }

    private Singleton(Context context) {
        this.mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);

        mGson = new GsonBuilder().create();
        // Retrofit observables from this service subscribe on the io scheduler by default, so
        // requests are off the subscribing thread. The angelcamera.tracker.url system property
        // points the app at another tracker server.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("angelcamera.tracker.url", "https://tracker.example/api/angel-camera/"))
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        mRetrofitService = retrofit.create(RetrofitService.class);

        // Create the Realm configuration
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .rxFactory(new RealmObservableFactory())
                .deleteRealmIfMigrationNeeded()
                .name("RealmDB")
                .build();
        // Every later Realm.getDefaultInstance uses this "RealmDB" configuration; with
        // deleteRealmIfMigrationNeeded a schema change wipes the stored settings, and the empty
        // table then triggers the seeding below.
        Realm.setDefaultConfiguration(realmConfig);
        mRealm = Realm.getDefaultInstance();

        // Seeding runs only when fewer than four rows exist; it then writes all five defaults by
        // id, and copyToRealmOrUpdate overwrites any rows already stored under ids 0 to 4, user
        // values included. For example, with three stored rows, all five are rewritten.
        if (mRealm.where(SettingsModel.class).findAll().size() < 4) {
            mRealm.executeTransaction(new Realm.Transaction() {
                                          @Override
                                          public void execute(Realm realm) {
                                              realm.copyToRealmOrUpdate(new SettingsModel(0, "tel", "", "Номер телефона", false));
                                              realm.copyToRealmOrUpdate(new SettingsModel(1, "reg_num", "", "Регистрационный номер ВС", false));
                                              realm.copyToRealmOrUpdate(new SettingsModel(2, "name", "", "ФИО", false));
                                              realm.copyToRealmOrUpdate(new SettingsModel(3, "email", "", "Email для отправки", false));
                                              realm.copyToRealmOrUpdate(new SettingsModel(4, "timestamp", null, "Дата/время на фото", false));
                                          }
                                      }
            );
        }
    }

    /**
     * True until splashAccepted stores false; the default covers a preference that was never
     * written.
     */
    public boolean isFirstStart() {
        return mSharedPreferences.getBoolean(PREF_SHOW_SPLASH, true);
    }

    public void splashAccepted() {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        mSharedPreferences.edit().putBoolean(PREF_SHOW_SPLASH, false).apply();
    }

    /**
     * Defaults to true when never set; setShowGuide can switch it either way.
     */
    public boolean showGuide() {
        return mSharedPreferences.getBoolean(PREF_SHOW_GUIDE, true);
    }

    public void setShowGuide(boolean show) {
        mSharedPreferences.edit().putBoolean(PREF_SHOW_GUIDE, show).apply();
    }

    /**
     * Emits Retrofit Response wrappers, so a non-2xx reply arrives through onNext with its status
     * code and callers must check it; network failures go to onError. The logging step leaves the
     * emitted value unchanged.
     */
    public Observable<Response<GetTokenAnswer>> getToken(String email, String pass) {
        Log.d(LOG_TAG, "getToken:" + email);
        return mRetrofitService.getToken(new GetTokenModel(email, pass))
                .asObservable()
                .doOnNext(new Action1<Response<GetTokenAnswer>>() {
                    @Override
                    public void call(Response<GetTokenAnswer> getTokenAnswerResponse) {
                        Log.d(LOG_TAG, "getToken answer:" + getTokenAnswerResponse.code());
                    }
                });
    }

    /**
     * Returns detached copies, which can be edited without a transaction. Pass them to
     * saveSettingsModels to persist them. Both use the Realm that init opened, so they run on its
     * thread.
     */
    public List<SettingsModel> getSettingsModels() {
        return mRealm
                .copyFromRealm(mRealm.where(SettingsModel.class)
                        .findAll());
    }

    /**
     * Writes each model by its primary key id, replacing the row with that id or adding a new one;
     * the transaction runs synchronously and is rolled back if the copy throws.
     */
    public void saveSettingsModels(final List<SettingsModel> settingsModels) {
        mRealm.executeTransaction(new Realm.Transaction() {
                                                          @Override
                                                          public void execute(Realm realm) {
                                                              realm.copyToRealmOrUpdate(settingsModels);
                                                          }
                                                      }
        );
    }

    public void saveAccount(Account account) {
        // Stores the account as one JSON string, overwriting any account saved before.
        mSharedPreferences.edit().putString(PREF_ACCOUNT, mGson.toJson(account)).apply();
    }

    /**
     * With no saved account this parses "{}", so callers get an Account with default field values
     * rather than null.
     */
    public Account getAccount() {
        return mGson.fromJson(mSharedPreferences.getString(PREF_ACCOUNT, "{}"), Account.class);
    }

    public void logout() {
        // Removes only the account; the splash and guide flags keep their values.
        mSharedPreferences.edit().remove(PREF_ACCOUNT).apply();
    }

    /**
     * Like getToken, HTTP error replies come through onNext inside the Response.
     */
    public Observable<Response<RegisterUserAnswer>> registerUser(String name, String email, String pass) {
        Log.d(LOG_TAG, "registerUser:" + email);
        return mRetrofitService.registerUser(new RegisterUserModel(email, name, pass))
                .asObservable()
                .doOnNext(new Action1<Response<RegisterUserAnswer>>() {
                    @Override
                    public void call(Response<RegisterUserAnswer> response) {
                        // Serializes the whole Response wrapper with Gson for the log line.
                        Log.d(LOG_TAG, "registerUser answer:" + mGson.toJson(response));
                    }
                });
    }
}
