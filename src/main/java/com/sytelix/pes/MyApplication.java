/*
 * Initializes Account Kit with the application context once, when the app process starts.
 */
package com.sytelix.pes;

import android.app.Application;

import com.facebook.accountkit.AccountKit;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AccountKit.initialize(getApplicationContext());
    }
}
