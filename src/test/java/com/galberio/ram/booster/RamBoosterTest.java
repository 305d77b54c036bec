/*
 * Robolectric tests of the RamBooster main screen: the RAM figures and app rows, toggling rows by
 * touch, the boost confirmation and kill, Done leading to IntroActivity, Exit, and the back-press
 * rating prompt whose result is kept in the RamBoosterUM preferences. setUp resets every static
 * the screen reads and fixes the available memory. scanned fills the list the way the splash
 * would, open builds the screen and lets its first second pass, and tap and row reach rows by
 * position. Tests check the shadows' records of dialogs, toasts, started intents and killed
 * packages.
 */
package com.galberio.ram.booster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class RamBoosterTest {
    /**
     * Kept in a field so tearDown can destroy the screen the test opened.
     */
    private ActivityController<RamBooster> controller;
    private RamBooster activity;

    @Before
    public void setUp() {
        Device.runApps();
        // Fixing available memory at 1536 MB makes the free figure independent of the host
        // machine.
        Device.setAvailableMegs(1536);
        // These statics otherwise keep whatever an earlier test left in them.
        LoadingActivity.runningList.clear();
        LoadingActivity.ramUsedByApps = 0;
        RamBooster.removedRunningList.clear();
        Utils.isBoosted = false;
    }

    @After
    public void tearDown() {
        // Null when a test never called open.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Fills the list as the splash's scan does: each app selected, sized by its PSS in KB. */
    private void scanned(String... titlesAndSizes) {
        // Arguments come in title and size pairs; an odd count throws on the missing size. For
        // example, "Mail", "52400" gives package com.example.mail with a size of 52400 KB.
        for (int i = 0; i < titlesAndSizes.length; i += 2) {
            App app = new App();
            app.setTitle(titlesAndSizes[i]);
            app.setPackageName("com.example." + titlesAndSizes[i].toLowerCase());
            app.setSize(Integer.parseInt(titlesAndSizes[i + 1]));
            app.setSelected(true);
            LoadingActivity.runningList.add(app);
            // Keeps the total equal to the sum of the sizes, e.g. 52400 + 900 + 1048576 = 1101876
            // KB.
            LoadingActivity.ramUsedByApps += app.getSize();
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(RamBooster.class).setup();
        activity = controller.get();
        // At 1 s the screen reads the memory, before its counters start ticking on a timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The position indexes the children of the list's first child, so only rows that are laid out
     * can be reached.
     */
    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.runningList);
        return ((ViewGroup) list.getChildAt(0)).getChildAt(position);
    }

    /**
     * Sends a down and an up 20 ms apart at x 10, at the row's vertical middle less the list's
     * scroll, then idles so the click the touch posts is handled.
     */
    private void tap(int position) {
        RecyclerView list = activity.findViewById(R.id.runningList);
        View row = row(position);
        float y = row.getTop() + row.getHeight() / 2f - list.getScrollY();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The first line of /proc/meminfo is the total in kB. Token 1 is the number, and dividing by
     * 1024 gives MB. The assertions hold only if the screen's total equals this value.
     */
    private static long totalMegs() throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            return Long.parseLong(reader.readLine().split("\\s+")[1]) / 1024;
        }
    }

    @Test
    public void mainScreenShowsRamFiguresAndARowPerApp() throws Exception {
        // Used RAM at 50.5% of the total: the gauge rounds it to 51.
        long total = totalMegs();
        // For example, a total of 16000 MB gives 8080 used, which is 50.5%; ceil keeps used at or
        // above that share.
        long used = (long) Math.ceil(total * 0.505);
        Device.setAvailableMegs(total - used);
        scanned("Mail", "52400", "Clock", "900", "Game", "1048576");
        open();

        assertEquals(String.valueOf(used), text(R.id.ram_used));
        assertEquals(String.valueOf(total - used), text(R.id.ram_free));
        assertEquals(Math.round(100.0 * used / total), activity.ramPercentage);
        assertEquals("3", text(R.id.running_apps_count));
        // 1101876 KB divided by 1048576 is 1.05, shown as 1 GB. Rows show 52400 KB as 51 MB and
        // 900 KB as is, so units step by 1024 and truncate.
        assertEquals("1 GB can save", text(R.id.ram_used_by_apps));
        String[] sizes = {"51 MB", "900 KB", "1 GB"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(LoadingActivity.runningList.get(i).getTitle(),
                    ((TextView) row(i).findViewById(R.id.app_title)).getText().toString());
            assertEquals(sizes[i], ((TextView) row(i).findViewById(R.id.app_size)).getText().toString());
            assertTrue(((CheckBox) row(i).findViewById(R.id.check_box)).isChecked());
        }
    }

    @Test
    public void boostKillsTheSelectedAppsAndSummarises() throws Exception {
        scanned("Mail", "52400", "Maps", "87300", "Music", "31200");
        open();
        // Tapping Maps deselects it in both the model and its check box.
        tap(1);
        assertFalse(LoadingActivity.runningList.get(1).isSelected());
        assertFalse(((CheckBox) row(1).findViewById(R.id.check_box)).isChecked());

        activity.findViewById(R.id.btn_boost_now).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Mail and Music remain selected: 52400 + 31200 = 83600 KB, which is 81.6 MB, shown
        // truncated as 81.
        assertEquals("Processes killed: 2", ((TextView) confirm.findViewById(R.id.processText)).getText().toString());
        assertEquals("Memory cleaned: 81 MB", ((TextView) confirm.findViewById(R.id.memoryText)).getText().toString());
        confirm.findViewById(R.id.confirmBtn).performClick();
        assertFalse(confirm.isShowing());

        // Runs the boost's timers and worker threads, then draws for 15 s so its animations run to
        // their end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        Device.pass(1000);
        Device.draw(activity, 15000);
        // The shadow keeps only the last package killed; Music is the later of the two selected
        // apps.
        assertEquals("com.example.music", shadowOf(Device.activityManager()).getBackgroundPackage());
        // Only the deselected Maps is left in the list.
        assertEquals(1, LoadingActivity.runningList.size());
        assertEquals("Maps", LoadingActivity.runningList.get(0).getTitle());
        assertEquals("Processes killed: 2", text(R.id.killingMsg));
        assertEquals("Memory cleaned: 81 MB", text(R.id.memoryCleanedMsg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BottomLay).getVisibility());

        activity.findViewById(R.id.doneButton).performClick();
        Intent tips = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), tips.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tips).setup().get();
        // Done set Utils.isBoosted, so the tips screen shows the boosted line.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.boostedText).getVisibility());
    }

    @Test
    public void boostNowWithoutASelectionOnlyTellsWhy() {
        scanned("Mail", "52400");
        open();
        activity.findViewById(R.id.btn_boost_now).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancelBtn).performClick();
        assertFalse(confirm.isShowing());

        tap(0);
        activity.findViewById(R.id.btn_boost_now).performClick();
        assertEquals("Must Select atleast one app!", ShadowToast.getTextOfLatestToast());
        // Still the cancelled dialog, so no new confirmation opened while nothing was selected.
        assertEquals(confirm, ShadowDialog.getLatestDialog());

        tap(0);
        assertTrue(LoadingActivity.runningList.get(0).isSelected());
        LoadingActivity.runningList.clear();
        // The first screen is destroyed before open builds a second one over the now-empty list.
        controller.destroy();
        open();
        activity.findViewById(R.id.btn_boost_now).performClick();
        assertEquals("All apps are boosted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitClosesTheScreen() {
        open();
        activity.findViewById(R.id.exitButton).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A back press that is due to prompt makes the RatingDialog the latest dialog.
     */
    private RatingDialog backToRating() {
        activity.onBackPressed();
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        return rating;
    }

    private String rated() {
        // The default "0" means the user has not rated, and also covers a key that was never
        // written.
        return activity.getSharedPreferences("RamBoosterUM", Context.MODE_PRIVATE).getString("isRated", "0");
    }

    @Test
    public void backOffersTheRatingOnTheFirstOfEachFourPressesElsePressTwiceToExit() throws Exception {
        open();
        backToRating().dismiss();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2.5 s the second-press window has lapsed, so the third press only starts it again
        // and the fourth, inside it, finishes the screen.
        Device.pass(2500);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The fifth press begins the next round of four and prompts again; Maybe later leaves
        // isRated unset.
        backToRating().findViewById(R.id.maybeLaterButton).performClick();
        assertEquals("0", rated());
    }

    @Test
    public void ratingAtTheThresholdOpensTheStoreAndEndsThePrompts() {
        open();
        RatingDialog rating = backToRating();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(3);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.galberio.ram.booster", store.getDataString());
        assertFalse(rating.isShowing());
        assertEquals("1", rated());

        // After rating, four more presses open no new dialog; the latest is still the old one.
        for (int press = 0; press < 4; press++) {
            activity.onBackPressed();
        }
        assertEquals(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingBelowTheThresholdAsksForFeedbackAndThanks() {
        open();
        RatingDialog rating = backToRating();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, rating.findViewById(R.id.feedbackLay).getVisibility());
        ((TextView) rating.findViewById(R.id.feedbackText)).setText("Slow to open");
        rating.findViewById(R.id.submitButton).performClick();
        assertEquals("Thanks for your suggestions!", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isShowing());
        assertEquals("1", rated());
    }
}
