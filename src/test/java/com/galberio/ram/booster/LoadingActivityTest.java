/*
 * Robolectric tests of the LoadingActivity splash screen, run against the Device shadow, which
 * fakes the installed packages, the running services and the PSS of each pid. The first test feeds
 * the scan a duplicate service, the booster's own package, a package that is not installed and a
 * service with no pid. It then polls until the splash starts its next activity and checks the list
 * the scan left in LoadingActivity's statics. The second test leaves the splash mid-scan and
 * checks that nothing starts later. Both use Device.pass, which moves real time and looper time
 * together so the scan's worker threads and timers can finish.
 */
package com.galberio.ram.booster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class LoadingActivityTest {

    @Test
    public void splashListsEachInstalledRunningAppOnceWithItsSizeThenOpensTheMainScreen() throws Exception {
        // Called with no apps, this clears the PSS map, pauses frames and leaves no services, so
        // the test installs its own two packages.
        Device.runApps();
        Device.install("com.example.mail", "Mail", Color.RED);
        Device.install("com.example.music", "Music", Color.BLUE);
        // A service with no pid has no process: its uid, here also another process's pid, is
        // not sized.
        ActivityManager.RunningServiceInfo music = Device.service("com.example.music", 10057, 31200);
        music.uid = music.pid;
        music.pid = 0;
        // Five services go in. The expected list has only Mail and Music, so the scan drops the
        // repeat of Mail's process, the booster's own package and the package that is not
        // installed.
        Device.runServices(Arrays.asList(
                Device.service("com.example.mail", 1001, 52400),
                Device.service("com.example.mail", 1001, 52400),
                Device.service("com.galberio.ram.booster", 1002, 9000),
                Device.service("com.example.unknown", 1003, 7000),
                music));

        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity splash = controller.get();
        Intent next = null;
        // Polls for at most 15 s in 250 ms steps, which is 60 rounds. If nothing starts, next
        // stays null and the class-name check throws.
        for (int waited = 0; waited < 15000 && next == null; waited += 250) {
            Device.pass(250);
            next = shadowOf(splash).getNextStartedActivity();
        }

        assertEquals(RamBooster.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(2, LoadingActivity.runningList.size());
        App mail = LoadingActivity.runningList.get(0);
        App musicApp = LoadingActivity.runningList.get(1);
        assertEquals("com.example.mail", mail.getPackageName());
        assertEquals("Mail", mail.getTitle());
        assertEquals(52400, mail.getSize());
        assertTrue(mail.isSelected());
        assertEquals("Music", musicApp.getTitle());
        // Music's size stays 0 even though 31200 is registered under 10057.
        assertEquals(0, musicApp.getSize());
        // The total is 52400, not 104800, so the repeated Mail service is counted once and Music's
        // zero adds nothing.
        assertEquals(52400, LoadingActivity.ramUsedByApps, 0);

        // The finished splash, once destroyed, no longer swaps its loading text.
        controller.pause().stop().destroy();
        TextView loadingText = splash.findViewById(R.id.loadingText);
        // Blanking the text first means any swap still pending after destroy would show up as
        // non-empty text.
        loadingText.setText("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", loadingText.getText().toString());
    }

    @Test
    public void splashLeftWithBackDuringTheScanOpensNoMainScreen() throws Exception {
        Device.runApps("com.example.mail:Mail:52400");
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Back is pressed 2.5 s into the scan, while it is still running.
        Device.pass(2500);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        // The scan would have ended by now, about 4.7 s after it began.
        Device.pass(7000);
        // Seven more seconds pass, well past the scan's end, and still no main screen is started.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
