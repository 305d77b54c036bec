package com.galberio.ram.booster;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the device for the start and the tests: installed apps with running services, the PSS of
 * their processes (which Robolectric does not answer) and the available memory.
 */
@Implements(ActivityManager.class)
public class Device extends ShadowActivityManager {
    /**
     * PSS in KB by pid. Static so the static helpers below can fill it; runApps clears it.
     */
    private static final Map<Integer, Integer> pssByPid = new HashMap<>();
    private static final int[] COLOURS = {Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.CYAN};

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // As the real call does, this returns one MemoryInfo per pid, in the same order.
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer pss = pssByPid.get(pids[i]);
            // A pid never given a size reports 0. Only otherPss is set, so the total of the PSS
            // fields equals the given size.
            infos[i].otherPss = pss == null ? 0 : pss;
        }
        return infos;
    }

    /** Each app is "package:label:pssKb"; it is installed and runs one service at pid 1000 + index. */
    public static void runApps(String... apps) {
        // Frames come only as looper time passes, 60 a second as on a phone: otherwise an endless
        // animation draws frame after frame while the clock stands still.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        pssByPid.clear();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < apps.length; i++) {
            // Split on ':', so a package or label must not contain one, and a missing size throws.
            String[] app = apps[i].split(":");
            // Icons cycle through the five colours.
            install(app[0], app[1], COLOURS[i % COLOURS.length]);
            // Pids count from 1000: the third app runs at 1002.
            services.add(service(app[0], 1000 + i, Integer.parseInt(app[2])));
        }
        // Replaces the running services, so runApps() with no apps leaves none running.
        runServices(services);
    }

    public static void install(String packageName, String label, int colour) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is what loadLabel returns, so the label needs no string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context().getPackageManager()).installPackage(info);
        shadowOf(context().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(colour));
    }

    /** A running service of the process, whose PSS the memory query then answers. */
    public static ActivityManager.RunningServiceInfo service(String process, int pid, int pssKb) {
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = process;
        service.pid = pid;
        // Sizes are stored by pid, so services sharing a pid share one size, and the last call
        // wins.
        pssByPid.put(pid, pssKb);
        return service;
    }

    public static void runServices(List<ActivityManager.RunningServiceInfo> services) {
        shadowOf(activityManager()).setServices(services);
    }

    public static void setAvailableMegs(long megs) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Megabytes to bytes: 1536 MB is 1,610,612,736 bytes.
        memoryInfo.availMem = megs * 0x100000L;
        shadowOf(activityManager()).setMemoryInfo(memoryInfo);
    }

    /** Lets looper time pass with as much real time, for the app's worker threads and timers. */
    public static void pass(long millis) throws InterruptedException {
        // Steps of 50 ms, so a time that is not a multiple of 50 is rounded up: pass(120) waits
        // 150 ms.
        for (long passed = 0; passed < millis; passed += 50) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Lets looper time pass while drawing the screen 60 times a second, as a phone's display does:
     * view animations only move, and end, when their view is drawn.
     */
    public static void draw(Activity activity, long millis) {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 16 ms a frame, the delay runApps gives the paused choreographer.
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            // The frame's time, which the window sets before it draws and animations read.
            ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime",
                    SystemClock.uptimeMillis());
            screen.draw(canvas);
        }
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
