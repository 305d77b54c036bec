package com.galberio.ram.booster;

import android.graphics.Typeface;

/**
 * The app's Application class, named in the manifest. It loads the shared font once, before any
 * activity starts.
 */
public class Application extends android.app.Application {
    public static Typeface RobotoRegular;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen reads the font through this static field, which stays null until onCreate
        // has run.
        RobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
    }
}
