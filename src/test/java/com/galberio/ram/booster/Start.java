/*
 * Runs the app screen by screen in Robolectric. Each screen's activity comes from the intent that
 * the previous screen started, so the run ends at the first screen that starts nothing within the
 * wait. Device is set up from system properties before anything launches.
 */
package com.galberio.ram.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on a Robolectric device (not a test: run it as the README says). The running
 * apps come from -Dapps="package:label:pssKb,..."; it opens each screen that is started in turn,
 * prints its name and texts, and saves a picture of it as target/screen-N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Device.runApps(System.getProperty("apps",
                "com.example.mail:Mail:52400,com.example.maps:Maps:87300,com.example.music:Music:31200").split(","));
        Device.setAvailableMegs(Long.parseLong(System.getProperty("freeMegs", "1536")));
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // When the package has no launch activity this is null, the loop never runs, and nothing
        // is printed or saved.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        for (int screen = 1; next != null; screen++) {
            // asSubclass throws ClassCastException if the started component is not an Activity;
            // setup() takes it to the resumed state.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Cleared so the loop ends unless this screen starts another activity during the wait
            // below.
            next = null;
            // At most 40 steps of 250 ms, which is 10000 ms, stopping at the first started
            // activity.
            for (int waited = 0; waited < 10000 && next == null; waited += 250) {
                Device.pass(250);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Shown after the wait, so the texts and picture include what changed while time
            // passed.
            show(screen, activity);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the decor to the full display size, so it matches the bitmap drawn
        // below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or this throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + "-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // Hidden or empty TextViews print nothing, and a hidden group's children fail isShown too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
