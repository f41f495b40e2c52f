/*
 * Initializes Realm and then the Singleton once, when the application process starts; the
 * Singleton constructor opens a Realm and so needs Realm.init first.
 */
package com.sytafen.angelcamera;

import android.app.Application;

import io.realm.Realm;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Singleton.init(this.getApplicationContext());
    }
}
