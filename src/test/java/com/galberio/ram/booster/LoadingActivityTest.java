package com.galberio.ram.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class LoadingActivityTest {

    @Test
    public void splashListsEachInstalledRunningAppOnceWithItsSizeThenOpensTheMainScreen() throws Exception {
        Device.runApps();
        Device.install("com.example.mail", "Mail", Color.RED);
        Device.install("com.example.music", "Music", Color.BLUE);
        // A service that runs with no pid of its own is sized by its uid.
        ActivityManager.RunningServiceInfo music = Device.service("com.example.music", 10057, 31200);
        music.uid = music.pid;
        music.pid = 0;
        Device.runServices(Arrays.asList(
                Device.service("com.example.mail", 1001, 52400),
                Device.service("com.example.mail", 1001, 52400),
                Device.service("com.galberio.ram.booster", 1002, 9000),
                Device.service("com.example.unknown", 1003, 7000),
                music));

        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = null;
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
        assertEquals(31200, musicApp.getSize());
        assertEquals(52400 + 31200, LoadingActivity.ramUsedByApps, 0);
    }
}
