/*
 * Stand-in for ActiveAndroid (not served here): the Application, named in the manifest, that
 * opens the database when the app starts.
 */
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
