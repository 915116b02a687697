/*
 * Stores itself in a static field during onCreate, so getInstance returns null until the
 * Application has been created.
 */
package com.mivorio.dev654764.app1046473;

import android.app.Application;

/**
 * The app's Application, named in the manifest. It keeps the running instance for code that has
 * no Context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
