/*
 * Shows the device's memory use and a list of running apps, and kills the background processes of
 * the apps the user selects. The list comes from LoadingActivity.runningList. onCreate sets up the
 * views and the banner and interstitial ads, selects every listed app, and one second later starts
 * progressWheelAnimation. That method reads memory figures and starts three Timers that step the
 * used, free and percentage displays toward the new values on the UI thread. Confirming
 * BoostAlertDialog starts the rocket animation and a worker thread that kills each selected app's
 * processes, then dismiss drops those apps from the shared list and redraws the figures. When the
 * rocket's last animation ends, afterRocketAnimCompletion reveals the result texts, the buttons
 * and, if loaded, the interstitial.
 */
package com.galberio.ram.booster;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.scottyab.aescrypt.AESCrypt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RamBooster extends AppCompatActivity implements View.OnClickListener {
    /**
     * Free RAM in megabytes, written as a side effect of available(); it is the target of the free
     * counter.
     */
    private long availableMegs;
    private Button exitButton, boostNow, doneButton;
    private Timer timer, ramUsedTimer, ramFreeTimer;
    private RecyclerView runningRecycler;
    private RamBoosterAdapter rAdaptor;
    private LayoutInflater mInflater;
    TextView processTitle, tvRunningAppsCount, tvRamUsedByApps,
            noItemTxt, ramUsed, ramFree;
    private RelativeLayout appLay,
            settingLay, bottomHeader;
    private Handler handler;
    private Animation grow_from_middle, fadeIn, fadeOut, bottomToUp, heatbeatAnim,
            toptoFixposAnim, toMidAnimation, bottomTopAnimation,
            fromMidAnimation, upwordAnim, tickShakeAnim, rotation,
            shakeAnim, topToBottmFog, alphaAnim, TopToBottomDown, pulse;
    /**
     * Total RAM in megabytes, written by getTotalMemory and used as the divisor of the usage
     * percentage.
     */
    private int total_memory;
    /**
     * Used RAM in megabytes, computed as total minus available on each progressWheelAnimation run;
     * it is the target of the used counter.
     */
    private long ramused;
    private RelativeLayout processingAppLay,
            MainLay, tickLay, animationLay;
    TextView pleaseWaitText, killingMsg, memoryCleanedMsg;
    private LinearLayout BootomLay;
    private ImageView appIcon, rewardImage, tickImage, snowImg1, rocketImg, rocketFogImg,
            rocketSmoke,
            appImg1, appImg2, appImg3,
            appImg4;
    AnimationDrawable anim;
    private InterstitialAd interstitialAd;
    private RelativeLayout rocketLay;
    /**
     * Back presses counted within a two-second window; a second press inside the window lets the
     * activity close.
     */
    public int checkBack;
    String memoryCleaned;
    Context context;
    /**
     * The counting runnable picked for the used figure, chosen per run as upRamUsed or downRamUsed
     * depending on whether the new value is above the last settled one.
     */
    private Runnable usedRunner;
    private Runnable freeRunner;

    private com.github.lzyzsd.circleprogress.ArcProgress ram_progress;
    NativeExpressAdView NativeMedium;
    private RelativeLayout adContainer, adContainer1;
    private AdView adview, adview1;

    /**
     * Preferences file holding "isRated" and "session", both read and written only by
     * onBackPressed.
     */
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_booster);
        // Opened before any click can reach onBackPressed, which reads pref without a null check.
        pref = getSharedPreferences("RamBoosterUM", Context.MODE_PRIVATE);

        context = RamBooster.this;
        mInflater = LayoutInflater.from(this);
        handler = new Handler();


        ramUsed = findViewById(R.id.ram_used);
        noItemTxt = findViewById(R.id.noItemTxt);
        noItemTxt.setVisibility(View.GONE);
        processTitle = findViewById(R.id.processTitle);
        settingLay = findViewById(R.id.settingLay);
        bottomHeader = findViewById(R.id.bottomHeader);
        ram_progress = findViewById(R.id.ram_progress);
        ramFree = findViewById(R.id.ram_free);
        rewardImage = findViewById(R.id.rewardImage);
        appIcon = findViewById(R.id.appIcon);
        tickImage = findViewById(R.id.tickImage);
        tvRunningAppsCount = findViewById(R.id.running_apps_count);
        tvRamUsedByApps = findViewById(R.id.ram_used_by_apps);
        appLay = findViewById(R.id.appLay);
        tickLay = findViewById(R.id.tickLay);

        MainLay = findViewById(R.id.mainLay);
        BootomLay = findViewById(R.id.BottomLay);
        animationLay = findViewById(R.id.animation_lay);
        processingAppLay = findViewById(R.id.processingAppLay);
        pleaseWaitText = findViewById(R.id.pleaseWaitText);
        killingMsg = findViewById(R.id.killingMsg);
        memoryCleanedMsg = findViewById(R.id.memoryCleanedMsg);
        // The preview shows the icons of the first four running apps. With fewer than four, get
        // throws on the first missing index and is caught, so the images already set stay and the
        // rest keep their layout defaults.
        try {
            appImg1 = findViewById(R.id.appImg1);
            appImg2 = findViewById(R.id.appImg2);
            appImg3 = findViewById(R.id.appImg3);
            appImg4 = findViewById(R.id.appImg4);

            appImg1.setImageDrawable(LoadingActivity.runningList.get(0).getIcon());
            appImg2.setImageDrawable(LoadingActivity.runningList.get(1).getIcon());
            appImg3.setImageDrawable(LoadingActivity.runningList.get(2).getIcon());
            appImg4.setImageDrawable(LoadingActivity.runningList.get(3).getIcon());
        } catch (Exception e) {
            Log.d("RamBooster", "Set AppLay Images Exception: " + e.getMessage());
        }

        adContainer = findViewById(R.id.Ads);
        adContainer1 = findViewById(R.id.Ads1);
        adview = new AdView(RamBooster.this);
        // The banner container is made visible only once an ad has actually loaded.
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        adview1 = new AdView(RamBooster.this);
        adview1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adview1.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        // Both banners use the same unit ID, decrypted with AESCrypt from two Globals values. If
        // decryption throws, the exception is printed and neither banner is added or loaded.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            String unitId = AESCrypt.decrypt(Globals.pwd, Globals.burlcode);
            adview.setAdSize(AdSize.BANNER);
            adview.setAdUnitId(unitId);
            adContainer.addView(adview);
            adview.loadAd(adRequest);

            AdRequest adRequest1 = new AdRequest.Builder().build();
            adview1.setAdSize(AdSize.BANNER);
            adview1.setAdUnitId(unitId);
            adContainer1.addView(adview1);
            adview1.loadAd(adRequest1);
        }
        catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        //Loading Interstitial Ad
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // The interstitial is requested here so it has time to load before
        // afterRocketAnimCompletion tries to show it; if decryption fails, loadAd is never called
        // and the later isLoaded check keeps it hidden.
        interstitialAd = new InterstitialAd(RamBooster.this);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        try {
            String unitId = AESCrypt.decrypt(Globals.pwd, Globals.iurlcode);
            interstitialAd.setAdUnitId(unitId);
            interstitialAd.loadAd(adRequest1);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        doneButton = findViewById(R.id.doneButton);
        exitButton = findViewById(R.id.exitButton);
        boostNow = findViewById(R.id.btn_boost_now);
        boostNow.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // Settings replaces this screen: the activity finishes after starting SettingActivity,
        // using the same slide transition as the done button.
        settingLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Setting", "Click completed");
                startActivity(new Intent(context, SettingActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });

        runningRecycler = findViewById(R.id.runningList);
        runningRecycler.setLayoutManager(new LinearLayoutManager(context));
        rAdaptor = new RamBoosterAdapter(context);
        runningRecycler.setAdapter(rAdaptor);
        // A tap toggles the app's own selected flag and keeps mSelectedPositions in step with it,
        // so the kill loop and the checkbox agree.
        runningRecycler.addOnItemTouchListener(new RecyclerTouchListener(context, runningRecycler, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                App app = LoadingActivity.runningList.get(position);
                if (app.isSelected()) {
                    app.setSelected(false);
                } else {
                    app.setSelected(true);
                }

                if (app.isSelected()) {
                    mSelectedPositions.add(position);
                } else {
                    // The Integer cast makes remove work by value, not by index. For position 2 in
                    // the list [0,1,2,3], remove(2) without the cast would also drop the third
                    // entry, which here holds 2, but in [0,3,2] it would drop the wrong one.
                    mSelectedPositions.remove((Integer) position);
                }
                // Rebinding every row redraws the checkbox from the toggled flag.
                rAdaptor.notifyDataSetChanged();

            }

            @Override
            public void onLongClick(View view, final int position) {

            }
        }));

        // View elevation exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomHeader.setElevation(10);
        }

        tvRunningAppsCount.setText("" + LoadingActivity.runningList.size());
        // ramUsedByApps is passed to formatSize, which treats its input as kilobytes.
        tvRamUsedByApps.setText(formatSize(LoadingActivity.ramUsedByApps) + " " + getResources().getString(R.string.can_save));

        // Inserting all running apps
        for (int i = 0; i < LoadingActivity.runningList.size(); i++) {
            mSelectedPositions.add(i);
        }
        // Every list position starts selected, so a boost acts on all apps unless the user taps
        // some off.
        totalAppsCount = mSelectedPositions.size();

        // The first memory reading and counting animation wait one second after creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressWheelAnimation();
            }
        }, 1000);


        // These animations are loaded after the delayed runnables were posted but long before they
        // run at 1 and 2 seconds, so the runnables always see them non-null.
        bottomTopAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomtop);
         grow_from_middle = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        heatbeatAnim = AnimationUtils.loadAnimation(this, R.anim.heart_beat);
        tickShakeAnim = AnimationUtils.loadAnimation(this, R.anim.tick_shake);

        //Setting Fonts
        TextView ramUsedLabel = findViewById(R.id.ram_used_label);
        TextView ramFreeLabel = findViewById(R.id.ram_free_label);
        TextView titleText = findViewById(R.id.titleText);
        TextView runningAppsCountLabel = findViewById(R.id.running_apps_count_label);
        TextView insText = findViewById(R.id.insText);

        ramUsed.setTypeface(Application.RobotoRegular);
        noItemTxt.setTypeface(Application.RobotoRegular);
        ramFree.setTypeface(Application.RobotoRegular);
        tvRunningAppsCount.setTypeface(Application.RobotoRegular);
        tvRamUsedByApps.setTypeface(Application.RobotoRegular);
        pleaseWaitText.setTypeface(Application.RobotoRegular);
        killingMsg.setTypeface(Application.RobotoRegular);
        memoryCleanedMsg.setTypeface(Application.RobotoRegular);
        ramUsedLabel.setTypeface(Application.RobotoRegular);
        ramFreeLabel.setTypeface(Application.RobotoRegular);
        titleText.setTypeface(Application.RobotoRegular);
        runningAppsCountLabel.setTypeface(Application.RobotoRegular);
        insText.setTypeface(Application.RobotoRegular);

        processTitle.setTypeface(Application.RobotoRegular);
        boostNow.setTypeface(Application.RobotoRegular);
        exitButton.setTypeface(Application.RobotoRegular);
        doneButton.setTypeface(Application.RobotoRegular);

        // The boost button slides in at two seconds, after the app preview has grown in at one
        // second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boostNow.setAnimation(bottomTopAnimation);
                boostNow.startAnimation(bottomTopAnimation);
                boostNow.setVisibility(View.VISIBLE);
            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                appLay.setAnimation(grow_from_middle);
                appLay.startAnimation(grow_from_middle);
                appLay.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Reads total and free memory, shows both right away, then animates the displays from their
     * last settled values to the new ones. Each display's direction is chosen by comparing the new
     * target with the last settled figure or the bar's current progress. A fresh Timer is created
     * for each display because a cancelled Timer cannot be scheduled again. Each runnable cancels
     * its own timer once it passes its target. It is called from onCreate and again from dismiss
     * after every boost.
     */
    void progressWheelAnimation() {
        // getTotalMemory sets total_memory and available() sets availableMegs; both must run here
        // before those fields are used below.
        ramused = getTotalMemory() - available();
        ramUsed.setText("" + ramused);
        ramFree.setText("" + availableMegs);
        // Percentage of RAM in use, from megabytes on both sides, rounded to the nearest whole
        // percent. For example, 2047 used of 4096 total gives 49.98, shown as 50.
        ramPercentage = Math.round(100f * ramused / total_memory);

        // ramUsedFigure stays 0 until a used count has finished, so the first run always counts up
        // from zero.
        if (ramUsedFigure < ramused) {
            usedRunner = upRamUsed;
        } else {
            usedRunner = downRamUsed;
        }
        if (ramFreeFigure < availableMegs) {
            freeRunner = upRamFree;
        } else {
            freeRunner = downRamFree;
        }
        if (ramPercentage > ram_progress.getProgress()) {
            runner = uperRamPercentage;
        } else {
            runner = downRamPercentage;
        }
        timer = new Timer();
        // The percentage bar moves one step every 50 ms after a 100 ms start, via the UI thread
        // because the bar is a view.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(runner);
            }
        }, 100, 50);

        ramUsedTimer = new Timer();
        // Used and free counters tick every 5 ms after 10 ms, so a count of 3000 megabytes takes
        // roughly 15 seconds.
        ramUsedTimer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(usedRunner);
            }
        }, 10, 5);
        ramFreeTimer = new Timer();
        ramFreeTimer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(freeRunner);
            }
        }, 10, 5);
    }

    /**
     * Takes a size in kilobytes and divides by 1024 at most twice, truncating to a whole number.
     * For example, 3145728 becomes 3072 MB, then 3 GB, shown "3 GB"; 1536 becomes 1.5 MB, shown "1
     * MB"; anything under 1024 stays in KB. Locale.US fixes the digit format whatever the device
     * language.
     */
    private String formatSize(float size) {
        String suffix = "KB";
        if (size >= 1024) {
            suffix = "MB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "GB";
                size /= 1024;
            }
        }

        return String.format(Locale.US, "%d %s", (int) size, suffix);
    }

    /***********************************************************************
     * Run-able of Ramlevel
     ***************************/
    final Runnable uperRamPercentage = new Runnable() {
        // Each tick raises the bar by one until the next step would pass ramPercentage, then
        // cancels the percentage timer. For example, from 40 with a target of 43, the ticks show
        // 41, 42 and 43, and the fourth computes 44 and cancels.
        public void run() {
            progress = ram_progress.getProgress() + 1;
            if (progress <= ramPercentage) {
                ram_progress.setProgress(progress);
            } else {
                timer.cancel();
            }
        }
    };
    final Runnable downRamPercentage = new Runnable() {
        // Mirror of the upward runnable: lowers the bar one step per tick while the result stays
        // at or above ramPercentage, then cancels the timer.
        public void run() {
            progress = ram_progress.getProgress() - 1;
            if (progress >= ramPercentage) {
                ram_progress.setProgress(progress);
            } else {
                timer.cancel();
            }
        }
    };

    /***********************************************************************
     * Run-able of Used-Free ram
     ***************************/
    public Runnable upRamFree = new Runnable() {
        // Before any free count has settled, ramFreeFigure is 0 and freeProgress climbs by one per
        // tick from its current value. After that, each tick computes one above the settled
        // figure. Once the value passes availableMegs, the timer is cancelled and the target is
        // recorded as the new settled figure. For example, a first run with 1500 free shows 1 to
        // 1500 and settles at 1500.
        public void run() {
            if (ramFreeFigure == 0) {
                freeProgress = freeProgress + 1;
            } else {
                freeProgress = ramFreeFigure + 1;
            }

            if (freeProgress <= availableMegs) {
                ramFree.setText("" + freeProgress);
            } else {
                ramFreeTimer.cancel();
                ramFreeFigure = (int) availableMegs;
            }
        }

    };
    public Runnable downRamFree = new Runnable() {
        // Computes one below the settled free figure, shows it while it is not below
        // availableMegs, and otherwise cancels the free timer and settles on the new target.
        public void run() {
            freeProgress = ramFreeFigure - 1;
            if (freeProgress >= availableMegs) {
                ramFree.setText("" + freeProgress);
            } else {
                ramFreeTimer.cancel();
                ramFreeFigure = (int) availableMegs;
            }
        }
    };

    /***********************************************************************
     * Run-able of Used-Free ram
     ***************************/
    public Runnable upRamUsed = new Runnable() {
        // Same scheme as upRamFree for the used figure: counts usedProgress up from its current
        // value while nothing has settled, or computes one above ramUsedFigure afterwards, and
        // settles on ramused when it passes it.
        public void run() {

            if (ramUsedFigure == 0) {
                usedProgress = usedProgress + 1;
            } else {
                usedProgress = ramUsedFigure + 1;
            }

            if (usedProgress <= ramused) {
                ramUsed.setText("" + usedProgress);
            } else {
                ramUsedTimer.cancel();
                ramUsedFigure = (int) ramused;
            }
        }

    };
    public Runnable downRamUsed = new Runnable() {
        // Computes one below the settled used figure, shows it while it is not below ramused, and
        // otherwise cancels the used timer and records ramused as settled.
        public void run() {
            usedProgress = ramUsedFigure - 1;
            if (usedProgress >= ramused) {
                ramUsed.setText("" + usedProgress);
            } else {
                ramUsedTimer.cancel();
                ramUsedFigure = (int) ramused;
            }
        }
    };

    /**
     * Selection count fixed when the dialog is confirmed; it bounds the kill loop so later changes
     * to mSelectedPositions do not change how many apps are killed.
     */
    private int forCheckSize = 0;
    private int freeProgress = 0;

    /**
     * Last settled used and free values in megabytes; they stay 0 until a count first finishes and
     * then decide the counting direction on the next run.
     */
    private int ramUsedFigure;
    private int ramFreeFigure;
    // positions of the apps selected for boosting
    ArrayList<Integer> mSelectedPositions = new ArrayList<Integer>();
    boolean isBackOfCardShowing = true;

    /**
     * Process count shown in the final "killed" message, captured at confirm time.
     */
    private int processSize = 0;
    private int progress = 0;    //Ram progress
    /**
     * Target percentage for the bar, 0 to 100 when the memory readings are sane.
     */
    public int ramPercentage = 0;
    private int usedProgress = 0;
    private int totalAppsCount;
    private Runnable runner;
    /**
     * Static, so it outlives this activity and is shared across instances; dismiss collects
     * removed apps here and then removes every app it holds from the shared running list.
     */
    public static ArrayList<App> removedRunningList = new ArrayList<App>();
    /**
     * Reads the first line of /proc/meminfo, split on whitespace, and treats field 1 as kilobytes.
     * For example, "MemTotal: 3891234 kB" gives 3891234 / 1024 = 3800 MB by integer division. On
     * an IOException it returns -1 and leaves total_memory unchanged.
     */
    public long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new FileReader("/proc/meminfo"), 8192);
            String load = reader.readLine();

            String[] arrayOfString = load.split("\\s+");

            total_memory = (Integer.parseInt(arrayOfString[1]) / 1024);
            reader.close();
            return total_memory;

        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * ActivityManager reports availMem in bytes; dividing by 0x100000 (1048576) gives whole
     * megabytes, rounded down. For example, 1610612736 bytes becomes 1536.
     */
    public long available() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        availableMegs = memoryInfo.availMem / 0x100000L;
        return availableMegs;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Boost opens the confirm dialog only when something is selected, passing the summed size
        // in kilobytes; otherwise the toast tells apart an empty list from an empty selection.
        // Done marks Utils.isBoosted, opens IntroActivity and closes this screen.
        switch (v.getId()) {
            case R.id.btn_boost_now:
                if (mSelectedPositions.size() > 0) {
                    BoostAlertDialog(getMemorySize());
                } else {
                    if (LoadingActivity.runningList.size() == 0) {
                        Toast.makeText(context, "All apps are boosted!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Must Select atleast one app!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.exitButton:
                finish();
                break;
            case R.id.doneButton:
                Log.d("RamBooster", "Go to Tips Screen");
                Utils.isBoosted = true;
                Intent gUIntentObj = new Intent(context, IntroActivity.class);
                startActivity(gUIntentObj);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Until the user has rated, each back press advances a session counter that cycles 1, 2,
        // 3, 4. A stored 4 is reset to 0 before the increment, so the rating dialog appears on the
        // first press and then on every fourth. The other presses, and every press once rated, use
        // the two-press exit.
        final String rated = pref.getString("isRated", "0");
        Integer session = pref.getInt("session", 0);
        final SharedPreferences.Editor edit = pref.edit();

        if (rated.equals("0")) {
            if (session.equals(4)) {
                session = 0;
            }
            session++;
            edit.putInt("session", session);
            // commit writes the counter synchronously, so it is stored before the dialog or exit
            // runs.
            edit.commit();
            if (session.equals(1)) {
                new RatingDialog.Builder(RamBooster.this)
                        .threshold(3f)
                        .session(1)
                        .negativeButtonText("Never")
                        .positiveButtonTextColor(R.color.black)
                        .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                            @Override
                            public void onFormSubmitted(String feedback) {
                                Toast.makeText(RamBooster.this, getResources().getString(R.string.thanks_suggestions), Toast.LENGTH_LONG).show();
                                edit.putString("isRated", "1");
                                edit.commit();
                            }
                        })
                        .onButtonClicked(new RatingDialog.Builder.MaybeLaterListener() {
                            @Override
                            public void onButtonClicked() {
                                finish();
                            }
                        })
                        .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                            @Override
                            public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {

                                // The store app is tried first through a market URI; if no
                                // activity handles it, the same details page opens in a browser.
                                // Either way the user is then marked as rated so the prompt never
                                // returns.
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                                ratingDialog.dismiss();
                                edit.putString("isRated", "1");
                                edit.commit();
                            }
                        })
                        .build()
                        .show();
            } else {
                // The first press shows a "press again" toast. Each press also starts a thread
                // that resets the count to 0 after two seconds, so only a second press within that
                // window reaches 2 and calls the default back handling.
                checkBack += 1;
                if (checkBack == 1) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pressagain), Toast.LENGTH_SHORT).show();
                }
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            checkBack = 0;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                if (checkBack == 2) {
                    checkBack = 0;
                    super.onBackPressed();
                }
            }

        } else {
            checkBack += 1;
            if (checkBack == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.pressagain), Toast.LENGTH_SHORT).show();
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                        checkBack = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            if (checkBack == 2) {
                checkBack = 0;
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows a custom, untitled dialog with the number of selected apps and the size about to be
     * freed, where totalMemoryKill is in kilobytes. Confirm schedules the whole boost sequence,
     * measured from the tap, and closes the dialog. At 500 ms the animation panel slides in, at 2
     * s the rocket starts, at 3 s the kill thread starts, and at 5 s the main layout is hidden.
     * Cancel only closes the dialog.
     */
    public void BoostAlertDialog(final float totalMemoryKill) {
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before the dialog gets its content, which happens at
        // setContentView further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        View boostView = LayoutInflater.from(context).inflate(R.layout.boost_alert, null);
        final TextView rectChild1 = boostView.findViewById(R.id.rect_child1);
        final TextView rectChild = boostView.findViewById(R.id.rect_child);
        final TextView processText = boostView.findViewById(R.id.processText);
        final TextView memoryText = boostView.findViewById(R.id.memoryText);
        TextView textView4 = boostView.findViewById(R.id.textView4);

        textView4.setTypeface(Application.RobotoRegular);
        rectChild1.setTypeface(Application.RobotoRegular);
        rectChild.setTypeface(Application.RobotoRegular);
        processText.setTypeface(Application.RobotoRegular);
        memoryText.setTypeface(Application.RobotoRegular);

        processText.setText(getResources().getString(R.string.process_killed) + " " + mSelectedPositions.size());
        memoryText.setText(getResources().getString(R.string.memory_cleaned) + " " + formatSize(totalMemoryKill));

        RelativeLayout cancelBtn = boostView.findViewById(R.id.cancelBtn);
        RelativeLayout confirmBtn = boostView.findViewById(R.id.confirmBtn);

        // Onyes click listener
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The selection count and the formatted size are captured at confirm time. The
                // kill loop and the summary texts use these fixed values even though the list
                // changes later.
                forCheckSize = mSelectedPositions.size();
                processSize = mSelectedPositions.size();
                memoryCleaned = formatSize(totalMemoryKill);

                // new Handler() here is created on the UI thread, so the posted runnables run
                // there and may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation topbottom = AnimationUtils.loadAnimation(context, R.anim.topbottom);
                        Animation topanim = AnimationUtils.loadAnimation(context, R.anim.topanim);
                        animationLay.setVisibility(View.VISIBLE);
                        animationLay.setAnimation(topbottom);
                        MainLay.setAnimation(topanim);
                    }
                }, 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainLay.setVisibility(View.INVISIBLE);
                    }
                }, 5000);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        killingMsg.setVisibility(View.VISIBLE);
                        rocketAnimation();
                    }
                }, 2000);

                // The kill thread starts one second after the rocket, so the animation is already
                // running while processes are killed.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Thread t = new Thread(boostingRunnable);
                        t.start();
                    }
                }, 3000);
                dialog.cancel();
            }
        });

        // On no click listener
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(boostView);
        dialog.show();
    }

    /*
     * call boosting process
     */
    boolean wait;
    /**
     * Runs on its own thread. The wait flag stops a second boost from starting while one is in
     * progress; it is set here and cleared by dismiss on the UI thread. If anything throws, it is
     * logged, dismiss is not reached and wait stays true.
     */
    Runnable boostingRunnable = new Runnable() {
        public void run() {
            try {
                // The size is summed before the kill loop because dismiss later clears the
                // selection it is computed from.
                float totalMemory = getMemorySize();
                if (wait == false) {
                    wait = true;
                    boostingInnerProcess(totalMemory);
                    // cleanedMemory is read later by afterRocketAnimCompletion for the "memory
                    // cleaned" text. It is written only after the kill loop returns.
                    cleanedMemory = totalMemory;
                    // dismiss changes the adapter's data and views, so it is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss(mSelectedPositions);
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("Log", "boostingRunnable Exception: " + e.getMessage());
            }
        }
    };
    /**
     * Runs on the worker thread. For each selected app it posts the app's title and icon to the
     * UI, asks ActivityManager to kill that package's background processes, and sleeps 100 ms so
     * each app stays on screen briefly. Three apps therefore take about 300 ms plus the kill
     * calls. On the last app it posts the hiding of the processing panel and returns.
     */
    public void boostingInnerProcess(float mem) {


        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The loop visits each selected app and ends through the return at the last one.
        // forCheckSize is the selection count captured when the dialog was confirmed.
        for (int i = 0; i < forCheckSize; i++) {
            // Positions come from mSelectedPositions, so they index the list as it was when the
            // selection was made.
            app = LoadingActivity.runningList.get(mSelectedPositions.get(i));
            final App shown = app;

            // The UI runnable shows the app of this turn, even if this thread has moved on.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    processTitle.setText("" + shown.getTitle());
                    appIcon.setBackgroundDrawable(shown.getIcon());
                    appIcon.setAnimation(heatbeatAnim);
                    processingAppLay.setVisibility(View.VISIBLE);
                }
            });
            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and only
            // affects processes the system considers safe to kill.
            am.killBackgroundProcesses(app.getPackageName());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (forCheckSize - 1 == i) {
                // handler was created in onCreate on the UI thread, so this runnable runs there
                // even though it is posted from the worker.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        appIcon.clearAnimation();
                        processingAppLay.setVisibility(View.GONE);
                    }
                });
                return;
            }
        }
    }

    /*
     * get size from all running processes, which is need to kill
     */

    public float getMemorySize() {
        // Adds the size of every selected app, in kilobytes as formatSize expects. A position that
        // no longer exists in the list throws, is logged and is skipped, so the total counts only
        // apps still found. An empty selection gives 0.
        float totalMem = 0;
        for (int i = 0; i < mSelectedPositions.size(); i++) {
            try {
                totalMem = totalMem + LoadingActivity.runningList.get(mSelectedPositions.get(i)).getSize();
            } catch (Exception e) {
                Log.e("", "" + e.getMessage());
            }
        }
        return totalMem;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timers are only created once progressWheelAnimation has run
        if (timer != null) {
            timer.cancel();
        }
        if (ramUsedTimer != null) {
            ramUsedTimer.cancel();
        }
        if (ramFreeTimer != null) {
            ramFreeTimer.cancel();
        }
        // Both banners are created unconditionally in onCreate, so they are not null here.
        adview.destroy();
        adview1.destroy();
    }

    /**
     * class for adapter
     */
    public class RamBoosterAdapter extends
            RecyclerView.Adapter<RamBoosterAdapter.MyViewHolder> {
        /**
         * Binds rows straight from LoadingActivity.runningList and keeps no copy, so every change
         * to that list must be followed by notifyDataSetChanged, as the tap handler and dismiss
         * do.
         */
        LayoutInflater mInflator;
        Context context;

        public RamBoosterAdapter(Context context) {
            this.context = context;
            mInflator = LayoutInflater.from(context);
        }

        /**
         * Caches the row's views once per holder, and sets the fonts once rather than on every
         * bind.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView title;
            private final ImageView icon;
            private final TextView appSize;
            private final CheckBox checkBox;

            public MyViewHolder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.app_title);
                icon = itemView.findViewById(R.id.app_icon);
                appSize = itemView.findViewById(R.id.app_size);
                checkBox = itemView.findViewById(R.id.check_box);

                title.setTypeface(Application.RobotoRegular);
                appSize.setTypeface(Application.RobotoRegular);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Inflating with a null parent drops the row layout's own layout parameters.
            return new MyViewHolder(mInflator.inflate(R.layout.ramitem, null));
        }

        @Override
        public void onBindViewHolder(MyViewHolder viewHolder, int i) {
            // The checkbox is always set, checked or not, because holders are reused and would
            // otherwise keep another row's state.
            App app = LoadingActivity.runningList.get(i);
            viewHolder.title.setText(app.getTitle());
            viewHolder.appSize.setText(formatSize(app.getSize()));
            viewHolder.icon.setBackgroundDrawable(app.icon);
            if (app.isSelected()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return LoadingActivity.runningList.size();
        }
    }

    /**
     * Callback used by RecyclerTouchListener to report which row position was tapped or
     * long-pressed.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches over the list into row taps and long presses through a GestureDetector.
     * onSingleTapUp returns true only when a tap is released, so onClick fires once per tap rather
     * than on every move. Long presses are reported from the detector's own callback. Touch is
     * never intercepted, so the list still scrolls and its rows still get their events.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Because of the short-circuit, the detector only receives events that land on a row
            // while a listener is set. Exceptions while resolving the row are logged and
            // swallowed.
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            } catch (Exception ex) {
                Log.e("", "RamBoosterActivity onInterceptTouchEvent Exception: " + ex.getMessage());
            }
            return false;
        }
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Last app read by the kill loop, written on the worker thread.
     */
    App app;
    /**
     * Works in two passes. It first collects the App objects at the selected positions, then
     * removes them by object, so earlier removals cannot shift later positions. For example,
     * removing positions 1 and 3 by index in order would, after the first removal, find the old
     * item 3 at index 2. Removing an app that is already gone has no effect. It then rebinds,
     * clears the selection, redraws the memory figures and clears the wait flag.
     */
    public void dismiss(ArrayList<Integer> positions) {
        for (Integer id : positions) {
            try {
                removedRunningList.add(LoadingActivity.runningList.get(id));
            } catch (Exception e) {
                Log.e("Exception", " Dismiss Exception" + e.getMessage());
            }
        }
        for (App app : removedRunningList) {
            try {
                LoadingActivity.runningList.remove(app);
            } catch (Exception e) {
                Log.e("Exception", "Exception" + e.getMessage());
            }
        }

        rAdaptor.notifyDataSetChanged();
        mSelectedPositions.clear();
        progressWheelAnimation();
        wait = false;
        // With nothing left, the empty-list text is hidden and then grows in after 800 ms.
        if (LoadingActivity.runningList.size() == 0) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    noItemTxt.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            noItemTxt.setVisibility(View.VISIBLE);
                            noItemTxt.startAnimation(grow_from_middle);
                        }
                    }, 800);
                }
            });
        }
    }
    /**
     * Runs the rocket sequence on timed posts, measured from this call, which itself happens 2 s
     * after confirm. At 0.5 s the rocket rises, at 0.6 s the fog follows, at 3.1 s the fog drops
     * and the snow moves in, at 3.9 s smoke appears, from 4.3 s to 7.5 s the rocket shakes, and at
     * 7.6 s it flies up. At 8.5 s the rocket and snow are hidden.
     */
    public void rocketAnimation() {
        //Rocket Animation
        rocketImg = findViewById(R.id.imageView9);
        rocketFogImg = findViewById(R.id.imageView8);
        rocketSmoke = findViewById(R.id.rocketSmoke);
        rocketLay = findViewById(R.id.rocketlay);
        snowImg1 = findViewById(R.id.firstSnowImg);
        bottomToUp = AnimationUtils.loadAnimation(context, R.anim.bottomtopslow);
        TopToBottomDown = AnimationUtils.loadAnimation(context, R.anim.topbottomfog);
        upwordAnim = AnimationUtils.loadAnimation(context, R.anim.fromitspostoup);
        topToBottmFog = AnimationUtils.loadAnimation(context, R.anim.topbottomsmall);
        fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new instance is loaded for each view, so the rocket and the fog each get their
                // own Animation rather than sharing one's timing.
                bottomToUp = AnimationUtils.loadAnimation(context, R.anim.bottomtopslow);
                rocketImg.setVisibility(View.VISIBLE);
                rocketLay.startAnimation(bottomToUp);
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomToUp = AnimationUtils.loadAnimation(context, R.anim.bottomtopslow);
                rocketFogImg.setVisibility(View.VISIBLE);
                rocketFogImg.startAnimation(bottomToUp);
            }
        }, 600);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketFogImg.clearAnimation();
            }
        }, 2700);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toptoFixposAnim = AnimationUtils.loadAnimation(context, R.anim.top_tofix_pos);
                rocketFogImg.setVisibility(View.INVISIBLE);
                rocketFogImg.startAnimation(TopToBottomDown);
                snowImg1.startAnimation(toptoFixposAnim);
            }
        }, 3100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketSmoke.startAnimation(topToBottmFog);
                rocketSmoke.setVisibility(View.VISIBLE);
            }
        }, 3900);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLay.startAnimation(shakeAnim);
            }
        }, 4300);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLay.clearAnimation();
            }
        }, 7500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLay.startAnimation(upwordAnim);
            }

        }, 7600);
        // The listener is attached now, well before the upward animation starts at 7.6 s, so its
        // end is never missed; that end is what triggers the results screen.
        upwordAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                afterRocketAnimCompletion();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLay.setVisibility(View.INVISIBLE);
                snowImg1.setVisibility(View.INVISIBLE);
                snowImg1.startAnimation(fadeOut);
            }
        }, 8500);
    }
    float cleanedMemory;
    /**
     * Reveals the outcome in steps, timed from a 100 ms start. It hides the killing message, then
     * at 500 ms grows in the tick and reward image. At 1 s it fills in the texts while they are
     * hidden, at 2 s it shakes the tick, and at 3.5 s it fades the texts in. The buttons appear at
     * 4.5 s and the interstitial at 5 s.
     */
    public void afterRocketAnimCompletion() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                killingMsg.setVisibility(View.INVISIBLE);
                //Show tick image after Ram Booter Animation
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tickLay.startAnimation(grow_from_middle);
                        tickLay.setVisibility(View.VISIBLE);
                        rewardImage.startAnimation(fadeIn);
                        rewardImage.setVisibility(View.VISIBLE);
                    }
                }, 500);
                //Show texts after Ram Booster Animation
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pleaseWaitText.setVisibility(View.INVISIBLE);
                        // The texts are filled in while still invisible, so they appear already
                        // updated when they fade in.
                        pleaseWaitText.setText(getString(R.string.boosting_msg));
                        killingMsg.setText(getResources().getString(R.string.process_killed) + " " + processSize);
                        // cleanedMemory holds the total measured by the kill thread. It stays 0
                        // if that thread threw before assigning it.
                        memoryCleanedMsg.setText(getResources().getString(R.string.memory_cleaned) + " " + formatSize(cleanedMemory));
                    }
                }, 1000);
                //Animate Tick
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tickImage.startAnimation(tickShakeAnim);
                    }
                }, 2000);
                //Show texts after Ram Booter Animation
                handler.postDelayed(new Runnable() { //Show kill Item message
                    @Override
                    public void run() {
                        pleaseWaitText.setVisibility(View.VISIBLE);
                        pleaseWaitText.startAnimation(fadeIn);

                        killingMsg.setVisibility(View.VISIBLE);
                        killingMsg.startAnimation(fadeIn);

                        memoryCleanedMsg.setVisibility(View.VISIBLE);
                        memoryCleanedMsg.startAnimation(fadeIn);
                    }
                }, 3500);
                //Show Button after Animation
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            BootomLay.setVisibility(View.VISIBLE);
                            BootomLay.setAnimation(fadeIn);
                        } catch (Exception e) {
                            Log.e("AlreadyOptimzed", "" + e.getMessage());
                        }
                    }
                }, 4500);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The interstitial is shown only if it has finished loading; otherwise
                        // nothing happens and the screen stays as is.
                        if (interstitialAd != null) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    }
                }, 5000);
            }
        }, 100);
    }
}
